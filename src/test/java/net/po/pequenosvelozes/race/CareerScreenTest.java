/*
 * Drives the career screen on a fresh save that each test edits first. It then reads the screen's
 * private sprites, labels and buttons by reflection to check what it shows. Taps are real touch
 * events at a widget's centre, sent to the game's content view. Each show or tap is followed by
 * 200 ms of looper time and one drawn frame, so the screen has updated before anything is
 * asserted. The RaceScreen mode flags are static, so they are cleared before every test.
 */
package net.po.pequenosvelozes.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import net.po.enceladus.graphics.Effect;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The career shows what the save holds (locked classes, medals, each challenge's goal), Accept
 * races the chosen challenge and a finished career runs the ending once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CareerScreenTest {

	/**
	 * Set by start() before each test; career is set only once showCareer() has run.
	 */
	private GameScreens game;
	private GameSave save;
	private CareerScreen career;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		save = game.getSave();
		RaceScreen.challengeMode = false;
		RaceScreen.endingPending = false;
	}

	private void showCareer() throws Exception {
		// career is taken from the current screen here, so showCareer must come before any field,
		// tap or visible call.
		game.show("careerMenu");
		career = (CareerScreen) game.getCurrentScreen();
		frames(null);
	}

	/**
	 * Reads a private field declared in CareerScreen itself. A misspelled name throws
	 * NoSuchFieldException and fails the test.
	 */
	private Object field(String name) throws Exception {
		Field field = CareerScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(career);
	}

	private String textureOf(String sprite) throws Exception {
		return ((Sprite) field(sprite)).texture.fileName;
	}

	private boolean visible(String sprite) throws Exception {
		return ((Sprite) field(sprite)).visible;
	}

	/** Lets frames run and draws one, as the player sees it; saves it under target/ when named. */
	private void frames(String file) throws Exception {
		// Lets the game run its pending frames. The view is drawn even when no file is named, so
		// every call also renders what the player would see.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View view = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (file != null) {
			try (FileOutputStream out = new FileOutputStream("target/" + file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private void tap(String button) throws Exception {
		Sprite widget = (Sprite) field(button);
		// Centre of the widget, in the same units as its x, y, width and height, passed on to the
		// view unchanged.
		float x = widget.x + widget.width * 0.5F, y = widget.y + widget.height * 0.5F;
		// The first child of android.R.id.content is the game's own view, which takes the touches.
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make one tap; frames(null) then lets the
		// screen react before the next check.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		frames(null);
	}

	@Test
	public void classViewShowsLockedClassesMedalsAndLevel() throws Exception {
		// Medal 3 shows trophygd, 2 trophysl, 1 trophybr and 0 trophynn. Class C (challenges 0-7)
		// is all gold and gets the gold badge. Class B (8-15) is gold apart from a silver at 12
		// and gets silver, so a class badge follows its lowest medal. Class A is untouched and
		// shows none.
		for (int i = 0; i < 16; i++)
			save.challenges[i].medal = 3;
		save.challenges[12].medal = 2;
		// Making challenge 8 available is what this test uses to have class B shown unlocked while
		// class A stays covered.
		save.challenges[8].available = true;
		save.level = 1;
		// Experience of half of levelXp[1] should fill the XP bar to half the empty bar's width,
		// within 0.01.
		save.experience = GameSave.levelXp[1] / 2;
		showCareer();
		frames("career-classes.png");

		assertFalse(visible("classBLockCover"));
		assertTrue(visible("classALockCover"));
		assertEquals("trophygd.png", textureOf("medalBadge1"));
		assertEquals("trophysl.png", textureOf("medalBadge2"));
		assertEquals("trophynn.png", textureOf("medalBadge3"));
		assertEquals("Lvl 1", ((Label) field("levelLabel")).getText());
		assertEquals(save.playerName, ((Label) field("playerNameLabel")).getText());
		assertEquals(((Sprite) field("xpBarEmpty")).width * 0.5F, ((Sprite) field("xpBarFill")).width, 0.01F);

		// Class A is locked: its button opens nothing.
		tap("classAButton");
		// challengeButton1 stays hidden, so tapping the locked class opened no grid.
		assertFalse(visible("challengeButton1"));
	}

	@Test
	public void gridShowsEachChallengesKindMedalAndLock() throws Exception {
		// Challenge 1 gets silver; challenge 0 keeps the new-save medal, so its badge is trophynn.
		save.challenges[1].medal = 2;
		showCareer();
		tap("classCButton");
		frames("career-grid.png");

		// Challenge 0 races (red), 1 is medium (blue), 2 a time trial (gold), 3 still locked.
		assertSame(((Button) field("tierRedButton")).uvNormal, ((Button) field("challengeButton1")).uvNormal);
		// Compared by identity: a grid button takes the very uvNormal region of its tier button.
		assertSame(((Button) field("tierBlueButton")).uvNormal, ((Button) field("challengeButton2")).uvNormal);
		assertSame(((Button) field("tierGoldButton")).uvNormal, ((Button) field("challengeButton3")).uvNormal);
		assertSame(((Button) field("tierLockedButton")).uvNormal, ((Button) field("challengeButton4")).uvNormal);
		assertEquals("trophynn.png", textureOf("challengeBadge1"));
		assertEquals("trophysl.png", textureOf("challengeBadge2"));
		// Labels count from 1 within a class, so challenge 0 of class C reads C - 1.
		assertEquals("C - 1", ((Label) field("challengeLabel1")).getText());
	}

	@Test
	public void detailShowsTheGoalMedalAndCar() throws Exception {
		// Medal 1 is bronze, shown as trophybr in the detail view.
		save.challenges[2].medal = 1;
		showCareer();
		tap("classCButton");
		tap("challengeButton3");
		frames("career-detail.png");

		// A time trial: beat 78 s.
		assertEquals(save.challenges[2].title, ((Label) field("challengeTitleLabel")).getText());
		// 78 s is 1 min 18 s, each shown with two digits: "01m 18s".
		assertEquals("Finish in under 01m 18s", ((Label) field("goalLabel")).getText());
		assertEquals("trophybr.png", textureOf("resultBadge"));
		assertTrue(visible("acceptButton"));
		Driver[] cars = (Driver[]) field("cars");
		// Only the challenge's own car, cars[0], is visible; each screen car is matched by
		// identity against GameSave.careerCars at the same index.
		for (int i = 0; i < cars.length; i++)
			assertEquals(save.challenges[2].cars[0] == GameSave.careerCars[i], cars[i].visible);

		// A race: win it. Back on the grid, no car and no shadow is shown.
		tap("backButton");
		assertFalse(((Effect) field("shadow")).visible);
		tap("challengeButton1");
		assertEquals("Win the race", ((Label) field("goalLabel")).getText());
	}

	@Test
	public void acceptStartsTheChallengesRace() throws Exception {
		showCareer();
		tap("classCButton");
		tap("challengeButton3");
		tap("acceptButton");

		Racer challenge = save.challenges[2];
		assertTrue(game.getCurrentScreen() instanceof RaceScreen);
		// Accept passes the challenge, its track and its car through RaceScreen's static fields,
		// and records careerMenu as TrackSelectMenu.returnScreen.
		assertSame(challenge, RaceScreen.challenge);
		assertSame(challenge.track, RaceScreen.track);
		assertSame(challenge.cars[0], RaceScreen.playerCar);
		assertEquals("careerMenu", TrackSelectMenu.returnScreen);
	}

	@Test
	public void endingRunsOnceWhenTheCareerIsFinished() throws Exception {
		// With the career flagged finished, just opening the career screen switches to RaceScreen
		// for the ending and sets endingShown.
		game.getProgress().finished = true;
		showCareer();
		assertTrue(game.getCurrentScreen() instanceof RaceScreen);
		assertTrue(game.getProgress().endingShown);

		// The credits run out and the career screen follows, and stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(game.getCurrentScreen() instanceof CareerScreen);
	}
}
