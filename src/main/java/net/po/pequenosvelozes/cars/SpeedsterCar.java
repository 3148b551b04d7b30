/*
 * Assigns the Speedster's menu text, asset file names, skin colours and handling numbers to the
 * fields inherited from CarData when initialize() runs after construction.
 */
package net.po.pequenosvelozes.cars;

public final class SpeedsterCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "A";
		handlingRating = "B";
		tagline = "General use,";
		slogan = "fast road car";
		carName = "Speedster";
		modelFile = "car01.jet";
		imageFile = "car01.jpg";
		skinFiles[SKIN_RED] = "car_r01.jpg";
		skinFiles[SKIN_DARK] = "car_d01.jpg";
		skinFiles[SKIN_BLUE] = "car_b01.jpg";
		skinFiles[SKIN_WHITE] = "car_w01.jpg";
		skinFiles[SKIN_YELLOW] = "car_y01.jpg";
		skinFiles[SKIN_GREEN] = "car_g01.jpg";

		// Written as 1f, these rows hold the same {0, 1, 0} values the other cars write as 1.0f.
		colors[SKIN_RED] = new float[] { 0, 1f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1f, 0 };

		topSpeed = 0.45f;
		grip = 0.45f;
		braking = 0.30f;
		acceleration = 0.052f;
		downforce = 0.030f;
		turnFactor = 2.8f;
		dragFactor = 0.005f;
		turning = 0.135f;
		suspension = 0.036f;
		traction = 0.24f;
		// Overrides the base 1000; at 1400 it sits just under the Gladiatore's 1450.
		price = 1400;
	}
}
