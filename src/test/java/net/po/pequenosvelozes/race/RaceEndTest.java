package net.po.pequenosvelozes.race;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.time.Duration;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.screens.RaceResultsScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceEndTest {

	static Object field(Object o, String name) throws Exception {
		Field f = RaceScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void singleRaceRunsToTheResults() throws Exception {
		GameScreens game = Robolectric.buildActivity(GameScreens.class).setup().get();
		GameSave save = game.getSave();
		RaceScreen.disableModes();
		RaceScreen.challengeMode = false;
		RaceScreen.menuController = save.tracks[0];
		RaceScreen.hud = save.cups[0];
		RaceScreen.playerCar = GameSave.isoPhases[0];
		game.show("racing");
		RaceScreen race = (RaceScreen) game.getCurrentScreen();
		Driver[] cars = (Driver[]) field(race, "cars");
		cars[0].playerControlled = false;
		long t0 = System.currentTimeMillis();
		for (int s = 0; s < 120 && !(Boolean) field(race, "raceOver"); s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("t=" + s + " laps " + cars[0].lap + "," + cars[1].lap + "," + cars[2].lap + " pos " + cars[0].posX + "," + cars[0].posY + "," + cars[0].posZ + " cp " + cars[0].lastCheckpoint + " speed " + cars[0].speed);
		}
		System.out.println("real ms " + (System.currentTimeMillis() - t0));
		assertTrue((Boolean) field(race, "raceOver"));
		for (int s = 0; s < 30 && game.getCurrentScreen() == race; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			long now = SystemClock.uptimeMillis();
			game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
			game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 240, 0));
			System.out.println("s=" + s + " " + field(race, "backPromptA") + field(race, "backPromptB") + field(race, "isPitting"));
		}
		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		System.out.println("pos " + RaceScreen.bestPosition + " time " + RaceScreen.raceTime + " best " + save.tracks[0].bestTime + " lap " + save.tracks[0].bestLapTime + " medals " + save.tracks[0].eMedal + save.tracks[0].mMedal + save.tracks[0].hMedal);
	}
}
