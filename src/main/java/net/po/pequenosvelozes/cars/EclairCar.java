/*
 * Sets the Eclair's menu text, model and skin file names and handling figures when initialize()
 * runs, writing into the arrays CarData's constructor already allocated, so indexing by the SKIN_
 * constants stays within their six slots.
 */
package net.po.pequenosvelozes.cars;

public final class EclairCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "B";
		handlingRating = "C";
		tagline = "Rallye car,";
		slogan = "fast";
		carName = "Eclair";
		modelFile = "car09.jet";
		imageFile = "car09.jpg";
		skinFiles[SKIN_RED] = "car_r09.jpg";
		skinFiles[SKIN_DARK] = "car_d09.jpg";
		skinFiles[SKIN_BLUE] = "car_b09.jpg";
		skinFiles[SKIN_WHITE] = "car_w09.jpg";
		skinFiles[SKIN_YELLOW] = "car_y09.jpg";
		skinFiles[SKIN_GREEN] = "car_g09.jpg";

		// All six skins share the same {0, 1, 0} entry; of these cars only MuscleCar sets distinct
		// values per skin.
		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.42f;
		grip = 0.45f;
		braking = 0.38f;
		acceleration = 0.065f;
		downforce = 0.038f;
		turnFactor = 2.8f;
		dragFactor = 0.0047f;
		turning = 0.14f;
		suspension = 0.042f;
		traction = 0.28f;
		price = 1300;
	}
}
