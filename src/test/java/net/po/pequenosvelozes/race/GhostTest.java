/*
 * Runs time-trial races on a fresh game with RaceEndTest's helpers, and checks what becomes of the
 * recorded run afterwards. Setup puts RaceScreen's static settings into time-trial mode on track 4
 * with the first car, and clears sharedState, which holds the run's lap data and upload flag.
 * After the race the upload dialog splits the path. OK is followed here by the ghost menu offering
 * the kept run. Cancel is followed by an upload to a score server started as a separate Java
 * process.
 */
package net.po.pequenosvelozes.race;

import static net.po.pequenosvelozes.race.RaceEndTest.field;
import static net.po.pequenosvelozes.race.RaceEndTest.frames;
import static net.po.pequenosvelozes.race.RaceEndTest.runRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Resources;
import net.po.enceladus.scene.Http;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Dialog;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.screens.RaceResultsScreen;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A time trial's ghost: kept, offered on the ghost screen, raced again, and sent to the score server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GhostTest {

	private GameScreens game;
	private Track track;

	@Before
	public void timeTrial() {
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		track = game.getSave().tracks[4];
		RaceScreen.enableTimeTrial();
		RaceScreen.challengeMode = false;
		RaceScreen.isoMode = false;
		RaceScreen.track = track;
		RaceScreen.playerCar = GameSave.allCars[0];
		RaceScreen.playerCarIndex = 0;
		// sharedState is static; clearing it keeps a run from an earlier test out of this race.
		RaceScreen.sharedState = null;
	}

	@Test
	public void savedGhostIsOfferedAndRacedAgain() throws Exception {
		game.show("racing");
		// The finished run's time stays in the static RaceScreen.raceTime, read just below.
		RaceScreen race = runRace(game);
		// OK is the path this test takes before the ghost menu offers the run.
		race.onClick(((Dialog) field(race, "uploadDialog")).getOkButton());
		long best = RaceScreen.raceTime;

		game.show("ghostMenu");
		GhostSelectScreen ghosts = (GhostSelectScreen) game.getCurrentScreen();
		Field button = GhostSelectScreen.class.getDeclaredField("yourGhostButton");
		button.setAccessible(true);
		String text = ((Button) button.get(ghosts)).getLabel().getText();
		// The button ends with the time as mm:ss:cc from milliseconds. For 83456 ms: 83456/60000 =
		// 1, 83456/1000%60 = 23, 83456/10%100 = 45, giving 01:23:45.
		assertTrue(text, text.endsWith(String.format("%02d:%02d:%02d", best / 60000, best / 1000 % 60, best / 10 % 100)));
		Field accept = GhostSelectScreen.class.getDeclaredField("acceptButton");
		accept.setAccessible(true);
		// Accept starts a race from the ghost menu; one frame later a RaceScreen is current again.
		ghosts.onClick((Button) accept.get(ghosts));
		frames(1);
		assertTrue(game.getCurrentScreen() instanceof RaceScreen);

		// After the start the ghost in slot 1 drives the recorded run, half transparent.
		frames(12);
		// Reads cars from the RaceScreen kept since the first race, so this check expects "racing"
		// to show that same screen object again.
		Driver ghost = ((Driver[]) field(race, "cars"))[1];
		float x = ghost.posX, z = ghost.posZ;
		frames(1);
		assertTrue(ghost.visible);
		assertEquals(0.5F, ghost.alpha, 0.0F);
		// A change in position between two frames shows the ghost is moving, not standing still.
		assertTrue(ghost.posX != x || ghost.posZ != z);
	}

	@Test
	public void isoGhostIsKeptPerTrack() throws Exception {
		RaceScreen.isoMode = true;
		game.show("racing");
		RaceScreen race = runRace(game);
		race.onClick(((Dialog) field(race, "uploadDialog")).getOkButton());

		// Another track has no ghost of its own yet: the first one is not raced there.
		RaceScreen.sharedState = null;
		RaceScreen.track = game.getSave().tracks[5];
		game.show("racing");
		// No lap data is loaded for track 5, although an iso run was just kept for track 4.
		assertNull(RaceScreen.sharedState.lapData);
	}

	@Test
	public void uploadedGhostIsKeptByTheScoreServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, which is released at once so the server
		// can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Runs the stub server as a single-file Java source program with the game's compiled
		// classes on its class path, so both sides know the serialized classes. inheritIO sends
		// its output to the test log.
		Process server = new ProcessBuilder("java", "-cp", "target/classes", "stubs/server/ScoreServer.java", "" + port).inheritIO().start();
		try {
			// Tries to connect up to 100 times, 200 ms apart, and carries on after the first
			// success. The loop ends either way, so a server that never comes up shows in the
			// assertions below.
			for (int i = 0; i < 100; i++) {
				try (Socket probe = new Socket("localhost", port)) {
					break;
				} catch (Exception notYet) {
					Thread.sleep(200);
				}
			}
			// The static server URL sends the game's upload to the local stub.
			Engine.serverUrl = "http://localhost:" + port;
			game.show("racing");
			RaceScreen race = runRace(game);
			race.onClick(((Dialog) field(race, "uploadDialog")).getCancelButton());
			// The race stays current while the upload runs. Real sleeps give the server time, and
			// looper time lets the game switch screens, for up to 100 rounds of 50 ms.
			for (int i = 0; i < 100 && game.getCurrentScreen() == race; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
			assertTrue(RaceScreen.sharedState.uploaded);

			// The ghost screen's download request for the track gets the ghost back.
			SaveRecord request = new SaveRecord();
			request.trackId = track.ghostFile;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Resources.writeObject(body, request);
			InputStream answer = Http.post(Engine.serverUrl + "/tl_getscore.do?pos=0", new ByteArrayInputStream(body.toByteArray()));
			// The answer is a gzip-compressed Java serialization stream holding one SaveRecord.
			SaveRecord kept = (SaveRecord) new ObjectInputStream(new GZIPInputStream(answer)).readObject();
			assertEquals(track.ghostFile, kept.trackId);
			assertEquals(RaceScreen.raceTime, kept.bestTime);
			assertNull(kept.licenseData);
		} finally {
			// In finally, so the server process is stopped even when an assertion fails.
			server.destroy();
		}
	}
}
