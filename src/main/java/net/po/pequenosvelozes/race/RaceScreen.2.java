/*
 * Runs the end of a race and the data exchange around it. When a race ends, it ranks the player by
 * comparing car references, keeps the best medal for each difficulty, scores challenge rewards and
 * experience, saves settings and progress plus an optional ghost record, and then opens the
 * race-over screen. It also packs car state into fixed byte buffers and reads incoming full and
 * delta packets back into edgePoints. Both readers lock on that array and drop any packet whose
 * tick is not newer than the last one applied. Much of the state is static, so values such as
 * challenge, hud and menuController must be set before applyMedals reads them.
 */
package net.po.pequenosvelozes.race;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.CRC32;

import net.po.enceladus.core.Display;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.Serializer;
import net.po.enceladus.core.events.EventListener;
import net.po.enceladus.core.network.Session;
import net.po.enceladus.scene.Animation;
import net.po.enceladus.scene.ButtonState;
import net.po.enceladus.scene.SceneNode;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.DialogListener;
import net.po.enceladus.scene.ui.MessageDialog;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.entities.tracks.LapSample;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameProgress;
import net.po.pequenosvelozes.GameScreens;

/**
 * Declared as both a DialogListener and an EventListener. Static fields carry settings and results
 * between screens, while the instance fields hold the race in progress.
 */
public final class RaceScreen extends Screen implements DialogListener, EventListener
{
	// static fields ..........................................................................................................
	private static int pendingEvent = 0;
	/**
	 * Lets saveGame overwrite an existing sharedState record; without it, a ghost is written only
	 * when sharedState is null.
	 */
	public static boolean forceSave = false;

	public static Racer challenge = null;
	public static boolean isDemo = false;
	public static boolean finished2 = false;

	public static long bestMillis = 0;
	/**
	 * Type tag in the first byte of a full-state packet; readFullState accepts only packets that
	 * start with it.
	 */
	private static byte msgStart = 1;
	/**
	 * Type tag in the first byte of a delta packet, written by writeDeltaState and checked by
	 * readDeltaState.
	 */
	private static byte msgDrive = 2;
	public static long raceTime = 0;
	public static Track menuController;
	/**
	 * Marker expected in the second byte of every packet; both readers ignore packets whose second
	 * byte differs.
	 */
	private static byte magicByte = ':';
	/**
	 * Ghost record that saveGame fills and saves, and that startUpload serializes. Setting it to
	 * null lets the next qualifying race write a fresh one.
	 */
	protected static SaveRecord sharedState = new SaveRecord();
	public static long lapMillis = 0;
	public static CarData playerCar = null;
	public static long elapsedMillis = 0;
	public static String playerName = "";
	public static int achievedMedal;

	public static boolean challengeMode;
	public static Session carSelection;

	/**
	 * The six-slot arrays below are zeroed together by resetCounters; applyMedals checks slot 0 of
	 * carIndex against 28.
	 */
	public static final int[] carIndex = new int[6];
	private static int[] lapCounts = new int[6];
	private static int[] penaltyCounts = new int[6];
	private static int[] bestLapTimes = new int[6];
	public static int opponentMedalTier;
	public static int bestPosition;
	public static boolean paused = false;
	public static boolean hardSteering;
	public static boolean challengeAchieved = false;
	public static boolean drawShadows = false;
	public static int currentLap;

	public static Cup hud;
	// end static fields

	// instance fields ........................................................................................................
	private Sprite hudPanelB, hudPanelC, hudPanelD, hudPanelE, hudPanelF, hudPanelG;
	private Animation leftButton, rightButton, brakeButton, cameraButton, brakeButton2;
	private Driver hudTime;
	private Driver hudBottom;
	private Driver firstCar;
	private Driver bronzeMarker;
	private Driver fourthCar;
	private Driver fifthCar;
	private Driver goldOpponentMarker;
	private Driver bronzeOpponentMarker;
	private Driver fourthOpponentMarker;
	private Driver fifthOpponentMarker;
	private int brakePointer;
	/**
	 * Cars that network packets write into; the array also serves as the lock shared by
	 * readDeltaState and readFullState.
	 */
	private Driver[] edgePoints;
	private SceneNode[] renderers;
	private float heightTarget, leftPressed, horizontalInput, boostLevel, actionInput;

	private int bubbleCount = 0;

	private boolean raceOver;

	private int maxFramesSolo;
	private int maxFramesSplit;
	private int lastSectorIndex;
	private int lastPitIndex;
	private int dragPointer, dragStartX, dragStartY;
	private int lastWaypoint;
	private ArrayList carList;

	private LapSample[] lapData;

	private int countdownFrames;

	private Driver[] cars;

	private MessageDialog uploadDialog;

	private int flagTimer;

	private int finishCountdown;

	private boolean bgmPlaying;

	private byte detailLevel;

	private long elapsedTicks;

	/**
	 * Highest packet tick applied so far; a packet is used only when its tick is strictly greater,
	 * so stale or repeated packets change nothing.
	 */
	private long lapStartTime;

	private int currentCar;

	private GameSave controlSettings;

	private GameProgress careerSave;

	private int baseX;
	private int baseY;

	private ByteBuffer inBuffer;
	private ByteBuffer outBuffer;
	/**
	 * Views the first 332 bytes of dataBlock; writeFullState rewinds and refills it for every
	 * full-state packet.
	 */
	private ByteBuffer dataBuffer = ByteBuffer.wrap(dataBlock, 0, 332);
	/**
	 * Views the first 42 bytes of frameHeader; a delta packet fills 38 of them.
	 */
	private ByteBuffer dataBuffer2 = ByteBuffer.wrap(frameHeader, 0, 42);
	// end instance fields

	public static void resetCounters()
	{
		// Clears the pending event and every per-car counter slot before a new race starts.
		pendingEvent = 0;
		for (int i = 0; i < 6; i++)
		{
			RaceScreen.carIndex[i] = 0;
			RaceScreen.penaltyCounts[i] = 0;
			RaceScreen.bestLapTimes[i] = 0;
			RaceScreen.lapCounts[i] = 0;
		}
	}

	/**
	 * Ranks the player by identity: the current car is compared with the Driver references held
	 * for each finishing place. For example, if cars[currentCar] is hudBottom, the player earns 2
	 * and bestPosition becomes 2. A car that matches none of the references leaves both tiers at
	 * 6.
	 */
	private void applyMedals()
	{
		int playerEarned = 0;
		int opponentEarned = 0;
		if (firstCar == this.cars[this.currentCar])
			playerEarned = 3;
		else if (this.cars[this.currentCar] == this.hudBottom)
			playerEarned = 2;
		else if (this.cars[this.currentCar] == this.bronzeMarker)
			playerEarned = 1;
		// Runs the same identity checks against a second set of place markers to find the
		// opponent's tier; opponentEarned is copied into hud medals only when isDemo is set.
		if (this.goldOpponentMarker == this.cars[this.currentCar])
			opponentEarned = 3;
		else if (this.cars[this.currentCar] == this.hudTime)
			opponentEarned = 2;
		else if (this.cars[this.currentCar] == this.bronzeOpponentMarker)
			opponentEarned = 1;
		// Both tiers start at 6, so a car that matches no place reference is reported sixth.
		RaceScreen.bestPosition = 6;
		RaceScreen.opponentMedalTier = 6;
		if (RaceScreen.carIndex[0] == 28 && RaceScreen.hud != null)
		{
			RaceScreen.hud.star = 1;
		}
		// Player position tier
		if (playerEarned == 3) RaceScreen.bestPosition = 1;
		else if (playerEarned == 2) RaceScreen.bestPosition = 2;
		else if (playerEarned == 1) RaceScreen.bestPosition = 3;
		else if (this.cars[this.currentCar] == this.fourthCar) RaceScreen.bestPosition = 4;
		else if (this.cars[this.currentCar] == this.fifthCar) RaceScreen.bestPosition = 5;
		// Opponent position tier
		if (opponentEarned == 3) RaceScreen.opponentMedalTier = 1;
		else if (opponentEarned == 2) RaceScreen.opponentMedalTier = 2;
		else if (opponentEarned == 1) RaceScreen.opponentMedalTier = 3;
		else if (this.cars[this.currentCar] == this.fourthOpponentMarker) RaceScreen.opponentMedalTier = 4;
		else if (this.cars[this.currentCar] == this.fifthOpponentMarker) RaceScreen.opponentMedalTier = 5;
		// keep the best medal for this and every easier difficulty
		if (this.controlSettings.dificulty == 0)
		{
			// Each branch keeps the best medal for the chosen difficulty and every easier one, so
			// a gold on difficulty 2 raises hMedal, mMedal and eMedal. A lower result never lowers
			// a stored medal.
			if (this.menuController.eMedal < playerEarned) this.menuController.eMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.eMedal < opponentEarned) this.hud.eMedal = opponentEarned;
		}
		if (this.controlSettings.dificulty == 1)
		{
			if (this.menuController.mMedal < playerEarned) this.menuController.mMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.mMedal < opponentEarned) this.hud.mMedal = opponentEarned;
			if (this.menuController.eMedal < playerEarned) this.menuController.eMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.eMedal < opponentEarned) this.hud.eMedal = opponentEarned;
		}

		if (this.controlSettings.dificulty == 2)
		{
			if (this.menuController.hMedal < playerEarned) this.menuController.hMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.hMedal < opponentEarned) this.hud.hMedal = opponentEarned;
			if (this.menuController.mMedal < playerEarned) this.menuController.mMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.mMedal < opponentEarned) this.hud.mMedal = opponentEarned;
			if (this.menuController.eMedal < playerEarned) this.menuController.eMedal = playerEarned;
			if (RaceScreen.isDemo && this.hud.eMedal < opponentEarned) this.hud.eMedal = opponentEarned;
		}

		// Per-race result fields are cleared before any challenge scoring, so outside challenge
		// mode the race-over screen sees zero rewards.
		RaceScreen.challengeAchieved = false;

		RaceScreen.drawShadows = false;

		RaceScreen.elapsedMillis = 0;
		RaceScreen.bestMillis = 0;
		RaceScreen.lapMillis = 0;
		RaceScreen.achievedMedal = 0;

		if (RaceScreen.challengeMode && RaceScreen.challenge != null)
		{
			// Check if all challenges in every group are complete
			if (this.controlSettings.challenges.length > 3)
			{
				// Each group's value is the lowest medal among its eight challenges, capped at 3.
				// Career completion needs every one of challenges 0 to 23 to hold at least a medal
				// of 1.
				int group0Complete = 3;
				for (int i = 0; i < 8; ++i)
					group0Complete = Math.min(this.controlSettings.challenges[i].medal, group0Complete);
				int group1Complete = 3;
				for (int i = 0; i < 8; ++i)
					group1Complete = Math.min(this.controlSettings.challenges[i + 8].medal, group1Complete);
				int group2Complete = 3;
				for (int i = 0; i < 8; ++i)
					group2Complete = Math.min(this.controlSettings.challenges[i + 16].medal, group2Complete);
				if (group2Complete > 0 && group1Complete > 0 && group0Complete > 0 && !this.careerSave.finished)
					this.careerSave.finished = true;
			}

			// Timed challenges compare raceTime with three thresholds in turn. Each threshold that
			// is met raises achievedMedal, but its reward is added only if the stored medal is
			// below that tier. For example, with a stored medal of 1 and the two easiest
			// thresholds met, only powerLimit is added and the medal becomes 2.
			if (RaceScreen.challenge.type == Racer.MODE_FAST)
			{
				if (RaceScreen.raceTime <= RaceScreen.challenge.timeElapsed)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 1;
					if (RaceScreen.challenge.medal <= 0)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.grip;
						RaceScreen.lapMillis += RaceScreen.challenge.grip;
						RaceScreen.challenge.medal = 1;
					}
				}
				if (RaceScreen.raceTime <= RaceScreen.challenge.timeEnd)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 2;
					if (RaceScreen.challenge.medal < 2)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.powerLimit;
						RaceScreen.lapMillis += RaceScreen.challenge.powerLimit;
						RaceScreen.challenge.medal = 2;
					}
				}
				if (RaceScreen.raceTime <= RaceScreen.challenge.timeStart)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 3;
					if (RaceScreen.challenge.medal < 3)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.gearRatio;
						RaceScreen.lapMillis += RaceScreen.challenge.gearRatio;
						RaceScreen.challenge.medal = 3;
					}
				}
			}

			// Other challenge types work the same way, using bestPosition against priorityC, then
			// priorityB, then priorityA, so a lower place number is better.
			if (RaceScreen.challenge.type != Racer.MODE_FAST)
			{
				if (RaceScreen.bestPosition <= RaceScreen.challenge.priorityC)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 1;
					if (RaceScreen.challenge.medal <= 0)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.grip;
						RaceScreen.lapMillis += RaceScreen.challenge.grip;
						RaceScreen.challenge.medal = 1;
					}
				}
				if (RaceScreen.bestPosition <= RaceScreen.challenge.priorityB)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 2;
					if (RaceScreen.challenge.medal < 2)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.powerLimit;
						RaceScreen.lapMillis += RaceScreen.challenge.powerLimit;
						RaceScreen.challenge.medal = 2;
					}
				}
				if (RaceScreen.bestPosition <= RaceScreen.challenge.priorityA)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 3;
					if (RaceScreen.challenge.medal < 3)
					{
						RaceScreen.elapsedMillis += RaceScreen.challenge.gearRatio;
						RaceScreen.lapMillis += RaceScreen.challenge.gearRatio;
						RaceScreen.challenge.medal = 3;
					}
				}
			}

			// On success the full weight is added to elapsedMillis, and challenges linked by
			// distanceA, B and C are unlocked. An index of 0 or less means no link.
			if (RaceScreen.challengeAchieved)
			{
				RaceScreen.elapsedMillis += RaceScreen.challenge.weight;
				RaceScreen.bestMillis = RaceScreen.challenge.weight;
				RaceScreen.playerName = "Challenge Achieved";
				if (RaceScreen.challenge.distanceA > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.distanceA].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.distanceA].available = true;
				}
				if (RaceScreen.challenge.distanceB > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.distanceB].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.distanceB].available = true;
				}
				if (RaceScreen.challenge.distanceC > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.distanceC].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.distanceC].available = true;
				}
			} else
			{
				// On failure, the consolation reward is half the weight, truncated to a long; this
				// replaces any earlier elapsedMillis value instead of adding to it.
				RaceScreen.bestMillis = (long) (RaceScreen.challenge.weight * 0.5f);
				RaceScreen.elapsedMillis = (long) (RaceScreen.challenge.weight * 0.5f);
				RaceScreen.playerName = "Keep Trying Bonus";
			}
			// Experience is spent level by level. For example, starting at level 0 with
			// levelXp[0]=100, levelXp[1]=200 and experience 250, the player reaches level 1 with
			// 150 left, since 150 is not above 200. Any level-up sets drawShadows.
			this.controlSettings.experience += RaceScreen.elapsedMillis;
			if (this.controlSettings.level >= GameSave.levelXp.length)
			{
				this.controlSettings.experience = 0;
			} else
			{
				while (this.controlSettings.level < GameSave.levelXp.length
						&& this.controlSettings.experience > GameSave.levelXp[this.controlSettings.level])
				{
					this.controlSettings.experience -= GameSave.levelXp[this.controlSettings.level];
					++this.controlSettings.level;
					RaceScreen.drawShadows = true;
				}
			}
			// At or beyond the last level, experience is held at zero.
			if (this.controlSettings.level >= GameSave.levelXp.length)
			{
				this.controlSettings.experience = 0;
			}
		}
		// Saving happens before the race-over screen opens, so the screen shows results that are
		// already on disk.
		saveGame();
		ScreenRouter.show("raceOver");
	}

	private void saveGame()
	{
		try
		{
			Log.e("OM", "Saving");
			// Writes settings and progress under keys from GameScreens; a failure is only printed
			// and does not stop the ghost-record step.
			Serializer.save(GameScreens.getSaveKey(), "/Android/data/net.po.pequenosvelozes/files/", this.controlSettings);
			Serializer.save(GameScreens.getProgressKey(), "/Android/data/net.po.pequenosvelozes/files/", this.careerSave);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// A ghost record is written only outside challenge mode, for a finished race with
		// finished2 and bgmPlaying set, and only when no record exists yet or forceSave is on.
		if (!RaceScreen.challengeMode && RaceScreen.finished2 && raceOver && (RaceScreen.sharedState == null || RaceScreen.forceSave)
				&& this.bgmPlaying)
		{
			if (RaceScreen.sharedState == null)
			{
				RaceScreen.sharedState = new SaveRecord();
			}
			// Stores the index of the isoPhases entry whose carName matches the player's car; if
			// several match, the last one wins, and if none match the previous value stays.
			for (int i = 0; i < GameSave.isoPhases.length; ++i)
			{
				if (this.playerCar.carName.equals(GameSave.isoPhases[i].carName))
				{
					RaceScreen.sharedState.carModel = i;
				}
			}
			RaceScreen.sharedState.lapData = this.lapData;
			RaceScreen.sharedState.playerName = this.controlSettings.playerName;
			RaceScreen.sharedState.trackId = this.menuController.ghostFile;
			RaceScreen.sharedState.version = this.menuController.version;
			RaceScreen.sharedState.lapDataSize = this.countdownFrames;
			RaceScreen.sharedState.cellplayer = true;
			SaveRecord record = RaceScreen.sharedState;
			CRC32 crc = new CRC32();
			// The CRC covers the text made by joining playerName, bestTime, carModel, version and
			// lapDataSize, encoded with the platform's default charset. Changing any of these
			// fields after this point makes the stored CRC stale.
			crc.update(new StringBuilder(String.valueOf(record.playerName)).append(record.bestTime).append(record.carModel)
					.append(record.version).append(record.lapDataSize).toString().getBytes());
			record.crc = crc.getValue();
			try
			{
				// License data is cleared before saving to disk; startUpload attaches it only to
				// the in-memory copy it sends.
				RaceScreen.sharedState.licenseData = null;
				// The file key is "i" when hardSteering is set; otherwise it is built from the
				// car's speedRating and the track's ghostFile.
				Serializer.save(
						RaceScreen.hardSteering ? "i" : (("n_" + playerCar.speedRating) + "_" + this.menuController.ghostFile),
						"/Android/data/net.po.pequenosvelozes/files/", RaceScreen.sharedState);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a waiting message and hides both dialog buttons, then serializes sharedState with
	 * attached license data into memory and hands the bytes to an UploadThread. It returns true
	 * once the thread has started and false if loading or serializing throws.
	 */
	private boolean startUpload()
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		uploadDialog.message.setText("Uploading... please wait\n");
		uploadDialog.getFirstButton().visible = false;
		uploadDialog.getSecondButton().visible = false;
		try
		{
			Log.e("OM", "Uploading");
			com.android.vending.licensing.b licenseData = (com.android.vending.licensing.b) Serializer.load("config2",
					"/Android/data/net.po.pequenosvelozes/files/",
					com.android.vending.licensing.b.class);
			RaceScreen.sharedState.licenseData = licenseData;
			Serializer.write(baos, RaceScreen.sharedState);
			final ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			new UploadThread(this, bais).start();
			return true;
		} catch (Exception e)
		{
			// a failed upload is reported through the return value
		}

		return false;
	}

	private void onTimerExpired(int timer)
	{
		// Only the first branch whose stored id equals the timer runs. Each branch sets its id to
		// -1 so the same timer is not handled twice.
		if (timer == lastSectorIndex)
		{
			// When this timer ends, horizontal input falls back to +1 if heightTarget is still
			// set, or to 0 otherwise.
			if (heightTarget > 0)
				horizontalInput = 1;
			else
				horizontalInput = 0;
			lastSectorIndex = -1;
			leftPressed = 0;
			rightButton.state = ButtonState.RELEASED;
			return;
		}
		if (timer == lastPitIndex)
		{
			// Mirror of the branch above: input falls back to -1 if leftPressed is still set.
			if (leftPressed > 0)
				horizontalInput = -1;
			else
				horizontalInput = 0;
			lastPitIndex = -1;
			heightTarget = 0;
			leftButton.state = ButtonState.RELEASED;
			return;
		}
		if (timer == brakePointer)
		{
			brakePointer = -1;
			actionInput = 0;
			brakeButton2.state = ButtonState.RELEASED;
			return;
		}
		if (timer == lastWaypoint)
		{
			lastWaypoint = -1;
			boostLevel = 0;
			brakeButton.state = ButtonState.RELEASED;
			return;
		}

		if (timer == flagTimer)
		{
			flagTimer = -1;
			// Cycles finishCountdown through 0 to max-1, using maxFramesSplit when hardSteering is
			// on and maxFramesSolo when it is off. For example, with a maximum of 3 the values run
			// 0, 1, 2, 0.
			++finishCountdown;
			if (RaceScreen.hardSteering && finishCountdown >= maxFramesSplit)
				finishCountdown = 0;
			else if (!RaceScreen.hardSteering && finishCountdown >= maxFramesSolo)
				finishCountdown = 0;
			cameraButton.state = ButtonState.RELEASED;
			return;
		}

		if (timer == dragPointer)
		{
			dragPointer = -1;
			// Moves the drag origin back to the base point, 10 units lower, before
			// updateSteerTarget recomputes from it.
			dragStartX = baseX;
			dragStartY = baseY + 10;
			updateSteerTarget();
			return;
		}
	}

	private void setLightDirection(float[] dir, float[] color, float[] r)
	{
		// dir must be non-zero. It is divided by its length, so (3,0,4) becomes (0.6,0,0.8), and a
		// zero vector would give NaN components.
		renderers[0].lightDirection = dir;
		renderers[0].lightColor = color;
		renderers[0].lightAmbient = r;
		float sum = dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2];
		float root = (float) Math.sqrt(sum);
		SceneNode.normalizedLightDirection = new float[] { dir[0] / root, dir[1] / root, dir[2] / root };
	}

	private void readDeltaState(byte[] mailman)
	{
		// Holds the same lock as readFullState, so a delta and a full update never write to the
		// same car at once.
		synchronized (edgePoints)
		{
			// Expected layout: type, marker, detail level, car id, an int tick, seven floats and a
			// throttle byte. A Buffer exception is thrown if the array is shorter than this.
			outBuffer = ByteBuffer.wrap(mailman, 0, mailman.length);
			outBuffer.rewind();
			byte type = outBuffer.get();
			byte marker = outBuffer.get();
			if (msgDrive == type && marker == magicByte)
			{
				detailLevel = outBuffer.get();
				byte id = outBuffer.get();
				int tick = outBuffer.getInt();
				if (tick > lapStartTime)
				{
					lapStartTime = tick;
					if (id >= 0 && id < edgePoints.length && edgePoints[id] != null)
					{
						edgePoints[id].steering = outBuffer.getFloat();
						edgePoints[id].rotationX = outBuffer.getFloat();
						edgePoints[id].rotationY = outBuffer.getFloat();
						edgePoints[id].rotationZ = outBuffer.getFloat();
						edgePoints[id].x = outBuffer.getFloat();
						edgePoints[id].y = outBuffer.getFloat();
						edgePoints[id].z = outBuffer.getFloat();
						// Throttle arrives as a signed byte scaled by 128, so a byte of 64 decodes
						// to 0.5.
						edgePoints[id].throttle = outBuffer.get() / (float) 0x80;
						id = outBuffer.get();
					}
				}
			}
		}
	}

	private void readFullState(byte[] data)
	{
		synchronized (edgePoints)
		{
			inBuffer = ByteBuffer.wrap(data, 0, data.length);
			inBuffer.rewind();
			byte valueA = inBuffer.get();
			byte valueB = inBuffer.get();
			if (msgStart == valueA && valueB == magicByte)
			{
				detailLevel = inBuffer.get();
				// The full packet has a three-byte header and an int tick, then 44 bytes of floats
				// and one spacer byte per car, then a checksum byte.
				int tick = inBuffer.getInt();
				if (tick > lapStartTime)
				{
					lapStartTime = tick;
					byte checksum = 0;
					for (int i = 0; i < edgePoints.length; ++i)
					{
						edgePoints[i].steering = inBuffer.getFloat();
						edgePoints[i].rotationX = inBuffer.getFloat();
						edgePoints[i].rotationY = inBuffer.getFloat();
						edgePoints[i].rotationZ = inBuffer.getFloat();
						edgePoints[i].velocityX = inBuffer.getFloat();
						edgePoints[i].velocityY = inBuffer.getFloat();
						edgePoints[i].velocityZ = inBuffer.getFloat();
						edgePoints[i].x = inBuffer.getFloat();
						edgePoints[i].y = inBuffer.getFloat();
						edgePoints[i].z = inBuffer.getFloat();
						edgePoints[i].throttle = inBuffer.getFloat();
						// Each float is added to a byte, and compound assignment narrows the sum
						// back to a byte, matching the sum built in writeFullState; z is left out
						// on both sides.
						checksum += edgePoints[i].steering;
						checksum += edgePoints[i].rotationX;
						checksum += edgePoints[i].rotationY;
						checksum += edgePoints[i].rotationZ;
						checksum += edgePoints[i].velocityX;
						checksum += edgePoints[i].velocityY;
						checksum += edgePoints[i].velocityZ;
						checksum += edgePoints[i].x;
						checksum += edgePoints[i].y;
						checksum += edgePoints[i].throttle;
						valueB = inBuffer.get();
					}
					valueA = inBuffer.get();
					// A checksum mismatch is only printed; the car values already read stay
					// applied.
					if (checksum != valueA)
						System.out.println(checksum + " " + valueA);
				}
			}
		}
	}

	/**
	 * These three helpers set the isDemo and finished2 flag pair together, so the pair only ever
	 * changes as a unit.
	 */
	public static void enableSecondPlayer()
	{
		RaceScreen.isDemo = true;
		RaceScreen.finished2 = false;
	}

	public static void enableReplay()
	{
		RaceScreen.isDemo = false;
		RaceScreen.finished2 = true;
	}

	public static void disableModes()
	{
		RaceScreen.isDemo = false;
		RaceScreen.finished2 = false;
	}

	private void updateSprites()
	{
		// Each of the six panels moves up 2 units per call. Once it is more than 20% of the screen
		// height above the top, it wraps to the bottom with the next credit line. For example,
		// with a height of 800 it wraps after passing -160.
		hudPanelB.posY -= 2.0F;
		if (hudPanelB.posY < -Display.height * 0.2F)
		{
			hudPanelB.posY = Display.height;
			hudPanelB.setText(creditLines[bubbleCount]);
			// bubbleCount stops at the last index, so panels that wrap after the text runs out
			// repeat the final line.
			if (bubbleCount < creditLines.length - 1)
				bubbleCount += 1;
		}

		hudPanelC.posY -= 2.0F;
		if (hudPanelC.posY < -Display.height * 0.2F)
		{
			hudPanelC.posY = Display.height;
			hudPanelC.setText(creditLines[bubbleCount]);
			if (bubbleCount < creditLines.length - 1)
				bubbleCount += 1;
		}

		hudPanelD.posY -= 2.0F;
		if (hudPanelD.posY < -Display.height * 0.2F)
		{
			hudPanelD.posY = Display.height;
			hudPanelD.setText(creditLines[bubbleCount]);
			if (bubbleCount < creditLines.length - 1)
				bubbleCount += 1;
		}

		hudPanelE.posY -= 2.0F;
		if (hudPanelE.posY < -Display.height * 0.2F)
		{
			hudPanelE.posY = Display.height;
			hudPanelE.setText(creditLines[bubbleCount]);
			if (bubbleCount < creditLines.length - 1)
				bubbleCount += 1;
		}

		hudPanelF.posY -= 2.0F;
		if (hudPanelF.posY < -Display.height * 0.2F)
		{
			hudPanelF.posY = Display.height;
			hudPanelF.setText(creditLines[bubbleCount]);
			if (bubbleCount < creditLines.length - 1)
				bubbleCount += 1;
		}

		hudPanelG.posY -= 2.0F;
		if (hudPanelG.posY < -Display.height * 0.2F)
		{
			// The last panel wraps only while unused lines remain; otherwise it keeps rising.
			if (bubbleCount < creditLines.length - 1)
			{
				hudPanelG.posY = Display.height;
				hudPanelG.setText(creditLines[bubbleCount]);
				if (bubbleCount < creditLines.length - 1)
					bubbleCount += 1;
			}
		}
		
		// Once the last panel is a full screen height above the top, the credits end and the
		// career menu opens.
		if ( hudPanelG.posY < -Display.height )
		{
			ScreenRouter.show( "careerMenu" );
		}
	}

	// serializes the local car's state
	private void writeDeltaState()
	{
		// Rewinding lets the same backing bytes be reused for every packet; the previous packet is
		// overwritten.
		dataBuffer2.rewind();
		// building packet header
		dataBuffer2.put(msgDrive);
		dataBuffer2.put(magicByte);
		dataBuffer2.put(detailLevel);
		// building packet body
		dataBuffer2.put((byte) carSelection.playerIndex);
		// The tick is truncated to an int to match the int that readDeltaState reads.
		dataBuffer2.putInt((int) elapsedTicks);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].steering);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].rotationX);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].rotationY);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].rotationZ);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].x);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].y);
		dataBuffer2.putFloat(cars[carSelection.playerIndex].z);
		// Throttle is sent as a byte, scaled by 128, so 0.5 is sent as 64.
		dataBuffer2.put((byte) (cars[carSelection.playerIndex].throttle * 0x80));
		// appending a trailing zero byte
		byte theMoon = 0;
		// Trailing byte that readDeltaState reads into its id variable; the packet totals 38
		// bytes.
		dataBuffer2.put(theMoon);
	}

	// serializes full game state
	private void writeFullState()
	{
		// Each full packet is 7 header bytes, 45 bytes per car and one checksum byte, so six cars
		// need 278 bytes.
		dataBuffer.rewind();
		// building packet header
		dataBuffer.put(msgStart);
		dataBuffer.put(magicByte);
		dataBuffer.put(detailLevel);

		dataBuffer.putInt((int) elapsedTicks);
		// building packet body

		byte checksum = 0;
		// The checksum sums every field except z, each narrowed to a byte, and readFullState
		// recomputes it the same way.
		for (int i = 0; i < cars.length; ++i)
		{
			checksum += cars[i].steering;
			checksum += cars[i].rotationX;
			checksum += cars[i].rotationY;
			checksum += cars[i].rotationZ;
			checksum += cars[i].velocityX;
			checksum += cars[i].velocityY;
			checksum += cars[i].velocityZ;
			checksum += cars[i].x;
			checksum += cars[i].y;
			checksum += cars[i].throttle;

			dataBuffer.putFloat(cars[i].steering);
			dataBuffer.putFloat(cars[i].rotationX);
			dataBuffer.putFloat(cars[i].rotationY);
			dataBuffer.putFloat(cars[i].rotationZ);
			dataBuffer.putFloat(cars[i].velocityX);
			dataBuffer.putFloat(cars[i].velocityY);
			dataBuffer.putFloat(cars[i].velocityZ);
			dataBuffer.putFloat(cars[i].x);
			dataBuffer.putFloat(cars[i].y);
			dataBuffer.putFloat(cars[i].z);
			dataBuffer.putFloat(cars[i].throttle);

			// Spacer byte after each car, skipped by readFullState.
			byte theGauntlet = 0;
			dataBuffer.put(theGauntlet);
		}
		// append the checksum

		dataBuffer.put(checksum);
	}
}
