/*
 * Prepares a race screen before play starts: it picks the track and cars from the mode flags,
 * loads the assets, sorts the track's mesh groups into arrays, and turns every car into a tuned,
 * assembled scene node. The modes are a one-shot cup run that becomes the online race, a challenge
 * read from the challenge Racer, a time trial (finished2) that loads a saved record, and a plain
 * race. Most of the setup state lives in public static fields that the menus fill in before
 * setupRace runs and that the race reads later. Asset loading sits inside one try block. The car
 * loop then depends on cars, opponentCars, skinTextures and effects being filled, and it ends with
 * finishLoading followed by prepareStart.
 */
package net.po.pequenosvelozes.race;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import net.po.enceladus.assets.Model;
import net.po.enceladus.assets.Texture;
import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.core.input.InputListener;
import net.po.enceladus.core.session.Session;
import net.po.enceladus.core.shaders.Shader;
import net.po.enceladus.core.shaders.ShaderPrograms;
import net.po.enceladus.graphics.Animation;
import net.po.enceladus.graphics.Cursor;
import net.po.enceladus.graphics.Marker;
import net.po.enceladus.graphics.Part;
import net.po.enceladus.graphics.SceneNode;
import net.po.enceladus.graphics.Shadow;
import net.po.enceladus.graphics.Sprite;
import net.po.enceladus.graphics.TextLabel;
import net.po.enceladus.graphics.mesh.Backdrop;
import net.po.enceladus.graphics.mesh.Material;
import net.po.enceladus.graphics.mesh.Mesh;
import net.po.enceladus.graphics.ui.Button;
import net.po.enceladus.graphics.ui.Panel;
import net.po.enceladus.graphics.ui.SceneView;
import net.po.enceladus.graphics.ui.WidgetListener;
import net.po.pequenosvelozes.GameData;
import net.po.pequenosvelozes.GameShaders;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.entities.info.RaceInfo;
import net.po.pequenosvelozes.entities.tracks.LapSample;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;

/**
 * The race screen.
 */
public final class RaceScreen extends Screen implements WidgetListener, InputListener {

	private static byte phaseA = 1, phaseB = 2;
	/* Texture coordinates for the HUD panels */
	private static float[] uvLane1 = new float[] {.0f, .19f, 1.0f, .19f, 1.0f, .001f, .0f, .19f,
		1.0f, .001f, .0f, .001f};
	/**
	 * Like uvLane1, each array holds six u,v pairs, two triangles making one quad. The five HUD
	 * arrays take successive horizontal bands of one texture: v .001 to .19, .201 to .39, .41 to
	 * .59, .61 to .79, and .8 to 1, with a thin gap between bands.
	 */
	private static float[] uvLane2 = new float[] {.0f, .39f, 1.0f, .39f, 1.0f, .201f, .0f, .39f,
		1.0f, .201f, .0f, .201f};
	private static float[] uvLane3 = new float[] {.0f, .59f, 1.0f, .59f, 1.0f, .41f, .0f, .59f, 1.0f,
		.41f, .0f, .41f};
	private static float[] uvRect3 = {.0f, .79f, 1f, .79f, 1f, .61f, .0f, .79f, 1.0f, .61f, .0f,
		.61f};
	private static float[] uvRect4 = {.0f, 1f, 1f, 1f, 1f, .8f, .0f, 1f, 1.0f, .8f, .0f, .8f};

	/* Texture coordinates for the button states */
	private static float[] uvLane4 = new float[] {.0f, 1f, 1f, 1f, 1f, .75f, .0f, 1f, 1f, .75f, .0f,
		.75f};
	/**
	 * uvRect6 and uvRect7 hold the same band as uvLane4, v .75 to 1. Three of the four state UV
	 * sets given to setStateUvs therefore show the same image, and uvLane5 takes the band below, v
	 * .5 to .75.
	 */
	private static float[] uvRect6 = {.0f, 1f, 1.0f, 1f, 1f, .75f, .0f, 1f, 1.0f, .75f, .0f, .75f};
	private static float[] uvRect7 = {.0f, 1f, 1.0f, 1f, 1f, .75f, .0f, 1f, 1.0f, .75f, .0f, .75f};
	private static float[] uvLane5 = new float[] {.0f, .75f, 1.0f, .75f, 1.0f, .5f, .0f, .75f, 1f,
		.5f, .0f, .5f};

	/* Saved record of the current time trial track */
	protected static SaveRecord sharedState = new SaveRecord();
	/* Used when no saved record could be loaded */
	private static SaveRecord emptyTrackCache = new SaveRecord();

	/**
	 * Read only when hasReplayData is set. It gives the player car index, the mirrored flag and
	 * the connected flag of each other player.
	 */
	public static Session carSelection;
	/* Track of the race */
	public static Track menuController;
	/**
	 * setupRace consumes this flag: it turns on isOnline, clears the flag and saves the career, so
	 * it affects a single setup.
	 */
	public static boolean cupMode = false;
	public static boolean isDemo;
	public static boolean hasReplayData = false;
	private static boolean invertSteer = false;
	/* Time trial */
	public static boolean finished2;
	public static boolean paused = false;
	public static long elapsedMillis = 0L;
	public static long bestMillis = 0L;
	public static long lapMillis = 0L;
	public static String playerName = "";
	/* Skin index of the player car */
	public static int counter = 0;
	/**
	 * setupRace sets this per mode: 10 for the online race, challenge.maxLaps for a challenge, 2
	 * for a time trial, 3 otherwise.
	 */
	private static int screenPhase = 3;
	/* Skin index of each opponent car */
	private static int[] carSkinIndex = new int[5];
	/**
	 * Slot i describes cars[i + 1], effects[i + 1] and carSkinIndex[i]. setupRace fills any slot
	 * still null with GameData.isoPhases[0].
	 */
	public static final CarData[] opponentCars = new CarData[5];
	public static boolean hardSteering;
	/**
	 * Read only when challengeMode is set. Its checkpoints array supplies the player car at index
	 * 0 and the opponents at 1 to 5.
	 */
	public static Racer challenge = null;
	public static final int[] carIndex = new int[6];
	public static boolean challengeMode;
	public static int currentLap;
	public static CarData playerCar;
	public static RaceInfo raceInfo;

	private Button hudSpeedBar, hudBoostBar;
	private Panel backgroundC;
	private Texture arrowTexture, arrowTexture2;
	private Mesh[] carParts;
	private Mesh[] groundMeshes;
	private Part rearRightWheel;
	private Mesh[] bodyModels, checkpoints, lightModels;
	private Part rearLeftWheel;
	private Part bodyPart;
	private Mesh[] boostZones, jumpZones;
	private Mesh[] decalModels;
	private Part frontRightWheel;
	private Sound explosionSound, hornSound, bumpSound, groundSound, audioPlayer;
	private Part othersPart, frontLeftWheel;
	private Cursor cursor;
	private float countdown;
	private Button calibrateButton;
	private Backdrop backdrop;
	private ArrayList carList;
	/**
	 * Allocated, with 1800 entries, only on the time trial path.
	 */
	private LapSample[] lapData;
	private Panel background;
	private ByteBuffer dataBuffer2 = ByteBuffer.wrap(dataBytes, 0, 42);
	/**
	 * Stays null unless the loaded or fallback record carries lap data.
	 */
	private LapSample[] replayLaps = null;
	private Button exitYesButton;
	private Button exitNoButton;
	private Animation rightButton;
	private Sprite bodyMaterial;
	private TextLabel bestTimeFormat;
	private Marker markerA, markerB, markerC, markerD, markerE;
	/* Benchmark mode */
	private boolean initialized = false;
	/**
	 * Starts null, yet setupRace calls methods on it directly, so it must be assigned before
	 * setupRace runs.
	 */
	private SceneView camera = null;
	/**
	 * Length of the sorted checkpoints array, set in setupRace.
	 */
	private int checkpointCount;

	/**
	 * Loads the resources of the race. A failed load is logged and
	 * the setup goes on.
	 */
	@Override
	public final void setupRace() {
		// A pending cup run becomes the online race exactly once: the flag is cleared and the
		// career's ending flag saved before any asset loads.
		if (cupMode) {
			isOnline = true;
			cupMode = false;
			careerSave.endingShown = true;
			saveGame();
		} else {
			isOnline = false;
		}
		// A special player name turns on the benchmark mode
		initialized = "benchmarkme#".equals(controlSettings.playerName);
		// free the menu images
		Resources.unload("back.jpg");
		Resources.unload("title.png");
		Resources.unload("frame.jpg");
		// Requests a collection right after the menu images are dropped, so that memory can be
		// reclaimed before the race assets are loaded.
		System.gc();
		shapeA.release();
		// Falls back to the first isoPhases car when no player car was chosen.
		playerCar = playerCar == null ? GameData.isoPhases[0] : playerCar;
		// The online race ignores the menu choices: a fixed track, index 5, and fixed cars from
		// the three phase groups, with the challenge, steering, time trial and demo flags cleared.
		if (isOnline) {
			menuController = GameData.defaultTracks[5];
			playerCar = GameData.phaseGroupB[1];
			opponentCars[4] = GameData.phaseGroupB[3];
			opponentCars[3] = GameData.phaseGroupA[1];
			opponentCars[2] = GameData.phaseGroupA[3];
			opponentCars[1] = GameData.phaseGroupC[2];
			opponentCars[0] = GameData.phaseGroupC[3];
			challengeMode = false;
			hardSteering = false;
			finished2 = false;
			isDemo = false;
			screenPhase = 10;
		} else if (challengeMode) {
			menuController = challenge.shape;
			playerCar = challenge.checkpoints[0];
			opponentCars[0] = challenge.checkpoints[1];
			opponentCars[1] = challenge.checkpoints[2];
			opponentCars[2] = challenge.checkpoints[3];
			opponentCars[3] = challenge.checkpoints[4];
			opponentCars[4] = challenge.checkpoints[5];
			// The challenge mode selects steering or time trial: MODE_SLOW sets hardSteering and
			// MODE_FAST sets finished2; any other mode leaves both false.
			hardSteering = challenge.mode == Racer.MODE_SLOW;
			finished2 = challenge.mode == Racer.MODE_FAST;
			isDemo = false;
			screenPhase = challenge.maxLaps;
		} else if (finished2) {
			// Every one of the 1800 slots gets its own LapSample object, so later code can use any
			// index without a null check.
			lapData = new LapSample[1800];
			for (int i0 = 0; i0 < lapData.length; i0++)
				lapData[i0] = new LapSample();
			stateReloaded = false;
			if (hardSteering) {
				if ("B".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTBI;
				if ("A".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTAI;
				if ("S".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTSI;
			} else {
				if ("B".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTBN;
				if ("A".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTAN;
				if ("S".equals(playerCar))
					bestTimeRecord = menuController.bestLapTimeTTSN;
			}
			try {
				// The record is reloaded only when none is cached or the cached one's trackId
				// differs from the track's ghostFile. stateReloaded is set before the attempt, so
				// it is true even if the load throws.
				if (sharedState == null || sharedState.trackId != menuController.ghostFile) {
					stateReloaded = true;
					// load the saved record for this track
					sharedState = (SaveRecord)Resources.loadObject(
							hardSteering ? "i" : "n_" + playerCar.speedRating + "_" + menuController.ghostFile,
							"/Android/data/net.po.pequenosvelozes/files/", SaveRecord.class);
				}
			} catch (Exception e) {
				// A thrown exception is only printed; sharedState keeps whatever it held before
				// the attempt.
				e.printStackTrace();
			}
			// A load that returned null falls back to the shared empty record, so the reads of
			// lapData and carModel below need no null check.
			if(null == sharedState)
				sharedState = emptyTrackCache;
			if(null != sharedState.lapData)
				replayLaps = sharedState.lapData;
			screenPhase = 2;
		} else
			screenPhase = 3;
		// All asset loading shares this try block. An exception skips the rest of the block, but
		// setup still goes on below with whatever was assigned up to that point.
		try {
			arrowTexture = Resources.loadTexture("track01/arrow.jpg");
			arrowTexture2 = Resources.loadTexture("track01/arrow2.jpg");
			hudButtonK.texture = arrowTexture;
			// load the sounds
			audioPlayer = Resources.loadSound("engine.ogg");
			explosionSound = Resources.loadSound("explosion.ogg");
			audioPlayer.playMode = 2;
			hornSound = Resources.loadSound("horn.ogg");
			bumpSound = Resources.loadSound("bump.ogg");
			groundSound = Resources.loadSound("ground.ogg");
			// Six skid sounds, skid1.ogg to skid6.ogg, fill buffers 0 to 5.
			buffers[0] = Resources.loadSound("skid" + 1 + ".ogg");
			buffers[1] = Resources.loadSound("skid" + 2 + ".ogg");
			buffers[2] = Resources.loadSound("skid" + 3 + ".ogg");
			buffers[3] = Resources.loadSound("skid" + 4 + ".ogg");
			buffers[4] = Resources.loadSound("skid" + 5 + ".ogg");
			buffers[5] = Resources.loadSound("skid" + 6 + ".ogg");
			// load the track model
			rankings[0] = new SceneNode(.0f, .0f, .0f);
			// The track node is replaced by whatever loadModel returns, loaded at scale 1.7 with
			// meshByName passed along; the cars below use 0.2.
			rankings[0] = Resources.loadModel(rankings[0],
					menuController.jetFile, meshByName, 1.7f);
			// fall back to the default car
			if (finished2 && null != sharedState.lapData)
				opponentCars[0] = GameData.isoPhases[sharedState.carModel];
			else if (opponentCars[0] == null)
				opponentCars[0] = GameData.isoPhases[0];
			if (opponentCars[1] == null)
				opponentCars[1] = GameData.isoPhases[0];
			if (opponentCars[2] == null)
				opponentCars[2] = GameData.isoPhases[0];
			if (opponentCars[3] == null)
				opponentCars[3] = GameData.isoPhases[0];
			if (opponentCars[4] == null)
				opponentCars[4] = GameData.isoPhases[0];
			// car shadows
			effects[0] = new Shadow();
			// Shadow slot 0 belongs to the player and slots 1 to 5 to opponentCars 0 to 4, the
			// same numbering that cars and skinTextures use.
			effects[0].texture = Resources.loadTexture(
					playerCar.shadowFile);
			effects[1] = new Shadow();
			effects[1].texture = Resources.loadTexture(
					opponentCars[0].shadowFile);
			effects[2] = new Shadow();
			effects[2].texture = Resources.loadTexture(
					opponentCars[1].shadowFile);
			effects[3] = new Shadow();
			effects[3].texture = Resources.loadTexture(
					opponentCars[2].shadowFile);
			effects[4] = new Shadow();
			effects[4].texture = Resources.loadTexture(
					opponentCars[3].shadowFile);
			effects[5] = new Shadow();
			effects[5].texture = Resources.loadTexture(
					opponentCars[4].shadowFile);
			// car models
			cars[0] = new Driver((byte)0);
			// Each Driver is created and then replaced by the node loadModel returns, cast back to
			// Driver, so a model loader returning another type throws ClassCastException inside
			// the try.
			cars[0] = (Driver)Resources.loadModel(cars[0],
					playerCar.modelFile, null, 0.2f);
			cars[1] = new Driver((byte)0);
			cars[1] = (Driver)Resources.loadModel(cars[1],
					opponentCars[0].modelFile, null, 0.2f);
			cars[2] = new Driver((byte)0);
			cars[2] = (Driver)Resources.loadModel(cars[2],
					opponentCars[1].modelFile, null, 0.2f);
			cars[3] = new Driver((byte)0);
			cars[3] = (Driver)Resources.loadModel(cars[3],
					opponentCars[2].modelFile, null, 0.2f);
			cars[4] = new Driver((byte)0);
			cars[4] = (Driver)Resources.loadModel(cars[4],
					opponentCars[3].modelFile, null, 0.2f);
			cars[5] = new Driver((byte)0);
			cars[5] = (Driver)Resources.loadModel(cars[5],
					opponentCars[4].modelFile, null, 0.2f);
			// an opponent uses skin 0 where its own skin is the player's one
			int count = counter == 1 ? 0 : 1;
			// Opponent i normally uses skin i + 1; the one whose skin would equal the player's
			// takes skin 0 instead. For example, counter 3 gives skins 1, 2, 0, 4, 5.
			carSkinIndex[0] = count;
			count = counter == 2 ? 0 : 2;
			carSkinIndex[1] = count;
			count = counter == 3 ? 0 : 3;
			carSkinIndex[2] = count;
			count = counter == 4 ? 0 : 4;
			carSkinIndex[3] = count;
			count = counter == 5 ? 0 : 5;
			carSkinIndex[4] = count;
			// skin textures
			skinTextures[0] = Resources.loadTexture(
					playerCar.skinFiles[counter]);
			skinTextures[1] = Resources.loadTexture(
					opponentCars[0].skinFiles[carSkinIndex[0]]);
			skinTextures[2] = Resources.loadTexture(
					opponentCars[1].skinFiles[carSkinIndex[1]]);
			skinTextures[3] = Resources.loadTexture(
					opponentCars[2].skinFiles[carSkinIndex[2]]);
			skinTextures[4] = Resources.loadTexture(
					opponentCars[3].skinFiles[carSkinIndex[3]]);
			skinTextures[5] = Resources.loadTexture(
					opponentCars[4].skinFiles[carSkinIndex[4]]);
			// Every model of origin gets the track's sky texture, and the camera's sky uses the
			// same file.
			Model[] multiLocation = origin.getModels();
			for (int j0 = 0, length4B = multiLocation.length; j0 < length4B; j0++)
				multiLocation[j0].material.texture = Resources.loadTexture(
						menuController.sky);
			camera.skyTexture = Resources.loadTexture(menuController.sky);
			setLightDirection(accelBuffer, diffuseLight, magBuffer);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both HUD bars share the four state UV sets, in the order normal band, two copies of the
		// top band, lower band.
		hudBoostBar.setStateUvs(uvLane4, uvRect7, uvRect6, uvLane5);
		hudSpeedBar.setStateUvs(uvLane4, uvRect7, uvRect6, uvLane5);
		// Cars are listed in index order, 0 (player slot) to 5.
		carList = new ArrayList();
		carList.add(cars[0]);
		carList.add(cars[1]);
		carList.add(cars[2]);
		carList.add(cars[3]);
		carList.add(cars[4]);
		carList.add(cars[5]);
		Mesh e0;
		HashMap tag;
		ArrayList meshes;
		// Each shape's mesh groups are flattened the same way: every list in the group map is
		// walked and its meshes appended. HashMap order is unspecified, so the arrays whose order
		// matters are sorted afterwards.
		tag = shapeB.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		// carParts alone uses MeshComparator; the later sorted arrays rely on Mesh's natural
		// ordering.
		Collections.sort(meshes, new MeshComparator());
		carParts = (Mesh[])meshes
				.toArray(new Mesh[0]);
		tag = shapeA.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		// Ground meshes keep map order; they serve as the shadow receiver set further down.
		groundMeshes = (Mesh[])meshes
				.toArray(new Mesh[0]);
		tag = shapeC.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
				// Boost zone groups that have a material get the default game shader with params
				// {0, .001}; groups without a material are skipped.
				Material mat = e0.getGroup().material;
				if(null != mat) {
					mat.setShader(GameShaders.defaultShader);
					mat.params = new float[] {.0f, .001f};
				}
			}
		}
		boostZones = (Mesh[])meshes
				.toArray(new Mesh[0]);
		// shapeD's meshes get no array of their own; this list is kept and merged into jumpZones
		// below.
		tag = shapeD.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		tag = sallFilter.getMeshGroups();
		ArrayList meshes1 = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				// A mesh name that is not a decimal integer throws NumberFormatException here,
				// outside any try, and ends setup.
				e0.role = Mesh.ROLE_CHECKPOINT;
				// the mesh name holds its number
				e0.number = Integer.parseInt(e0.name);
				meshes1.add(e0);
				// Checkpoint meshes also go into the shared checkpointList, and from there into
				// jumpZones.
				checkpointList.add(e0);
			}
		}
		tag = shapeE.getMeshGroups();
		ArrayList meshes2 = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes2.add(e0);
			}
		}
		// jumpZones ends up as shapeE's meshes, then shapeD's, then the numbered checkpoint
		// meshes, in that order and unsorted.
		meshes2.addAll(meshes);
		meshes2.addAll(meshes1);
		jumpZones = (Mesh[])meshes2
				.toArray(new Mesh[0]);
		tag = shapeH.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		Collections.sort(meshes);
		lightModels = (Mesh[])meshes
				.toArray(new Mesh[0]);
		tag = sectorFilter.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		Collections.sort(meshes);
		checkpoints = (Mesh[])meshes
				.toArray(new Mesh[0]);
		// checkpointCount is taken after sorting, so it counts sectorFilter's meshes, not the
		// numbered ones from sallFilter.
		checkpointCount = checkpoints.length;
		tag = shapeI.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				meshes.add(e0);
			}
		}
		Collections.sort(meshes);
		decalModels = (Mesh[])meshes
				.toArray(new Mesh[0]);
		tag = cameraFilter.getMeshGroups();
		meshes = new ArrayList();
		for (Iterator it1 = tag.values().iterator(); it1.hasNext();) {
			ArrayList array = (ArrayList)it1.next();
			for (Iterator it00 = array.iterator(); it00.hasNext();) {
				e0 = (Mesh)it00.next();
				// "sta" marks static meshes, "dyn" dynamic ones
				String type = e0.getType();
				// A type containing both markers counts as static because "sta" is tested first. A
				// null or unmarked type leaves mobility unchanged.
				if(null != type && type.contains("sta"))
					e0.mobility = 1;
				else if(null != type && type.contains("dyn"))
					e0.mobility = 0;
				meshes.add(e0);
			}
		}
		Collections.sort(meshes);
		bodyModels = (Mesh[])meshes
				.toArray(new Mesh[0]);
		// meshes that receive the shadows
		String[] validMeshes = ("track" + "," + "grass" +
				"," + "shdrcv" + "," + "ground").split(",");
		// Shadow receivers are set only above detail 3. The track passes the four receiver names
		// along with groundMeshes, while each car passes null for the names.
		if (controlSettings.detail > 3) {
			rankings[0].setShadowReceivers(groundMeshes, validMeshes);
			for (int i1 = 0; i1 < cars.length; i1++)
				if (null != cars[i1]) {
					cars[i1].setShadowReceivers(groundMeshes, null);
				}
		}
		// With session data, the car at playerIndex is the player's, opponent i copies its
		// connected flag to cars[i + 1], and car 0 is always connected. Otherwise car 0 is the
		// player, controlled locally except in the online race.
		if (hasReplayData && null != carSelection) {
			invertSteer = carSelection.mirrored;
			cars[carSelection.playerIndex].playerControlled = true;
			currentCar = carSelection.playerIndex;
			for (int i0 = 0; i0 < carSelection.players.length; i0++)
				cars[i0 + 1].connected = carSelection.players[i0].connected;
			cars[0].connected = true;
		} else {
			currentCar = 0;
			invertSteer = false;
			cars[0].playerControlled = !isOnline;
		}
		// A null or empty player name shows as "Player" on the current car.
		if (controlSettings.playerName != null
				&& controlSettings.playerName.length() > 0)
			cars[currentCar].name = controlSettings.playerName;
		else
			cars[currentCar].name = "Player";
		// speed loss from one opponent to the next and top speed factor
		float diff = (controlSettings.dificulty == 0 ? .05f
				: (controlSettings.dificulty == 1 ? .04f : .03f));
		// Difficulty 0 gives diff .05 and max .9, 1 gives .04 and .95, and any other value gives
		// .03 and .98.
		float max = (controlSettings.dificulty == 0 ? .9f
				: (controlSettings.dificulty == 1 ? .95f : .98f));
		// A challenge overrides both values; a non-positive speedStep or speedFactor falls back to
		// .05 or .9.
		if (challengeMode) {
			if (challenge.speedStep > 0.0f)
				diff = challenge.speedStep;
			else
				diff = .05f;
			if (challenge.speedFactor > 0.0f)
				max = challenge.speedFactor;
			else
				max = .9f;
		}
		int difficulty = challengeMode
				? challenge.difficulty
				: controlSettings.dificulty;
		// The online race removes the spread: every opponent runs at full factor 1 and difficulty
		// 0.
		if (isOnline) {
			diff = 0.0f;
			max = 1.0f;
			difficulty = 0;
		}
		// A time trial outside a challenge always uses the top multiplier, difficulty 2.
		if (!challengeMode && finished2)
			difficulty = 2;
		// i2 counts only the non-player cars, so opponentCars[i2] pairs with the cars that skip
		// currentCar. With currentCar 2, cars 0, 1, 3, 4 and 5 take opponents 0 to 4.
		int i2 = -1;
		for (int k1 = 0; k1 < cars.length; k1++) {
			if (k1 != currentCar) {
				i2++;
				cars[k1].name = opponentCars[i2].getOpponentName(i2);
				if (!finished2) {
					// The opponent's body material is cloned, so the shader, params and skin set
					// here stay on this car's part and leave the base material untouched.
					Material material = cars[k1].getMesh("body").baseMaterial.clone();
					cars[k1].getPart("body").color = opponentCars[i2].colors[carSkinIndex[i2]];
					// Shader by detail: above 3 high, above 2 medium, above 0 simple, each only
					// when the simple program exists; otherwise no shader.
					if (ShaderPrograms.simple != null && controlSettings.detail > 3) {
						material.setShader(ShaderPrograms.high);
						material.params = new float[] {.75f, 1.08f};
					} else if (ShaderPrograms.simple != null && controlSettings.detail > 2) {
						material.setShader(ShaderPrograms.medium);
						material.params = new float[] {.75f, 1.08f};
					} else if (ShaderPrograms.simple != null && controlSettings.detail > 0) {
						material.setShader(ShaderPrograms.simple);
						material.params = new float[] {.75f, 1.08f};
					} else {
						material.setShader((Shader)null);
					}
					material.texture = skinTextures[k1];
					cars[k1].getPart("body").material = material;
				}
				// The two branches differ only in suspension, times 4 with hardSteering and times
				// 1.2 otherwise; traction is doubled in both, and turnFactor takes the car's mass.
				if (hardSteering) {
					Driver ai = cars[k1];
					CarData sy = opponentCars[i2];
					// f9 drops with the car index k1. For example, at difficulty 1 and car 3: f9 =
					// .95 - .04 * 3 = .83 and f1 = 1.25, so baseSpeed = topSpeed * 1.0375, and
					// braking and drag are scaled by .83 too.
					float f9 = max - diff * k1;
					float f1 = (difficulty == 1
							? 1.25f
							: (difficulty == 2 ? 1.4f : 1.1f));
					ai.baseSpeed = sy.topSpeed * f1 * f9;
					ai.grip = sy.grip;
					ai.braking = f1 * sy.braking * f9;
					ai.acceleration = sy.acceleration;
					ai.downforce = sy.downforce;
					ai.turnFactor = sy.mass;
					ai.dragFactor = sy.dragFactor * f9;
					ai.turning = sy.turning;
					ai.suspension = sy.suspension * 4f;
					ai.traction = sy.traction * 2f;
					ai.price = sy.price;
					CarData.applyTuning(ai);
				} else {
					Driver ai = cars[k1];
					CarData sy = opponentCars[i2];
					float f9 = max - diff * k1;
					float f1 = (difficulty == 1
							? 1.25f
							: (difficulty == 2 ? 1.4f : 1.1f));
					ai.baseSpeed = sy.topSpeed * f1 * f9;
					ai.grip = sy.grip;
					ai.braking = f1 * sy.braking * f9;
					ai.acceleration = sy.acceleration;
					ai.downforce = sy.downforce;
					ai.turnFactor = sy.mass;
					ai.dragFactor = sy.dragFactor * f9;
					ai.turning = sy.turning;
					ai.suspension = sy.suspension * 1.2f;
					ai.traction = sy.traction * 2f;
					ai.price = sy.price;
					CarData.applyTuning(ai);
				}
			} else {
				// The player's car uses its base material directly, without cloning, and its skin
				// comes from playerCar.colors[counter].
				Material material = cars[k1].getMesh("body").baseMaterial;
				material.texture = skinTextures[k1];
				cars[k1].getPart("body").color = playerCar.colors[counter];
				if (ShaderPrograms.simple != null && controlSettings.detail > 3) {
					material.setShader(ShaderPrograms.high);
					material.params = new float[] {.75f, 1.08f};
				} else if (ShaderPrograms.simple != null
						&& controlSettings.detail > 2) {
					material.setShader(ShaderPrograms.medium);
					material.params = new float[] {.75f, 1.08f};
				} else if (ShaderPrograms.simple != null
						&& controlSettings.detail > 0) {
					material.setShader(ShaderPrograms.simple);
					material.params = new float[] {.75f, 1.08f};
				} else {
					material.setShader((Shader)null);
				}
				if (hardSteering) {
					CarData sy = playerCar;
					Driver ai = cars[k1];
					float f1 = (difficulty == 1
							? 1.25f
							: (difficulty == 2 ? 1.4f : 1.1f));
					// The player's speed and braking get only the difficulty multiplier f1, never
					// the spread factor f9.
					ai.baseSpeed = sy.topSpeed * f1;
					ai.grip = sy.grip;
					ai.braking = f1 * sy.braking;
					ai.acceleration = sy.acceleration;
					ai.downforce = sy.downforce;
					ai.turnFactor = sy.mass;
					ai.dragFactor = sy.dragFactor;
					ai.turning = sy.turning;
					ai.suspension = sy.suspension * 4f;
					ai.traction = sy.traction * 2f;
					ai.price = sy.price;
					CarData.applyTuning(ai);
				} else {
					CarData sy = playerCar;
					Driver ai = cars[k1];
					float f1 = (difficulty == 1
							? 1.25f
							: (difficulty == 2 ? 1.4f : 1.1f));
					ai.baseSpeed = sy.topSpeed * f1;
					ai.grip = sy.grip;
					ai.braking = f1 * sy.braking;
					ai.acceleration = sy.acceleration;
					ai.downforce = sy.downforce;
					ai.turnFactor = sy.mass;
					ai.dragFactor = sy.dragFactor;
					ai.turning = sy.turning;
					ai.suspension = sy.suspension * 1.2f;
					ai.traction = sy.traction * 2f;
					ai.price = sy.price;
					CarData.applyTuning(ai);
				}
			}
			// The car gets its index and decal meshes, joins the scene, then it and its shadow are
			// initialised before the parts are assembled.
			cars[k1].index = k1;
			cars[k1].setDecalMeshes(decalModels);
			camera.addNode(cars[k1]);
			cars[k1].init();
			effects[k1].init();
			// Front wheels are bounded, centered, axis-aligned and buffered. The rear wheels below
			// are only bounded and centered. A missing wheel or body part throws here; only
			// "others" is optional.
			frontRightWheel = cars[k1].findPart("RFWheel");
			frontRightWheel.computeBounds();
			frontRightWheel.centerOnOrigin();
			frontRightWheel.alignAxis();
			frontRightWheel.buildBuffers();
			frontLeftWheel = cars[k1].findPart("LFWheel");
			frontLeftWheel.computeBounds();
			frontLeftWheel.centerOnOrigin();
			frontLeftWheel.alignAxis();
			frontLeftWheel.buildBuffers();
			rearLeftWheel = cars[k1].findPart("LBWheel");
			rearLeftWheel.computeBounds();
			rearLeftWheel.centerOnOrigin();
			rearRightWheel = cars[k1].findPart("RBWheel");
			rearRightWheel.computeBounds();
			rearRightWheel.centerOnOrigin();
			bodyPart = cars[k1].findPart("body");
			bodyPart.computeBounds();
			bodyPart.centerBase();
			bodyPart.buildBuffers();
			othersPart = cars[k1].findPart("others");
			if (null != othersPart) {
				othersPart.computeBounds();
				othersPart.centerBase();
				othersPart.buildBuffers();
			}
			// The assembled parts are handed to the car; othersPart may be null.
			cars[k1].setBody(bodyPart);
			cars[k1].setOthers(othersPart);
			cars[k1].setFrontRightWheel(frontRightWheel);
			cars[k1].setFrontLeftWheel(frontLeftWheel);
			cars[k1].setRearLeftWheel(rearLeftWheel);
			cars[k1].setRearRightWheel(rearRightWheel);
			// two points along the car inside its bounding box
			float ba = cars[k1].minX;
			float bd = cars[k1].maxX;
			float bb_ = cars[k1].minZ;
			float be = cars[k1].maxZ;
			float bc_ = cars[k1].minY;
			float bf = cars[k1].maxY;
			// The collision radius and width are cut to 70 percent. The back and front points sit
			// at the middle of X and Y, at 25 and 75 percent along Z; for Z from -2 to 2 that
			// gives backZ -1 and frontZ 1.
			cars[k1].radius = cars[k1].radius * .7f;
			cars[k1].hitWidth = (bd - ba) * .7f;
			cars[k1].backX = ((bd - ba) * .5f) + ba;
			cars[k1].backY = ((bf - bc_) * .5f) + bc_;
			cars[k1].backZ = ((be - bb_) * .25f) + bb_;
			cars[k1].frontX = ba + (bd - ba) * .5f;
			cars[k1].frontY = ((bf - bc_) * .5f) + bc_;
			cars[k1].frontZ = bb_ + ((be - bb_) * .75f);
		}
		// The saved camera choice, separate for each steering style, falls back to 0 when it is at
		// or beyond the frame count for that style.
		if (hardSteering) {
			finishCountdown = controlSettings.isoCamera;
			finishCountdown = finishCountdown >= maxFramesSplit ? 0
					: finishCountdown;
		} else {
			finishCountdown = controlSettings.camera;
			finishCountdown = finishCountdown >= maxFramesSolo ? 0
					: finishCountdown;
		}
		// The track node joins the scene after all six cars, and updateCamera runs once the cars
		// are placed.
		camera.addNode(rankings[0]);
		updateCamera();
		// Above detail 0 the player's shadow always shows. Car 1's shadow shows unless this is a
		// challenge time trial, and cars 2 to 5 show theirs only outside a time trial.
		if (controlSettings.detail > 0) {
			camera.addShadow(effects[0]);
			if (!(finished2 && challengeMode))
				camera.addShadow(effects[1]);
			if (!finished2) {
				camera.addShadow(effects[2]);
				camera.addShadow(effects[3]);
				camera.addShadow(effects[4]);
				camera.addShadow(effects[5]);
			}
		}
		// Each HUD panel takes one of the five texture bands defined at the top.
		hudPanelBarH.setUvs(uvRect4);
		hudPanelBarE.setUvs(uvLane1);
		hudPanelBarG.setUvs(uvLane3);
		hudPanelBarI.setUvs(uvRect3);
		hudPanelBarF.setUvs(uvLane2);
		camera.addOverlay(cursor);
		// Loading is marked finished before prepareStart sets up the start, so prepareStart sees
		// every car, mesh array and shadow in place.
		finishLoading();
		prepareStart();
	}
}
