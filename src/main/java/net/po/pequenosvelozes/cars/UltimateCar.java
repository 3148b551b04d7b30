/*
 * Configures the Ultimate's ratings, captions, asset names, colours and driving constants by
 * overwriting inherited CarData fields in initialize().
 */
package net.po.pequenosvelozes.cars;

public final class UltimateCar extends CarData {
	@Override
	public final void initialize() {
		opponentNames = new String[]{"The Sting", "Spinner", "Mad Cow", "Jack", "Cpt Slow"};
		speedRating = "S";
		handlingRating = "A";
		tagline = "Are you kidding me,";
		slogan = "fast";
		carName = "Ultimate";
		modelFile = "car12.jet";
		imageFile = "car12.jpg";
		skinFiles[SKIN_RED] = "car_r12.jpg";
		skinFiles[SKIN_DARK] = "car_d12.jpg";
		skinFiles[SKIN_BLUE] = "car_b12.jpg";
		skinFiles[SKIN_WHITE] = "car_w12.jpg";
		skinFiles[SKIN_YELLOW] = "car_y12.jpg";
		skinFiles[SKIN_GREEN] = "car_g12.jpg";

		colors[SKIN_RED] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_DARK] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_BLUE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_WHITE] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_YELLOW] = new float[] { 0, 1.0f, 0 };
		colors[SKIN_GREEN] = new float[] { 0, 1.0f, 0 };

		topSpeed = 0.56f;
		// The only grip value that differs from the 0.45 shared by every other car here.
		grip = 0.48f;
		braking = 0.27f;
		acceleration = 0.058f;
		downforce = 0.030f;
		// A turnFactor of 3.4 exceeds the 3.0 used by the Forward 101T, Kamikaze and Veloce.
		turnFactor = 3.4f;
		dragFactor = 0.0064f;
		// Turning 0.40 is nearly double the next highest, the Kamikaze's 0.22.
		turning = 0.40f;
		suspension = 0.045f;
		traction = 0.35f;
		// This is the cheapest car even though its topSpeed, grip, turning, traction and turnFactor are
		// the highest.
		price = 600;
	}
}
