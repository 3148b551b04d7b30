/*
 * Configures the Hayai by assigning its captions, model and texture names, skin colours and
 * driving constants to inherited CarData fields when initialize() runs.
 */
package net.po.pequenosvelozes.cars;

public final class HayaiCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "B";
		handlingRating = "C";
		tagline = "offroad,";
		slogan = "fast";
		carName = "Hayai";
		modelFile = "car04.jet";
		imageFile = "car04.jpg";
		skinFiles[SKIN_RED] = "car_r04.jpg";
		skinFiles[SKIN_DARK] = "car_d04.jpg";
		skinFiles[SKIN_BLUE] = "car_b04.jpg";
		skinFiles[SKIN_WHITE] = "car_w04.jpg";
		skinFiles[SKIN_YELLOW] = "car_y04.jpg";
		skinFiles[SKIN_GREEN] = "car_g04.jpg";
		// Assigning a fresh array to each slot replaces the zeroed {0, 0, 0} rows the base
		// constructor created.
		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };
		topSpeed = 0.40f;
		grip = 0.45f;
		braking = 0.37f;
		acceleration = 0.060f;
		downforce = 0.038f;
		turnFactor = 2.8f;
		dragFactor = 0.0045f;
		turning = 0.135f;
		suspension = 0.040f;
		traction = 0.30f;
		// Replaces the base price of 1000; 1300 matches the Eclair.
		price = 1300;
	}
}
