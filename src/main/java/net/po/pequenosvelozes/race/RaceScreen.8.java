/*
 * Builds the race screen's scene in a single create() call: a perspective 3D layer holding an
 * empty model and a skybox, and a HUD layer holding on-screen controls, panels, labels, markers
 * and three dialogs. Mesh parts are registered under short string keys in meshByName, and textures
 * are loaded in one try block whose IOException is logged and rethrown as ResourceException. The
 * dialogs report back to this object, because it is each dialog's listener. The two layers are
 * installed at indices 0 and 1, and isReady is set only after every step has succeeded.
 */
package net.po.pequenosvelozes.race;
import android.util.Log;
import java.io.IOException;
import java.util.HashMap;

import net.po.enceladus.scene.Animation;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.pequenosvelozes.entities.Spark;

/**
 * Implements DialogListener because the exit, upload and calibration dialogs all pass this screen
 * to setListener.
 */
public final class RaceScreen extends net.po.enceladus.core.GameScreen implements net.po.enceladus.scene.ui.DialogListener, net.po.enceladus.core.input.InputListener {

	/**
	 * Static, so one SaveRecord is created at class load and shared by every RaceScreen instance
	 * in the process.
	 */
	protected static net.po.pequenosvelozes.entities.tracks.SaveRecord sharedState = new net.po.pequenosvelozes.entities.tracks.SaveRecord();
	public static boolean isDemo = false;
	public static long bestMillis = 0L;

	private net.po.enceladus.scene.ui.Button calibrateButton;
	
	private net.po.enceladus.texture.Texture buttonUp;
	private net.po.enceladus.texture.Texture buttonDown;
	private net.po.enceladus.texture.Texture buttonLeft;
	private net.po.enceladus.texture.Texture buttonRight;
	private net.po.enceladus.texture.Texture buttonAccel;
	private net.po.enceladus.texture.Texture buttonBrake;
	private net.po.enceladus.texture.Texture buttonPause;
	private net.po.enceladus.texture.Texture buttonMenu;
	private net.po.enceladus.texture.Texture buttonBack;
	private net.po.enceladus.texture.Texture buttonSelect;
	private net.po.enceladus.scene.ui.Dialog background;
	private net.po.enceladus.scene.ui.Dialog uploadDialog;
	private net.po.enceladus.scene.ui.Button exitYesButton;
	private net.po.enceladus.scene.ui.Button exitNoButton;
	private net.po.enceladus.scene.ui.Button hudSpeedBar;
	private net.po.enceladus.scene.ui.Button hudBoostBar;
	private net.po.enceladus.scene.ui.Dialog backgroundC;
	/**
	 * Stays false until the very last statement of create(), so it is never true after a partial
	 * setup.
	 */
	private boolean isReady;
	private net.po.enceladus.texture.Texture finishBanner;
	private net.po.enceladus.texture.Texture dirtTexture;
	private net.po.enceladus.texture.Texture blastTexture;
	private Spark effectTextures;
	private net.po.enceladus.scene.ParticleSystem cursor;
	private net.po.enceladus.scene.Camera camera2;
	/**
	 * Holds a Layer rather than a Camera; it is null until create() and then becomes the
	 * perspective layer set at index 0.
	 */
	private net.po.enceladus.scene.ui.Layer camera = null;
	private Label cameraPosA;
	private Label bestLapTimer;
	private net.po.enceladus.scene.Marker cameraTarget;
	private Animation carNodeFront;
	private Animation leftButton;
	private Animation rightButton;
	private Animation carNodeRight;
	private Animation brakeButton;
	private Animation brakeButton2;
	private Animation boostButton;
	private Animation cameraButton;
	private Sprite lapCounter;
	private Sprite bodyMaterial;
	private Sprite ghostLabel;
	private Sprite hudPanelB;
	private Sprite hudPanelC;
	private Sprite hudPanelD;
	private Sprite hudPanelE;
	private Sprite hudPanelF;
	private Sprite hudPanelG;
	private Sprite hudPanelH;
	private Sprite hudPanelI;
	private Sprite hudPanelJ;
	private Sprite hudPanelK;
	private Sprite hudPanelL;
	private Sprite hudPanelM;
	private Label positionA;
	private Label positionB;
	private Label positionC;
	private Label positionD;
	private Label positionE;
	private Label bestTimeFormat;
	private net.po.enceladus.scene.Marker leftFrontJoint;
	private net.po.enceladus.scene.Marker markerB;
	private net.po.enceladus.scene.Marker leftRearJoint;
	private net.po.enceladus.scene.Marker markerD;
	private net.po.enceladus.scene.Marker bodyJoint;
	private net.po.enceladus.scene.Marker markerF;
	private net.po.enceladus.scene.parts.NodeSet collisionGroupC;
	private net.po.enceladus.scene.parts.NodeSet collisionGroupA;
	private net.po.enceladus.scene.parts.NodeSet collisionGroupB;
	private Animation hudButtonB;
	private Animation hudButtonC;
	private Animation hudButtonD;
	private Animation hudPanelBarE;
	private Animation hudPanelBarF;
	private Animation hudPanelBarG;
	private Animation hudPanelBarH;
	private Animation hudPanelBarI;
	private Animation hudButtonJ;
	private Animation hudButtonK;
	private Sprite bonusA;
	private Sprite bonusB;
	/**
	 * Slot 0 receives a fresh empty Model in create(), so the array must already exist with a
	 * length of at least 1.
	 */
	private net.po.enceladus.scene.Model[] renderers;
	private net.po.enceladus.scene.parts.MeshPart shadowMesh;
	private net.po.enceladus.scene.parts.MeshPart shapeB;
	private net.po.enceladus.scene.parts.MeshPart shapeC;
	private net.po.enceladus.scene.parts.MeshPart shapeD;
	private net.po.enceladus.scene.parts.MeshPart shapeE;
	private net.po.enceladus.scene.parts.MeshPart sallFilter;
	private net.po.enceladus.scene.parts.MeshPart sectorFilter;
	private net.po.enceladus.scene.parts.MeshPart shapeH;
	private net.po.enceladus.scene.parts.MeshPart shapeI;
	private net.po.enceladus.scene.parts.MeshPart cameraFilter;
	/**
	 * Raw map from string keys to MeshPart objects; putting a key a second time replaces the
	 * earlier part.
	 */
	private HashMap meshByName;
	private net.po.enceladus.scene.Model origin;
	/**
	 * These three arrays are handed together to setLightDirection during create().
	 */
	private float[] accelBuffer;
	private float[] diffuseLight;
	private float[] magBuffer;

	@Override
	public final void create() {

		// Built with mode 0, unlike the 3D layer, which uses Layer.PERSPECTIVE.
		final net.po.enceladus.scene.ui.Layer hudLayer = new net.po.enceladus.scene.ui.Layer(0);

		camera = new net.po.enceladus.scene.ui.Layer(net.po.enceladus.scene.ui.Layer.PERSPECTIVE);
		// The vertical extent is fixed at ±8.5, and the horizontal extent is scaled by aspect
		// ratio so the view is not stretched. For example, at 800x480 the right edge is
		// 8.5f*800/480 ≈ 14.17. The float product is formed first, so the division is never
		// truncated.
		camera.bottom = -8.5f;
		camera.top = 8.5f;
		camera.left = -8.5f * net.po.enceladus.core.Display.width / net.po.enceladus.core.Display.height;
		camera.right = 8.5f * net.po.enceladus.core.Display.width / net.po.enceladus.core.Display.height;
		// The map and the mesh parts must be non-null before create() runs, since they are written
		// to directly here. shadowMesh, shapeH, shapeI and cameraFilter are registered but never
		// enabled in this method.
		sectorFilter.enabled = true;
		meshByName.put("track", shapeB);
		meshByName.put("turbo", shapeC);
		meshByName.put("shmap", shadowMesh);
		meshByName.put("wall", shapeD);
		meshByName.put("sall", sallFilter);
		meshByName.put("vall", shapeE);
		meshByName.put("sector", sectorFilter);
		meshByName.put("spawn", shapeH);
		meshByName.put("waypt", shapeI);
		meshByName.put("cam", cameraFilter);

		// Texture shared by the upload dialog's buttons
		net.po.enceladus.texture.Texture buttonTexture;
		try {

			renderers[0] = new net.po.enceladus.scene.Model();

			// Runs before any resource is loaded, using the arrays held in accelBuffer,
			// diffuseLight and magBuffer.
			setLightDirection(accelBuffer, diffuseLight, magBuffer);

			// The model is normalized, then compiled, then has culling turned off, then is shifted
			// 15 units down the y axis, in that order.
			origin = net.po.enceladus.core.Resources.loadModel(origin, "skybox.jet", null, 400.0f);
			origin.normalize();
			origin.compile();
			origin.setCulling(false);
			origin.translate(0.0f, -15.0f, 0.0f);

			shapeB.enabled = true;
			shapeC.enabled = true;
			shapeD.enabled = true;
			sallFilter.enabled = true;
			shapeE.enabled = true;

			mode = net.po.enceladus.scene.RenderMode.STANDARD;

			// The field names do not match the files; for example, buttonAccel holds green.png.
			// None of these ten textures is used again in create().
			buttonAccel = net.po.enceladus.core.Resources.loadTexture("green.png");
			buttonBrake = net.po.enceladus.core.Resources.loadTexture("red.png");
			buttonBack = net.po.enceladus.core.Resources.loadTexture("finish.png");
			buttonSelect = net.po.enceladus.core.Resources.loadTexture("getready.png");
			buttonUp = net.po.enceladus.core.Resources.loadTexture("first.png");
			buttonDown = net.po.enceladus.core.Resources.loadTexture("second.png");
			buttonLeft = net.po.enceladus.core.Resources.loadTexture("third.png");
			buttonRight = net.po.enceladus.core.Resources.loadTexture("fourth.png");
			buttonPause = net.po.enceladus.core.Resources.loadTexture("fifth.png");
			buttonMenu = net.po.enceladus.core.Resources.loadTexture("sixth.png");

			// panel.png is loaded by five separate calls, one for each bar.
			hudPanelBarG.texture = net.po.enceladus.core.Resources.loadTexture("panel.png");
			hudPanelBarI.texture = net.po.enceladus.core.Resources.loadTexture("panel.png");
			hudPanelBarF.texture = net.po.enceladus.core.Resources.loadTexture("panel.png");
			hudPanelBarE.texture = net.po.enceladus.core.Resources.loadTexture("panel.png");
			hudPanelBarH.texture = net.po.enceladus.core.Resources.loadTexture("panel.png");

			leftButton.texture = net.po.enceladus.core.Resources.loadTexture("leftbt.png");
			rightButton.texture = net.po.enceladus.core.Resources.loadTexture("rightbt.png");
			brakeButton2.texture = net.po.enceladus.core.Resources.loadTexture("turbo.png");
			brakeButton.texture = net.po.enceladus.core.Resources.loadTexture("brake.png");
			carNodeRight.texture = net.po.enceladus.core.Resources.loadTexture("wheel.png");
			// Loaded into a local variable because it is used only for the upload dialog's two
			// buttons.
			buttonTexture = net.po.enceladus.core.Resources.loadTexture("bts.png");
			boostButton.texture = net.po.enceladus.core.Resources.loadTexture("boost.jpg");
			cameraButton.texture = net.po.enceladus.core.Resources.loadTexture("camera.png");

			// These three textures feed the Spark built after the dialogs.
			finishBanner = net.po.enceladus.core.Resources.loadTexture("smoke.jpg");
			blastTexture = net.po.enceladus.core.Resources.loadTexture("blast.jpg");
			dirtTexture = net.po.enceladus.core.Resources.loadTexture("dirt.png");

		} catch (IOException ex) {

			// Any failed load aborts create() here, so the layers are never installed and isReady
			// stays false.
			Log.e("Ex", "Falha carregando... " + ex);
			throw new net.po.enceladus.error.ResourceException("Resource not found: " + ex.getMessage());
		}

		{
			// Both buttons are sized to 9% of display width and then narrowed to 80%. At 800
			// pixels that is 72, narrowed to 57.6. The No button copies Yes's width before Yes is
			// narrowed; swapping these two lines would give No 64% instead.
			background = new net.po.enceladus.scene.ui.Dialog("Are you sure\n you want to exit?\n(Tap back again to exit)");
			exitYesButton = background.getOkButton();
			exitNoButton = background.getCancelButton();
			background.setListener(this);
			exitYesButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
			exitNoButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
			exitNoButton.width = exitYesButton.width * 0.8f;
			exitYesButton.width = exitYesButton.width * 0.8f;
		}

		{
			// Uses the shared bts.png texture and the same 9% size as the exit dialog, but its
			// buttons are not narrowed.
			uploadDialog = new net.po.enceladus.scene.ui.Dialog("Do you want to\nupload your ghost?");
			hudSpeedBar = uploadDialog.getOkButton();
			hudBoostBar = uploadDialog.getCancelButton();
			uploadDialog.setListener(this);
			hudSpeedBar.setTexture(buttonTexture);
			hudBoostBar.setTexture(buttonTexture);
			hudSpeedBar.setSize(net.po.enceladus.core.Display.width * 0.09f);
			hudBoostBar.setSize(net.po.enceladus.core.Display.width * 0.09f);
		}

		// Calibrate Button...
		{
			// show() is called immediately, so calibration is requested as soon as the screen
			// appears. Only the OK button is fetched and relabeled.
			backgroundC = new net.po.enceladus.scene.ui.Dialog("The Sensor needs Calibration.\nHold the device horizontally\nand press OK. \n(click the wheel later to calibrate again)\n");
			calibrateButton = backgroundC.getOkButton();
			calibrateButton.setText("OK");
			backgroundC.show();
			backgroundC.setListener(this);
		}

		// The null and zero arguments leave the remaining Spark slots empty; the ParticleSystem
		// below is built from this Spark.
		effectTextures = new Spark(finishBanner, null, dirtTexture, null, blastTexture, 0.0f, 0.0f, 0.0f);
		cursor = new net.po.enceladus.scene.ParticleSystem(effectTextures);

		// These twelve animations become one Group, added to the HUD after the fixed panel group.
		Animation[] _odd={	hudButtonB,hudButtonC,hudButtonD,
							rightButton, leftButton, brakeButton2, boostButton, brakeButton, carNodeRight, cameraButton,
							hudButtonJ, carNodeFront};

		// Called once before anything is added and again after the collision groups are filled.
		hudLayer.refresh();
		final net.po.enceladus.scene.Group cameraNode = new net.po.enceladus.scene.Group(_odd);
		final Animation[] _oddA={	hudPanelBarI,hudPanelBarE,hudPanelBarF,hudPanelBarG,hudPanelBarH};
		final net.po.enceladus.scene.Group panelGroup = new net.po.enceladus.scene.Group(_oddA);
		// Only the panel group is marked fixed; the control group built from the twelve animations
		// is not.
		panelGroup.fixed = true;
		hudLayer.add(panelGroup);
		hudLayer.add(cameraNode);
		hudLayer.add(hudButtonK);
		// Holds seventeen sprites; bonusA is the only one switched active here.
		final net.po.enceladus.scene.SpriteGroup textGroup = new net.po.enceladus.scene.SpriteGroup(new Sprite[]{
			bonusB,	bonusA,	lapCounter,		bodyMaterial,	ghostLabel,	hudPanelB,		hudPanelC,	hudPanelD,	hudPanelE,	hudPanelF, 		hudPanelG,	hudPanelH,
			hudPanelI,	hudPanelJ,	hudPanelK,		hudPanelL,		hudPanelM});
		bonusA.active = true;
		hudLayer.add(textGroup);
		hudLayer.add(cameraPosA);
		hudLayer.add(bestLapTimer);
		hudLayer.add(positionA);
		hudLayer.add(positionB);
		hudLayer.add(positionC);
		hudLayer.add(positionD);
		hudLayer.add(positionE);
		hudLayer.add(bestTimeFormat);
		// Groups the six joint markers and cameraTarget so they are added as a single HUD child.
		hudLayer.add(new net.po.enceladus.scene.MarkerGroup(new net.po.enceladus.scene.Marker[]{leftFrontJoint, markerB, leftRearJoint, markerD, bodyJoint, markerF, cameraTarget}));
		// All three dialogs are added after the rest of the HUD content.
		hudLayer.add(background);
		hudLayer.add(uploadDialog);
		hudLayer.add(backgroundC);

		// These arrays hold the same objects already added to the HUD layer, not copies. Labels,
		// sprites and markers fit in an Animation array, so they are Animation subtypes.
		collisionGroupA.nodes = new Animation[]{lapCounter, hudPanelB, hudPanelC, hudPanelD, hudPanelE, hudPanelF, hudPanelG,
				positionA, positionB, positionC, positionD, positionE, bestTimeFormat};
		collisionGroupB.nodes = new Animation[]{bodyMaterial, hudPanelH, hudPanelI, hudPanelJ, hudPanelK, hudPanelL, hudPanelM,
				leftFrontJoint, markerB, leftRearJoint, markerD, bodyJoint, markerF};
		collisionGroupC.nodes = new Animation[]{cameraPosA, bestLapTimer, cameraTarget, carNodeFront, hudPanelBarG, hudPanelBarI, hudPanelBarH, bonusA, bonusB, hudPanelBarE, hudPanelBarF, rightButton,
				leftButton, brakeButton2, boostButton, brakeButton, carNodeRight, cameraButton};
		hudLayer.refresh();

		// Fetched from the 3D layer and reset before that layer is prepared and activated.
		camera2 = camera.getCamera();
		camera2.reset();

		camera.prepare();
		camera.activate();
		// Both models are added after activate(): the empty model from slot 0 first, then the
		// skybox.
		camera.add(renderers[0]);
		camera.add(origin);

		// Index 0 holds the 3D scene and index 1 holds the HUD.
		setLayer(0, camera);
		setLayer(1, hudLayer);

		isReady = true;
	}
}
