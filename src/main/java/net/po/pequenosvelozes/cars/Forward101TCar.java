/*
 * Loads the Forward 101T's text, asset names and tuning values into its CarData fields when
 * initialize() is called; the name and file fields stay null until then.
 */
package net.po.pequenosvelozes.cars;

public final class Forward101TCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "S";
		handlingRating = "A";
		tagline = "proper,";
		slogan = "super car";
		carName = "Forward 101T";
		modelFile = "car06.jet";
		imageFile = "car06.jpg";
		skinFiles[SKIN_RED] = "car_r06.jpg";
		skinFiles[SKIN_DARK] = "car_d06.jpg";
		skinFiles[SKIN_BLUE] = "car_b06.jpg";
		skinFiles[SKIN_WHITE] = "car_w06.jpg";
		skinFiles[SKIN_YELLOW] = "car_y06.jpg";
		skinFiles[SKIN_GREEN] = "car_g06.jpg";
		// Writes the same shadow file name the CarData constructor already set, so the value is
		// unchanged for this car.
		shadowFile = "shadow06.png";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.53f;
		grip = 0.45f;
		braking = 0.29f;
		acceleration = 0.052f;
		downforce = 0.030f;
		turnFactor = 3f;
		dragFactor = 0.006f;
		turning = 0.19f;
		suspension = 0.040f;
		traction = 0.25f;
		// Overwrites the base price of 1000.
		price = 1100;
	}
}
