/*
 * Supplies the Gladiatore's ratings, captions, asset names, physics numbers and price, overwriting
 * CarData's constructor defaults once initialize() is invoked.
 */
package net.po.pequenosvelozes.cars;

public final class GladiatoreCar extends CarData {
	@Override
	public final void initialize() {
		// Five names replace the base list, so ids 0 to 4 are valid for getOpponentName afterwards
		// and 5 throws ArrayIndexOutOfBoundsException.
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "A";
		handlingRating = "B";
		tagline = "Fast car,";
		slogan = "masterpiece";
		carName = "Gladiatore";
		modelFile = "car11.jet";
		imageFile = "car11.jpg";
		skinFiles[SKIN_RED] = "car_r11.jpg";
		skinFiles[SKIN_DARK] = "car_d11.jpg";
		skinFiles[SKIN_BLUE] = "car_b11.jpg";
		skinFiles[SKIN_WHITE] = "car_w11.jpg";
		skinFiles[SKIN_YELLOW] = "car_y11.jpg";
		// The six skinFiles slots exist from construction; this fills the last, index 5.
		skinFiles[SKIN_GREEN] = "car_g11.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.49f;
		grip = 0.45f;
		braking = 0.30f;
		acceleration = 0.054f;
		downforce = 0.030f;
		turnFactor = 2.8f;
		dragFactor = 0.0054f;
		turning = 0.13f;
		suspension = 0.038f;
		traction = 0.20f;
		price = 1450;
	}
}
