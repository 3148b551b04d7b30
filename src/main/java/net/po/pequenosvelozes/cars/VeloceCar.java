/*
 * Sets the Veloce's captions, asset file names, skin colours, handling constants and price in
 * CarData fields when initialize() runs; nothing is read or computed, only assigned.
 */
package net.po.pequenosvelozes.cars;

public final class VeloceCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "S";
		handlingRating = "A";
		tagline = "italian,";
		slogan = "masterpiece";
		carName = "Veloce";
		modelFile = "car07.jet";
		imageFile = "car07.jpg";
		skinFiles[SKIN_RED] = "car_r07.jpg";
		skinFiles[SKIN_DARK] = "car_d07.jpg";
		skinFiles[SKIN_BLUE] = "car_b07.jpg";
		skinFiles[SKIN_WHITE] = "car_w07.jpg";
		skinFiles[SKIN_YELLOW] = "car_y07.jpg";
		skinFiles[SKIN_GREEN] = "car_g07.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		// At 0.51 its topSpeed is below the 0.53 of the Forward 101T and Kamikaze and the
		// Ultimate's 0.56.
		topSpeed = 0.51f;
		grip = 0.45f;
		braking = 0.29f;
		acceleration = 0.054f;
		downforce = 0.030f;
		turnFactor = 3f;
		dragFactor = 0.006f;
		turning = 0.18f;
		suspension = 0.044f;
		traction = 0.3f;
		// Same price as the Forward 101T, 1100.
		price = 1100;
	}
}
