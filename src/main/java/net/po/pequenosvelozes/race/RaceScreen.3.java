/*
 * Drives the race view. updateCamera picks which car to watch and places the shared camera for the
 * current phase and view mode. sortRacers keeps six place slots, firstCar through hudLap, in race
 * order. Camera placement branches on isOnline, hasRumble, hardSteering, raceOver and
 * finishCountdown, and the hardSteering views ease their offsets in fadeAlpha, blurAmount and
 * glowAmount across frames. Each camera update writes distance figures back onto the watched car
 * and clamps the camera height to the static menuController's lowerLimit.
 */
package net.po.pequenosvelozes.race;
import net.po.pequenosvelozes.game.Car;

public final class RaceScreen extends net.po.enceladus.core.Screen implements net.po.enceladus.scene.world.WorldListener, net.po.enceladus.core.events.EventListener {
	public static net.po.pequenosvelozes.game.state.GameController menuController;

	private boolean raceOver;
	/**
	 * Slot for the car in first place; with hudBottom, bronzeMarker, fourthCar, fifthCar and
	 * hudLap it forms an ordered list of six places that sortRacers reorders by swapping
	 * neighbours.
	 */
	private Car firstCar;
	private Car hudBottom;
	private Car bronzeMarker;
	private Car fourthCar;
	private Car fifthCar;
	private Car hudLap;
	/**
	 * Holds the finishCountdown value from the previous updateCamera call, so comparing the two
	 * tells whether the camera mode has just changed.
	 */
	private int lapsTotal;
	private boolean hasRumble;
	private net.po.enceladus.scene.model.ModelInstance[] bodyModels;
	private net.po.enceladus.scene.Camera camera2;
	private Car[] cars;
	/**
	 * Selects the offline camera mode: 0, 1 or 2 under normal steering, 0 or 1 under hardSteering.
	 */
	private int finishCountdown;
	private long elapsedTicks;
	/**
	 * Smoothed camera offset along x, carried between frames in the hardSteering views together
	 * with blurAmount (y) and glowAmount (z).
	 */
	private float fadeAlpha;
	private float blurAmount;
	private float glowAmount;
	
	private boolean hasCollision;
	private int currentCar;
	private boolean isOnline;

	private void updateCamera() {
		Car car = this.cars[this.currentCar];
		int tickBonus;

		// in online mode the camera cycles through the cars every 600 ticks
		if (this.isOnline) {
			// Example: elapsedTicks 1300 gives cycle 2 and tickBonus 100; with six cars carSlot is
			// 2, so cars[3] is watched, while slot 0 keeps cars[0].
			final int cycle = (int)(this.elapsedTicks / 600.0);
			tickBonus = (int)(this.elapsedTicks % 600L);
			final int carSlot = cycle % this.cars.length;
			if (carSlot > 0) {
				car = this.cars[5 - carSlot];
			} else {
				car = this.cars[carSlot];
			}
		}
		else {
			tickBonus = 0;
		}
		
		// Opening shot for the first 150 ticks when hasRumble is off; smoothing grows from 0.5 at
		// tick 0 to 1.0 at tick 150.
		if (!this.hasRumble && this.elapsedTicks < 150L) {
			this.camera2.follow(car);
			this.camera2.setTracking(true);
			this.camera2.setHeight(1.2f);
			float tickAngle;
			if (this.isOnline) {
				tickAngle = -2.5f;
			}
			else {
				tickAngle = -1.5f;
			}
			this.camera2.setDistance(tickAngle);
			this.camera2.setSmoothing(0.5f + this.elapsedTicks / 300.0f);
			this.camera2.dirY -= 0.2f;
		}
		else if (!this.isOnline && hardSteering && !this.raceOver) {
			if (this.finishCountdown == 0) {
				final float tickCalc = car.dirX * 5.0f;
				final float n6 = car.dirY * 5.0f;
				final float n7 = car.dirZ * 5.0f;
				this.camera2.follow(car);
				this.camera2.setTracking(false);
				this.camera2.setDirection(0.45f, -0.23f, 0.55f);
				this.camera2.setSmoothing(0.3f);
				this.camera2.setDistance(-100.0f);
				// On the first frame in a mode the offsets jump straight to the car direction
				// scaled by 5; afterwards they close 1/30 of the gap each frame, so going from 0
				// toward 5 the first step is about 0.17.
				if (this.lapsTotal != this.finishCountdown) {
					this.fadeAlpha = tickCalc;
					this.blurAmount = n6;
					this.glowAmount = n7;
				}
				else {
					this.fadeAlpha += (tickCalc - this.fadeAlpha) / 30.0f;
					this.blurAmount += (n6 - this.blurAmount) / 30.0f;
					this.glowAmount += (n7 - this.glowAmount) / 30.0f;
				}
				// The y offset is placed one unit below the smoothed value.
				this.camera2.setPosition(this.camera2.x + this.fadeAlpha, this.camera2.y + this.blurAmount - 1.0f, this.camera2.z + this.glowAmount);
			}
			else if (this.finishCountdown == 1) {
				this.camera2.follow(car);
				final float yFactor = car.dirX * 4.0f;
				final float zFactor = car.dirY * 4.0f;
				final float xFactor = car.dirZ * 4.0f;
				this.camera2.setDirection(0.0f, 1.0f, 1.0f);
				this.camera2.setHeight(0.0f);
				this.camera2.setSmoothing(10.0f);
				this.camera2.setDirection(0.0f, -1.0f, -1.0E-5f);
				this.camera2.setTracking(true);
				if (this.lapsTotal != this.finishCountdown) {
					this.fadeAlpha = yFactor;
					this.blurAmount = zFactor;
					this.glowAmount = xFactor;
				}
				else {
					this.fadeAlpha += (yFactor - this.fadeAlpha) / 30.0f;
					this.blurAmount += (zFactor - this.blurAmount) / 30.0f;
					this.glowAmount += (xFactor - this.glowAmount) / 30.0f;
				}
				// Only the x and z offsets are applied here; blurAmount is still updated but the
				// camera y is left unchanged.
				this.camera2.setPosition(this.camera2.x + this.fadeAlpha, this.camera2.y, this.camera2.z + this.glowAmount);
			}
		}
		else if (!this.isOnline && !this.raceOver) {
			if (this.finishCountdown == 1) {
				this.camera2.follow(car);
				this.camera2.setTracking(true);
				this.camera2.setDirection(car.dirX, car.dirY - 0.1f, car.dirZ);
				this.camera2.setSmoothing(car.speed);
				this.camera2.setDistance(-1.2f);
			}
			else if (this.finishCountdown == 0) {
				this.camera2.follow(car);
				this.camera2.setTracking(true);
				// The next waypoint wraps to index 0, so a car at waypointIndex waypointCount-1 is
				// viewed toward waypoint 0.
				int nextDir = car.waypointIndex + 1 < car.waypointCount ? car.waypointIndex + 1 : 0;
				
				this.camera2.setDirection(
					car.waypointX[nextDir],
					-0.4f,
					car.waypointZ[nextDir]
				);
				this.camera2.setSmoothing(0.6f);
				this.camera2.setDistance(-1.8f);
			}
			else if (this.finishCountdown == 2) {
				this.camera2.follow(car);
				this.camera2.setTracking(true);
				int nextDir = car.waypointIndex + 1 < car.waypointCount ? car.waypointIndex + 1 : 0;
				this.camera2.setDirection(
					car.waypointX[nextDir],
					-0.6f,
					car.waypointZ[nextDir]
				);
				this.camera2.setSmoothing(0.9f);
				this.camera2.setDistance(-4.0f);
			}
		}
		else if (this.isOnline && tickBonus < 500) {
			this.camera2.setPosition(car.x + car.offset.x + car.shiftX, car.y + car.offset.y, car.z + car.offset.z + car.shiftZ);
			this.camera2.setTracking(true);
			this.camera2.setDirection(car.dirX, car.dirY, car.dirZ);
			this.camera2.setDistance(1.5f);
			// Smoothing rises through the ride-along, from 0.1 at tickBonus 0 to about 0.52 at
			// tickBonus 499.
			this.camera2.setSmoothing(0.1f + tickBonus / 1200.0f);
			this.camera2.lookAt(car);
			this.camera2.setRoll(tickBonus / 500 * 10);
		}
		else if (this.bodyModels.length > 0) {
			// look from the model closest to the car on the ground plane
			final float x = car.x;
			final float n10 = car.z;
			final net.po.enceladus.scene.model.ModelInstance[] models = this.bodyModels;
			// Starting at Float.MAX_VALUE makes the first model the initial nearest, and the
			// strict comparison keeps the earliest index on ties; distance is squared and ignores
			// height.
			float n13 = Float.MAX_VALUE;
			int n14 = 0;
			int n16 = 0;
			for (final net.po.enceladus.scene.model.ModelInstance p : models) {
				final net.po.enceladus.scene.Vector3 d = p.getPosition();
				final float n18 = d.x;
				final float n19 = d.z;
				final float n20 = x - n18;
				final float n21 = n10 - n19;
				final float n22 = n21 * n21 + n20 * n20;
				if (n22 < n13) {
					n16 = n14;
					n13 = n22;
				}
				++n14;
			}
			car.nearestCameraDistSq = n13;
			
			
			final net.po.enceladus.scene.model.ModelInstance powerup = this.bodyModels[n16];
			final net.po.enceladus.scene.Vector3 node = powerup.getPosition();
			this.camera2.setPosition(node.x, node.y, node.z);
			this.camera2.setTracking(true);
			this.camera2.lookAt(car);
			// Models of kind 1 give a fixed distance of 4; for the others the distance grows with
			// squared ground distance, so a value of 100 gives -1.6.
			if (powerup.kind == 1) {
				this.camera2.setDistance(4.0f);
			}
			else {
				this.camera2.follow(car);
				this.camera2.setDistance(-1.0f + car.nearestCameraDistSq * -0.006f);
			}
		}
		else if (this.bodyModels.length == 0) {
			this.camera2.follow(car);
			this.camera2.setTracking(true);
			this.camera2.setHeight(1.5f);
			this.camera2.setDistance(-2.0f);
			this.camera2.setSmoothing(1.0f);
			this.camera2.dirY -= 0.4f;
		}
		
		// menuController is static and must be set before this runs; the camera is never left
		// below its lowerLimit.
		if (camera2.y < menuController.lowerLimit) {
			camera2.y = menuController.lowerLimit;
		}
		// Remembered so the next call can tell a mode change from a steady mode and decide between
		// snapping and easing.
		this.lapsTotal = this.finishCountdown;
		final float x = this.camera2.x - car.x;
		final float y = this.camera2.y - car.y;
		final float z = this.camera2.z - car.z;
		// Straight-line distance from the camera to the watched car, which in online mode can
		// differ from cars[currentCar]; focusDistance takes whatever value was last stored on the
		// current car.
		car.cameraDistance = (float)Math.sqrt(x * x + y * y + z * z);
		car.focusDistance = this.cars[this.currentCar].cameraDistance;
	}

	/**
	 * Swaps neighbouring places where a racer has passed the one ahead of it
	 */
	private void sortRacers() {
		// Unfinished pairs are ordered by progress, and pairs that have both finished are ordered
		// by finishTime; a finished car in front is never overtaken on progress. Checks run front
		// to back in a single pass, so a car climbs at most one place per call while a slow car
		// can sink several.
		if (!this.firstCar.finished && this.firstCar.progress < this.hudBottom.progress) {
			final Car carat = this.firstCar;
			this.firstCar = this.hudBottom;
			this.hudBottom = carat;
			// Set on any swap and never cleared in this method.
			this.hasCollision = true;
		}
		
		
		if (this.firstCar.finished && this.hudBottom.finished && this.firstCar.finishTime > this.hudBottom.finishTime) {
			final Car carat = this.firstCar;
			this.firstCar = this.hudBottom;
			this.hudBottom = carat;
			this.hasCollision = true;
		}
		
		if (!this.hudBottom.finished && this.hudBottom.progress < this.bronzeMarker.progress) {
			final Car carat2 = this.hudBottom;
			this.hudBottom = this.bronzeMarker;
			this.bronzeMarker = carat2;
			this.hasCollision = true;
		}
		
		if (this.hudBottom.finished && this.bronzeMarker.finished && this.hudBottom.finishTime > this.bronzeMarker.finishTime) {
			final Car carat3 = this.hudBottom;
			this.hudBottom = this.bronzeMarker;
			this.bronzeMarker = carat3;
			this.hasCollision = true;
		}
		
		if (!this.bronzeMarker.finished && this.bronzeMarker.progress < this.fourthCar.progress) {
			final Car carat4 = this.bronzeMarker;
			this.bronzeMarker = this.fourthCar;
			this.fourthCar = carat4;
			this.hasCollision = true;
		}
		
		if (this.bronzeMarker.finished && this.fourthCar.finished && this.bronzeMarker.finishTime > this.fourthCar.finishTime) {
			final Car carat5 = this.bronzeMarker;
			this.bronzeMarker = this.fourthCar;
			this.fourthCar = carat5;
			this.hasCollision = true;
		}
		
		if (!this.fourthCar.finished && this.fourthCar.progress < this.fifthCar.progress) {
			final Car carat6 = this.fourthCar;
			this.fourthCar = this.fifthCar;
			this.fifthCar = carat6;
			this.hasCollision = true;
		}
		
		if (this.fourthCar.finished && this.fifthCar.finished && this.fourthCar.finishTime > this.fifthCar.finishTime) {
			final Car carat7 = this.fourthCar;
			this.fourthCar = this.fifthCar;
			this.fifthCar = carat7;
			this.hasCollision = true;
		}
		
		if (!this.fifthCar.finished && this.fifthCar.progress < this.hudLap.progress) {
			final Car carat8 = this.fifthCar;
			this.fifthCar = this.hudLap;
			this.hudLap = carat8;
			this.hasCollision = true;
		}
		
		if (this.fifthCar.finished && this.hudLap.finished && this.fifthCar.finishTime > this.hudLap.finishTime) {
			final Car carat9 = this.fifthCar;
			this.fifthCar = this.hudLap;
			this.hudLap = carat9;
			this.hasCollision = true;
		}
	}

	/**
	 * One RaceState shared by every RaceScreen, since the field is static.
	 */
	protected static net.po.pequenosvelozes.game.state.RaceState sharedState = new net.po.pequenosvelozes.game.state.RaceState();


	/**
	 * Static flags: hardSteering selects the alternate offline camera views in updateCamera and
	 * starts false by default, like paused.
	 */
	public static boolean hardSteering, paused = false;
	public static int counter = 0;
	/**
	 * Five slots that stay null until filled from outside this class.
	 */
	public static final net.po.pequenosvelozes.game.data.CarGroup[] opponentCars = new net.po.pequenosvelozes.game.data.CarGroup[5];


}
