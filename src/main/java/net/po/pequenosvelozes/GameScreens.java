package net.po.pequenosvelozes;

import android.os.Bundle;

import net.po.enceladus.core.Game;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Resources;
import net.po.enceladus.core.audio.SoundManager;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.race.CarSelectScreen;
import net.po.pequenosvelozes.race.CareerScreen;
import net.po.pequenosvelozes.race.CreditsScreen;
import net.po.pequenosvelozes.race.CupSelectScreen;
import net.po.pequenosvelozes.race.GhostSelectScreen;
import net.po.pequenosvelozes.race.MainMenuScreen;
import net.po.pequenosvelozes.race.ModeMenuScreen;
import net.po.pequenosvelozes.race.OptionsScreen;
import net.po.pequenosvelozes.race.RaceScreen;
import net.po.pequenosvelozes.race.TrackSelectMenu;
import net.po.pequenosvelozes.screens.RaceResultsScreen;

/**
 * The game's activity: loads the save and the career progress, registers every screen under its
 * route and starts on the credits, which lead to the main menu.
 */
public class GameScreens extends Game {

	/** Where the race and the options screen save (under the app's own storage). */
	private static final String SAVE_DIR = "/Android/data/net.po.pequenosvelozes/files/";

	static {
		for (CarData car : GameSave.allCars) {
			car.initialize();
		}
	}

	private GameSave save;
	private GameProgress progress;

	public static String getSaveKey() {
		return "gamesave.dat";
	}

	public static String getProgressKey() {
		return "progress.dat";
	}

	public GameSave getSave() {
		return save;
	}

	public GameProgress getProgress() {
		return progress;
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		loadSave();
		// The saved options apply from the start, as OptionsScreen applies them when it saves.
		Engine.detailLevel = save.detail;
		Resources.refresh();
		setSensorEnabled(save.control == 1);
		SoundManager.getInstance().setEnabled(save.sound == 1);
		addScreen("menu", new MainMenuScreen(this));
		addScreen("careerMenu", new CareerScreen(this));
		addScreen("modeMenu", new ModeMenuScreen(this));
		addScreen("cupMenu", new CupSelectScreen(this));
		addScreen("trackMenu", new TrackSelectMenu(this));
		addScreen("carMenu", new CarSelectScreen(this));
		addScreen("ghostMenu", new GhostSelectScreen(this));
		addScreen("options", new OptionsScreen(this));
		addScreen("racing", new RaceScreen(this));
		addScreen("raceOver", new RaceResultsScreen(this));
		show(new CreditsScreen(this, "menu"));
	}

	/** Loads the save and the progress, or starts new ones, and rebuilds their transient parts. */
	private void loadSave() {
		try {
			save = (GameSave) Resources.loadObject(getSaveKey(), SAVE_DIR, GameSave.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (save == null) {
			save = new GameSave();
		}
		try {
			progress = (GameProgress) Resources.loadObject(getProgressKey(), SAVE_DIR, GameProgress.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (progress == null) {
			progress = new GameProgress();
		}
		for (Track track : save.tracks) {
			track.configure();
		}
		for (Cup cup : save.cups) {
			cup.configure(save);
		}
		for (Racer challenge : save.challenges) {
			challenge.cars = new CarData[6];
			challenge.configure();
		}
	}
}
