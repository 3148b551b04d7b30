/*
 * Holds one car's display text, asset names, handling numbers and price in public fields; the
 * constructor sets defaults and sizes both skin arrays, and a subclass's initialize() must run
 * afterwards to fill them in.
 */
package net.po.pequenosvelozes.cars;

import net.po.pequenosvelozes.entities.Driver;

public abstract class CarData {
	public String carName, modelFile, imageFile; 
	public String speedRating, handlingRating;
	
	public float topSpeed, grip, braking, acceleration, downforce, turnFactor, dragFactor, turning, suspension, traction;
	
	protected String[] opponentNames = new String[]{"Dark Wasp", "Blue Arrow", "The Pearl"};
	public final String getOpponentName (int id) {
		return opponentNames[id];
	}

	public String tagline, slogan, subtitle;
	public String shadowFile;
	public static final int SKIN_RED = 0, SKIN_DARK = 1, SKIN_BLUE = 2, SKIN_WHITE = 3, SKIN_YELLOW = 4, SKIN_GREEN = 5;
	public String[] skinFiles; // one texture per skin, indexed by the SKIN_ constants
	public float[][] colors;

	/**
	 * Scales the driver's factors in place, so calling it twice compounds: a speedFactor of 1.0
	 * becomes 1.1, then 1.21.
	 */
	public static void applyTuning (Driver driver) {
		driver.turnFactor *= 1.1f;
		driver.speedFactor *= 1.1f;
		driver.accelerationFactor *= 1.2f;
	}
	
	public float price;

	public CarData () {
		tagline = "";
		slogan = "";
		subtitle = "";
		skinFiles = new String[6];
		colors = new float[6][3];
		shadowFile = "shadow06.png";
		price = 1000;
	}
	public abstract void initialize();
	}
