/*
 * Sets up the Muscle Car's text, asset file names, per-skin colours and handling constants in
 * CarData fields when initialize() runs.
 */
package net.po.pequenosvelozes.cars;

public final class MuscleCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "A";
		handlingRating = "B";
		tagline = "Muscle car,";
		slogan = "fast";
		carName = "Muscle Car";
		modelFile = "car03.jet";
		imageFile = "car03.jpg";
		skinFiles[SKIN_RED] = "car_r03.jpg";
		skinFiles[SKIN_DARK] = "car_d03.jpg";
		skinFiles[SKIN_BLUE] = "car_b03.jpg";
		skinFiles[SKIN_WHITE] = "car_w03.jpg";
		skinFiles[SKIN_YELLOW] = "car_y03.jpg";
		skinFiles[SKIN_GREEN] = "car_g03.jpg";

		// The only car here giving each skin its own triple, in SKIN_ constant order; for example
		// SKIN_WHITE gets {1, 1, 1} and SKIN_YELLOW gets {1, 1, 0}.
		colors[SKIN_RED] = new float[] { 1f, 0, 0 };
		colors[SKIN_DARK] = new float[] { 0.3f, 0.3f, 0.3f };
		colors[SKIN_BLUE] = new float[] { 0.14f, 0.4f, 0.94f };
		colors[SKIN_WHITE] = new float[] { 1f, 1f, 1f };
		colors[SKIN_YELLOW] = new float[] { 1f, 1f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 0.8f, 0 };

		topSpeed = 0.47f;
		grip = 0.45f;
		braking = 0.28f;
		acceleration = 0.046f;
		downforce = 0.030f;
		turnFactor = 2.7f;
		dragFactor = 0.0054f;
		turning = 0.12f;
		suspension = 0.032f;
		// Traction 0.18 is the lowest among these cars.
		traction = 0.18f;
		price = 1600;
	}
}
