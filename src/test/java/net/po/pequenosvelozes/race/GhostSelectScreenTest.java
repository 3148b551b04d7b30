package net.po.pequenosvelozes.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.lang.reflect.Field;
import java.time.Duration;

import net.po.enceladus.core.Screen;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.ButtonGroup;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The time trial's ghost menu offers the best lap stored for the track and the car's class, and
 * Accept starts the race with the player's own ghost. The race is replaced by an empty screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GhostSelectScreenTest {

	private GameScreens game;
	private GhostSelectScreen ghosts;

	private Object field(String name) throws Exception {
		Field field = GhostSelectScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(ghosts);
	}

	/** Lets frames run and draws one, as the player sees it. */
	private void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		View view = game.getWindow().getDecorView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void tap(String button) throws Exception {
		Sprite widget = (Sprite) field(button);
		float x = widget.x + widget.width * 0.5F, y = widget.y + widget.height * 0.5F;
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void storedGhostIsOfferedWithItsLapAndAcceptRacesWithIt() throws Exception {
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		ghosts = new GhostSelectScreen(game);
		Screen racing = new Screen(game) {
		};
		game.addScreen("ghostMenu", ghosts);
		game.addScreen("racing", racing);

		// A time trial on the first track with a class A car, as the car menu leaves it.
		int car = 0;
		while (!"A".equals(GameSave.isoPhases[car].speedRating))
			car++;
		CarData playerCar = GameSave.isoPhases[car];
		Track track = game.getSave().cups[0].tracks[0];
		track.bestLapTimeTTAN = 83456;
		track.bestLapTimeTTAI = 99999;
		RaceScreen.menuController = track;
		RaceScreen.playerCar = playerCar;
		RaceScreen.currentLap = car;
		RaceScreen.hardSteering = false;
		RaceScreen.finished2 = true;
		RaceScreen.sharedState = new SaveRecord();

		game.show("ghostMenu");
		frames(100);
		assertEquals(track.title, ((Label) field("trackText")).getText());
		Button yourGhost = (Button) field("yourGhostButton");
		assertEquals("Your Ghost(" + playerCar.carName + ")\n    01:23:45", yourGhost.getLabel().getText());
		assertTrue(yourGhost.visible);
		assertSame(yourGhost, ((ButtonGroup) field("ghostSelector")).getSelected());

		tap("acceptButton");
		assertTrue(((Label) field("loadingText")).visible);
		frames(1000);
		assertSame(racing, game.getCurrentScreen());
		// null: the race loads the player's own ghost for the track and class.
		assertNull(RaceScreen.sharedState);
	}
}
