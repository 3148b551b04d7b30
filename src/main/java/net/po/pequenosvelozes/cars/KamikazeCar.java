/*
 * Gives the Kamikaze its menu strings, asset file names and handling values by overwriting CarData
 * fields in initialize(); until that call, carName and the file names are null.
 */
package net.po.pequenosvelozes.cars;

public final class KamikazeCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "S";
		handlingRating = "A";
		tagline = "Super fast";
		slogan = "strong";
		carName = "Kamikaze";
		modelFile = "car10.jet";
		imageFile = "car10.jpg";
		skinFiles[SKIN_RED] = "car_r10.jpg";
		skinFiles[SKIN_DARK] = "car_d10.jpg";
		skinFiles[SKIN_BLUE] = "car_b10.jpg";
		skinFiles[SKIN_WHITE] = "car_w10.jpg";
		skinFiles[SKIN_YELLOW] = "car_y10.jpg";
		skinFiles[SKIN_GREEN] = "car_g10.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.53f;
		grip = 0.45f;
		// At 0.27, braking ties the Ultimate for the lowest value among these cars.
		braking = 0.27f;
		acceleration = 0.056f;
		downforce = 0.030f;
		turnFactor = 3f;
		dragFactor = 0.0062f;
		turning = 0.22f;
		suspension = 0.042f;
		traction = 0.26f;
		// 900 is below the base default of 1000, and every car here except the Ultimate costs
		// more.
		price = 900;
	}
}
