package net.po.pequenosvelozes.race;

/**
 * The route the car menu goes back to: the menu that showed it.
 */
public final class Navigation {
	
	public static String returnScreen;
}
