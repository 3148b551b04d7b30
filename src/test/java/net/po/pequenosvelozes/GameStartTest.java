/*
 * Starts the game as a player would, advances the main looper's clock, and expects the credits
 * screen first and the main menu about four seconds in. Each stage is drawn to a PNG under target/
 * so it can be looked at.
 */
package net.po.pequenosvelozes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;

import net.po.pequenosvelozes.race.CreditsScreen;
import net.po.pequenosvelozes.race.MainMenuScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game as a player would and saves what it shows under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStartTest {

	/**
	 * Draws the decor view into an ARGB bitmap of the view's current size and writes it as PNG.
	 * The quality argument does not matter for lossless PNG. The target directory must already
	 * exist, or FileOutputStream throws and the test fails.
	 */
	public static void save(GameScreens game, String file) throws Exception {
		View view = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void splashThenMainMenu() throws Exception {
		GameScreens game = Robolectric.buildActivity(GameScreens.class).setup().get();
		// The main looper runs posted frames and delayed tasks only as far as idleFor moves its
		// clock. At 1 s the credits are still up; at 4 s in all the main menu has replaced them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(game.getCurrentScreen() instanceof CreditsScreen);
		save(game, "splash.png");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
		save(game, "menu.png");
	}
}
