/*
 * Fills the Mercenary's descriptive text, asset names, skin colours, handling figures and price
 * into CarData's public fields when initialize() is called after construction.
 */
package net.po.pequenosvelozes.cars;

public final class MercenaryCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "B";
		handlingRating = "C";
		// Tagline, slogan and ratings match the Avenger; the handling numbers differ slightly,
		// such as turnFactor 2.7 against 2.8 and topSpeed 0.42 against 0.38.
		tagline = "OffRoad giant,";
		slogan = "strong";
		carName = "Mercenary";
		modelFile = "car02.jet";
		imageFile = "car02.jpg";
		skinFiles[SKIN_RED] = "car_r02.jpg";
		skinFiles[SKIN_DARK] = "car_d02.jpg";
		skinFiles[SKIN_BLUE] = "car_b02.jpg";
		skinFiles[SKIN_WHITE] = "car_w02.jpg";
		skinFiles[SKIN_YELLOW] = "car_y02.jpg";
		skinFiles[SKIN_GREEN] = "car_g02.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.42f;
		grip = 0.45f;
		braking = 0.38f;
		acceleration = 0.055f;
		downforce = 0.045f;
		turnFactor = 2.7f;
		dragFactor = 0.0050f;
		turning = 0.11f;
		suspension = 0.038f;
		traction = 0.24f;
		// Shares the highest price here, 3000, with the Avenger.
		price = 3000;
	}
}
