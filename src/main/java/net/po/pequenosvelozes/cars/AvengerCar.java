/*
 * Fills in the Avenger's shop text, asset file names and handling numbers once initialize() is
 * called on an instance, placing every value in the public fields inherited from CarData for other
 * code to read.
 */
package net.po.pequenosvelozes.cars;

public final class AvengerCar extends CarData {
	@Override
	public final void initialize() {
		// Replaces the base three-name list with five, so getOpponentName accepts ids 0 to 4 after
		// this runs.
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "B";
		handlingRating = "C";
		tagline = "OffRoad giant,";
		slogan = "strong";
		carName = "Avenger";
		modelFile = "car08.jet";
		imageFile = "car08.jpg";
		skinFiles[SKIN_RED] = "car_r08.jpg";
		skinFiles[SKIN_DARK] = "car_d08.jpg";
		skinFiles[SKIN_BLUE] = "car_b08.jpg";
		skinFiles[SKIN_WHITE] = "car_w08.jpg";
		skinFiles[SKIN_YELLOW] = "car_y08.jpg";
		skinFiles[SKIN_GREEN] = "car_g08.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.38f;
		grip = 0.45f;
		braking = 0.37f;
		acceleration = 0.055f;
		downforce = 0.045f;
		turnFactor = 2.8f;
		dragFactor = 0.0054f;
		turning = 0.11f;
		suspension = 0.038f;
		traction = 0.24f;
		price = 3000;
	}
}
