/*
 * Provides the Road Runner's captions, model and skin file names, colours and physics values by
 * overwriting CarData defaults inside initialize(), which must be called before the fields are
 * used.
 */
package net.po.pequenosvelozes.cars;

public final class RoadRunnerCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "A";
		handlingRating = "B";
		// Tagline and slogan equal the Forward 101T's, though the ratings here are A and B instead
		// of S and A.
		tagline = "proper,";
		slogan = "super car";
		carName = "Road Runner";
		modelFile = "car05.jet";
		imageFile = "car05.jpg";
		skinFiles[SKIN_RED] = "car_r05.jpg";
		skinFiles[SKIN_DARK] = "car_d05.jpg";
		skinFiles[SKIN_BLUE] = "car_b05.jpg";
		skinFiles[SKIN_WHITE] = "car_w05.jpg";
		skinFiles[SKIN_YELLOW] = "car_y05.jpg";
		skinFiles[SKIN_GREEN] = "car_g05.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.47f;
		grip = 0.45f;
		braking = 0.30f;
		acceleration = 0.052f;
		downforce = 0.030f;
		turnFactor = 2.8f;
		dragFactor = 0.0052f;
		turning = 0.12f;
		suspension = 0.036f;
		traction = 0.20f;
		// Ties the Muscle Car at 1600.
		price = 1600;
	}
}
