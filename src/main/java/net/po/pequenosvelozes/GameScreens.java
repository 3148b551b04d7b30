package net.po.pequenosvelozes;

import android.os.Bundle;

import net.po.enceladus.core.Game;
import net.po.pequenosvelozes.race.CreditsScreen;
import net.po.pequenosvelozes.race.MainMenuScreen;

/**
 * The game's activity: registers every screen under its route and starts on the credits, which
 * lead to the main menu.
 */
public class GameScreens extends Game {

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		addScreen("menu", new MainMenuScreen(this));
		show(new CreditsScreen(this, "menu"));
	}
}
