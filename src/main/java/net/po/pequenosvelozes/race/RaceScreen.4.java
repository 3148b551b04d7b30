/*
 * Runs one race: it resets the cars, HUD and controls when the screen is entered, and turns tilt,
 * key and multi-touch input into steering, boost and action values kept in fields. It also handles
 * dialog clicks, ghost-upload callbacks and network messages. Many fields are static, so they
 * outlive one visit and are shared with other screens; onEnter must run before input arrives,
 * because it sets the drag region, positions the cars and clears the flags the handlers test.
 * Network messages carry a type in byte 0, must carry magicByte in byte 1 and a status in byte 2.
 * receivingFrames decides whether full-state or delta-state messages are read.
 */
package net.po.pequenosvelozes.race;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.net.InetAddress;
import java.util.ArrayList;

import net.po.enceladus.core.Device;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.core.network.Connection;
import net.po.enceladus.core.network.Peer;
import net.po.enceladus.core.web.UploadListener;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Colors;
import net.po.enceladus.scene.Node;
import net.po.enceladus.scene.NumberDisplay;
import net.po.enceladus.scene.Pivot;
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.TimeDisplay;
import net.po.enceladus.scene.model.Animation;
import net.po.enceladus.scene.model.Mesh;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.ClickListener;
import net.po.enceladus.scene.ui.Component;
import net.po.enceladus.scene.ui.Dialog;
import net.po.pequenosvelozes.Options;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.cups.Cup;

public final class RaceScreen extends Screen implements ClickListener, UploadListener {

    /**
     * Used by the peer message handler to send the three-byte acknowledgement; it is only written
     * to while isConnected() is true.
     */
    public static Connection connection;
    public static boolean hardSteering;
    /**
     * Message type codes compared with byte 0 of incoming messages; byte 1 must equal magicByte
     * for any message to be handled.
     */
    private static byte msgStart = 1;
    private static byte msgDrive = 2;
    private static byte magicByte = 58;
    public static boolean paused = false;
    public static boolean isDemo;
    public static int counter = 0;
    public static final int[] carIndex = new int[6];
    public static Cup cup;
    private static int trackIndex;
    public static Track track;
    protected static SaveRecord saveRecord = new SaveRecord();
    private static int totalLaps = 3;
    /**
     * While false, only start messages carrying the full state are read; while true, only drive
     * messages carrying deltas are read, and peer status messages are answered.
     */
    private static boolean receivingFrames = false;
    public static Racer challenge = null;
    private static final int PLAYER = 0;
    private static final int HUD_BOTTOM = 1;
    private static final int FOURTH_CAR = 3;
    private static final int FIFTH_CAR = 4;
    private static final int HUD_LAP = 5;
    /**
     * onEnter loops over this many slots, so cars, edgePoints and kartLapTotals need at least six
     * entries.
     */
    private static final int maxCars = 6;
    /**
     * onEnter clears this many rows of lapSplits, so its first dimension needs at least 99
     * entries.
     */
    private static final int maxLaps = 99;
    private int currentCar;
    /**
     * Scratch output for Mesh.intersect; only element 0 is read, as the surface height, and it is
     * reused for every zone and driver.
     */
    private float[] zoneResult = new float[17];
    /**
     * 180 divided by pi, turning the radians from SensorManager.getOrientation into degrees.
     */
    private static final float r2d = 57.295776f;
    /**
     * Scales steering input in [-1, 1] into a rotation of the steering-wheel quad, so full lock
     * turns it 150 either way.
     */
    private static final float carRotationFactor = 150f;
    private float sensitivityFactor;
    private float deadZone;
    /**
     * Tilt in degrees is clamped to plus or minus this value before the dead zone and sensitivity
     * are applied.
     */
    private static final int MAX_TILT = 89;
    private float horizontalInput;
    private float actionInput;
    private float leftPressed;
    private float boostLevel;
    private int bubbleCount = 0;
    private float heightTarget;
    public static boolean finished2 = false;
    private boolean isOnline;
    /**
     * Reused outgoing message laid out as type, magicByte, status; it is filled in just before
     * each send.
     */
    private byte[] commandBuffer = new byte[3];
    private byte commandStatus;
    /**
     * Aliases for the six grid slots, assigned in onEnter; which car sits on which slot depends on
     * finished2.
     */
    private Driver firstCar, hudBottom, bronzeMarker, fourthCar, fifthCar, hudLap;
    /**
     * Centre of the steering-wheel quad, computed at the end of onEnter.
     */
    private int baseX, baseY;
    public static boolean challengeMode = false;
    public static int achievedMedal = 0;
    private long bestTimeRecord;

    private Dialog uploadDialog;
    private Dialog background;
    /**
     * Checked against 50 when a prompt is dismissed by back or touch, then set to 250.
     */
    private int backPressTimer;
    private Dialog backgroundC;
    private Button calibrateButton;
    private Button exitNoButton;
    private Button exitYesButton;
    private int countdownFrames;
    private float countdown;
    private TimeDisplay cameraPosA;
    private TimeDisplay bestLapTimer;
    private NumberDisplay cameraTarget;
    private float cameraX;
    private float cameraY;
    private float cameraZ;
    private float gridX;
    private float gridY;
    private float gridZ;
    private Quad carNodeFront;
    private Quad leftButton;
    private Quad rightButton;
    private Quad carNodeRight;
    private boolean touchActive;
    private int dragPointer;
    private int dragStartX;
    private int dragStartY;
    private int dragMinX;
    private int dragMaxX;
    private int dragMinY;
    private int dragMaxY;
    private Quad brakeButton;
    private float brake;
    private float brakeMaxX;
    private Quad brakeButton2;
    private float brakeMinY;
    private float brakeMaxY;
    private Pivot camera2;
    private int brakePointer;
    private int lastWaypoint;
    private int lastPitIndex;
    private int lastSectorIndex;
    private Quad cameraButton;
    private int flagTimer;
    private boolean raceOver;
    private boolean finished;
    private Quad hudButtonB;
    private Quad hudButtonC;
    private Quad hudButtonD;
    private Quad hudButtonJ;
    private Animation collisionGroupA;
    private Animation collisionGroupB;
    private Animation collisionGroupC;
    private Button hudSpeedBar;
    private Button hudBoostBar;
    public static boolean forceSave = false;
    private ArrayList carList;
    private boolean isReady;
    private int checkpointCount;
    private boolean backPromptA;
    private boolean backPromptB;
    private boolean backPromptC;
    private Sprite ghostLabel;
    private boolean hasCollision;
    private boolean hasCrashed;
    /**
     * Bounds of the left touch button; entry uses strict bounds on x and a half-open range on y,
     * while the exit test in ACTION_MOVE uses strict comparisons.
     */
    private float leftBtnMinX;
    private float leftBtnMaxX;
    private float leftBtnMinY;
    private float leftBtnMaxY;
    private Sprite bonusA;
    private Sprite bonusB;
    private Mesh[] lightModels;
    private boolean isCrashed;
    private Driver[] cars;
    private Driver[] edgePoints;
    private Mesh[] carParts;
    private long[] kartLapTotals;
    /**
     * Indexed as [lap][car]; onEnter zeroes all 99 laps for every car.
     */
    private long[][] lapSplits;
    private int lapsCompleted;
    private boolean hasRumble;
    private long elapsedTicks;
    private boolean isPitting;
    private long lapStartTime;
    private long bestLapNanos;
    private Sound audioPlayer;
    private Sound[] buffers;
    private long bestLapMs;
    private Texture frontTexture;
    private Texture hudLayer;
    private float[] modelView;
    private float[] inclinationMatrix;
    private float[] normalMatrix;
    private float[] colorTint;
    private float[] hudColorA;
    private float[] accelValues;
    private Options controlSettings;

    // Records, for each driver not yet placed, the surface height of the zone it stands on.
    private void checkZoneEntries() {
        // Zones form the outer loop and drivers the inner one, and a driver is skipped once
        // zoneEntered is set. So when zones overlap, the first zone in array order that contains
        // the driver sets its height.
        for (int z = 0; z < carParts.length; z++) {
            Mesh zone = carParts[z];
            for (Driver driver : cars) {
                if (driver.zoneEntered == false) {
                    float px = driver.posX;
                    float pz = driver.posZ;
                    // Cheap bounding-box test first; intersect runs only for drivers inside the
                    // box, and only a non-null result counts as a hit.
                    if (px >= zone.minX && px <= zone.maxX && pz >= zone.minZ && pz <= zone.maxZ) {
                        if (zone.intersect(px, pz, zoneResult) != null) {
                            driver.zoneHeight = zoneResult[0];
                            driver.zoneEntered = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onEnter() {
        // Runs before the control bounds further down are read from carNodeRight's left, top,
        // width and height.
        layoutControls();
        bubbleCount = 6;
        boostLevel = 0;
        actionInput = 0;
        leftPressed = 0;
        heightTarget = 0;
        paused = false;
        achievedMedal = 0;
        forceSave = false;
        horizontalInput = 0;
        carNodeRight.z = 0;
        rightButton.color = Colors.normal;
        leftButton.color = Colors.normal;
        brakeButton.color = Colors.normal;
        brakeButton2.color = Colors.normal;
        // The message is overwritten by onUploadProgress during an upload, so it is restored on
        // every entry.
        uploadDialog.message.setText("Do you want to\nupload your ghost?");
        uploadDialog.firstButton().visible = true;
        uploadDialog.secondButton().visible = true;
        lapsCompleted = 0;
        countdownFrames = 0;
        finished = false;
        background.hide();
        uploadDialog.hide();
        raceOver = false;
        backPromptA = false;
        backPromptC = false;
        isCrashed = false;
        hasCrashed = false;
        hasCollision = false;
        isPitting = false;
        backPromptB = false;
        ghostLabel.visible = false;
        collisionGroupA.progress = 0;
        collisionGroupA.stop();
        collisionGroupB.progress = 0;
        collisionGroupB.start();
        collisionGroupC.progress = 0;
        collisionGroupC.start();
        // Shows the lap total as totalLaps + 1; with the default of 3 the label reads "/4".
        bonusA.setText("/" + (totalLaps + 1));
        bonusB.setText("");
        bonusB.visible = false;
        elapsedTicks = 0;
        // The value -1 marks that no lap has started and that no best lap has been recorded in
        // this race.
        lapStartTime = -1;
        bestLapNanos = -1;
        hasRumble = false;
        hudButtonJ.visible = false;
        hudButtonB.texture = hudLayer;
        hudButtonB.visible = false;
        hudButtonC.texture = hudLayer;
        hudButtonC.visible = false;
        hudButtonD.texture = hudLayer;
        hudButtonD.visible = false;
        cameraPosA.minutes = 0;
        cameraPosA.seconds = 0;
        cameraPosA.hundredths = 0;
        int lap;
        long bestLap;
        // After finished2 the stored bestTimeRecord is shown; otherwise the track's own best lap.
        if (finished2) {
            bestLap = bestTimeRecord;
        } else {
            bestLap = track.bestLapTime;
        }
        bestLapMs = bestLap;
        // Splits milliseconds into minutes, seconds and hundredths. For 83456 ms: minutes 1, lapMs
        // 60000, seconds 23, lapSec 23000, hundredths (83456 - 23000 - 60000) / 10 = 45, shown as
        // 1:23.45.
        bestLapTimer.minutes = bestLap / 60000L;
        long lapMs = bestLapTimer.minutes * 60000L;
        bestLapTimer.seconds = (bestLap - lapMs) / 1000;
        long lapSec = bestLapTimer.seconds * 1000L;
        bestLapTimer.hundredths = (bestLap - lapSec - lapMs) / 10;

        // A small negative time such as -15 gives minutes 0, seconds 0 and hundredths -1, so only
        // hundredths is clamped to zero here.
        if (bestLapTimer.hundredths < 0) {
            bestLapTimer.hundredths = 0;
        }
        int index = 0;
        while (index < maxCars) {
            if (finished2) {
                // With finished2, every slot but 0 is switched off, so only one car stays active.
                if (index > 0) {
                    cars[index].active = false;
                }
            }
            edgePoints[index].reset();
            cars[index].setTrackLimit(track.lowerLimit);
            cars[index].reset();
            // Each car starts at the last checkpoint index, 9 when checkpointCount is 10, or -1
            // when there are none.
            cars[index].lastCheckpoint = checkpointCount - 1;
            kartLapTotals[index] = 0;
            lap = 0;
            while (lap < maxLaps) {

                lapSplits[lap][index] = 0;
                lap++;
            }
            index++;
        }
        // Without finished2, cars[1] through cars[5] take grid slots 0 to 4 and cars[0] takes slot
        // 5, the last one; with finished2, car i takes slot i.
        if (!finished2) {
            firstCar = cars[HUD_BOTTOM];
            hudBottom = cars[2];
            bronzeMarker = cars[3];
            fourthCar = cars[4];
            fifthCar = cars[5];
            hudLap = cars[PLAYER];
        } else {
            firstCar = cars[PLAYER];
            hudBottom = cars[HUD_BOTTOM];
            bronzeMarker = cars[2];
            fourthCar = cars[3];
            fifthCar = cars[FOURTH_CAR + 1];
            hudLap = cars[HUD_LAP];
        }
        // Each light model's node world position is one grid spot, and the mesh at position i
        // places the car aliased to slot i. All cars face track.rotationY and are updated with a
        // zero delta. Slots beyond the number of meshes are not placed here.
        Mesh[] car = this.lightModels;
        index = 0;
        for (Mesh e : car) {
            Node lightPos = e.getNode();
            float cx = lightPos.worldX;
            float cy = lightPos.worldY;
            float cz = lightPos.worldZ;
            float rotation = track.rotationY;
            if (index == PLAYER) {
                firstCar.setPosition(cx, cy, cz);
                firstCar.heading = rotation;
                firstCar.update(0);
            }

            if (index == HUD_BOTTOM) {
                hudBottom.setPosition(cx, cy, cz);
                hudBottom.heading = rotation;
                hudBottom.update(0);
            }
            if (index == 2) {
                bronzeMarker.setPosition(cx, cy, cz);
                bronzeMarker.heading = rotation;
                bronzeMarker.update(0);
            }
            if (index == FOURTH_CAR) {
                fourthCar.setPosition(cx, cy, cz);
                fourthCar.heading = rotation;
                fourthCar.update(0);
            }
            if (index == FIFTH_CAR) {
                fifthCar.setPosition(cx, cy, cz);
                fifthCar.heading = rotation;
                fifthCar.update(0);
            }
            if (index == HUD_LAP) {
                hudLap.setPosition(cx, cy, cz);
                hudLap.heading = rotation;
                hudLap.update(0);
            }
            index++;
        }

        // The height of the zone each car stands on is found, then copied into prevHeight, so the
        // first frame sees no height change.
        cars[currentCar].fillHistory();
        checkZoneEntries();
        for (index = 0; index < cars.length; index++) {
            cars[index].prevHeight = cars[index].zoneHeight;
        }
        // The lap counter is shown one-based.
        cameraTarget.value = cars[currentCar].currentLap + 1;
        carNodeFront.texture = frontTexture;
        // Only control mode 1 reacts to sensors, in onSensorChanged; modes 1 and 3 hide the left
        // and right buttons and show the steering wheel instead. Any other value uses the buttons.
        if (controlSettings.control == 1 || controlSettings.control == 3) {
            touchActive = true;
            rightButton.visible = false;
            leftButton.visible = false;
            carNodeRight.visible = true;
            if (controlSettings.control == 3) {
                // In mode 3 the drag region is the left half of the screen and runs from half a
                // wheel width above the wheel's top to 1.5 widths below it. For a top of 400 and a
                // width of 200 that is y 300 to 700.
                dragMinX = 0;
                dragMaxX = (int) (Device.screenWidth * 0.5f);
                dragMinY = (int) (carNodeRight.top - carNodeRight.width * 0.5f);
                dragMaxY = (int) (carNodeRight.top + carNodeRight.width * 1.5f);
            } else if (controlSettings.control == 1) {
                // In mode 1 the drag region is the wheel quad itself, and touching it opens the
                // calibration dialog in onTouchEvent.
                dragMinX = (int) carNodeRight.left;
                dragMaxX = (int) (carNodeRight.left + carNodeRight.width);
                dragMinY = (int) carNodeRight.top;
                dragMaxY = (int) (carNodeRight.top + carNodeRight.height);
            }
        } else {
            rightButton.visible = true;
            leftButton.visible = true;
            carNodeRight.visible = false;
            touchActive = false;
        }
        baseX = (int) (carNodeRight.left + carNodeRight.width * 0.5f);
        baseY = (int) (carNodeRight.top + carNodeRight.height * 0.5f);
        camera2.x = 0;
        camera2.y = 0;
        camera2.z = 0;
        camera2.update(0.0f);
        updateCamera();
        // Online races reverse the start state of the two groups set just above: A runs and B
        // stops.
        if (isOnline) {
            collisionGroupA.start();
            collisionGroupB.stop();
        }
    }

    @Override
    public final void onUploadProgress(float progress) {
        // Progress is cast to int, so 57.9 is shown as "57% complete".
        uploadDialog.message.setText("Uploading... please wait\n" + (int) progress + "% complete");
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only control mode 1, tilt steering, uses sensor data; other modes ignore every event.
        if (controlSettings.control == 1) {
            // Type 1 is the accelerometer and type 2 the magnetic field sensor; the latest reading
            // of each is kept because the rotation matrix needs both.
            if (event.sensor.getType() == 1) {
                if (accelValues == null) {
                    // Allocated lazily, sized to the first event's values; later events are copied
                    // into the same array.
                    accelValues = new float[event.values.length];
                }
                System.arraycopy(event.values, 0, accelValues, 0, accelValues.length);
            }
            if (event.sensor.getType() == 2) {
                if (hudColorA == null) {
                    hudColorA = new float[event.values.length];
                }
                System.arraycopy(event.values, 0, hudColorA, 0, hudColorA.length);
            }
            if (event.sensor.getType() == 1 || event.sensor.getType() == 2) {
                //GET DEVICE ORIENTATION
                if ((accelValues != null) && (hudColorA != null)) {
                    // Builds the rotation matrix from both readings, remaps it with axis codes 1
                    // and 3 (AXIS_X and AXIS_Z) and extracts azimuth, pitch and roll in radians
                    // into colorTint. Element 2, the roll, drives steering.
                    SensorManager.getRotationMatrix(modelView, inclinationMatrix, accelValues, hudColorA);
                    SensorManager.remapCoordinateSystem(modelView, 1, 3, normalMatrix);
                    SensorManager.getOrientation(normalMatrix, colorTint);
                    // Steering only updates while the stored calibration is below 360 degrees;
                    // otherwise the last horizontalInput is kept.
                    if (Device.tiltCalibration < 360) {
                        // Roll in degrees relative to the calibrated angle, negated. A roll of 0.5
                        // rad is about 28.6 degrees, and with a calibration of 10 the tilt is
                        // -18.6.
                        float tilt = -(colorTint[2] * r2d - Device.tiltCalibration);
                        if (tilt < -MAX_TILT) {
                            tilt = -MAX_TILT;
                        }
                        if (tilt > MAX_TILT) {
                            tilt = MAX_TILT;
                        }
                        // Tilt strictly inside plus or minus deadZone counts as centred.
                        if (tilt < deadZone && tilt > -deadZone) {
                            tilt = 0;
                        }
                        // The tilt is scaled by sensitivity, then by 1.8 for hard steering or 1.6
                        // otherwise, and clamped to [-1, 1]. For tilt -18.6 and sensitivity 0.03:
                        // -0.558, then -1.004 clamped to -1 when hard, or -0.893 when normal.
                        horizontalInput = tilt * sensitivityFactor;
                        if (hardSteering) {
                            horizontalInput = (float) (horizontalInput + horizontalInput * 0.8);
                            if (horizontalInput > 1.0F)
                                horizontalInput = 1.0F;
                            if (horizontalInput < -1.0F)
                                horizontalInput = -1.0F;
                        } else {
                            horizontalInput = (float) (horizontalInput + horizontalInput * 0.6);
                            if (horizontalInput > 1.0F)
                                horizontalInput = 1.0F;
                            if (horizontalInput < -1.0F)
                                horizontalInput = -1.0F;
                        }
                        carNodeRight.z = -horizontalInput * carRotationFactor;
                    }
                }
            }
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Action 0 is ACTION_DOWN, so only presses are handled; key releases change nothing here.
        if (event.getAction() == 0) {
            // Keys steer only while the wheel is hidden, that is, in the button control modes.
            if ((!carNodeRight.visible) && (code == 21)) { // DPAD LEFT
                heightTarget = 1f;
                horizontalInput = 1f;
                leftPressed = 0f;
            }
            if ((!carNodeRight.visible) && (code == 22)) { // DPAD RIGHT
                leftPressed = 1f;
                horizontalInput = -1f;
                heightTarget = 0f;
            }
            if ((!carNodeRight.visible) && ((code == 59) || (code == 23))) { // Left shift or DPAD CENTER
                actionInput = 1f;
            }
            if ((!carNodeRight.visible) && ((code == 20) || (code == 99))) { // DPAD DOWN or button X
                // Each press adds 0.003 up to a cap of 0.08, so the cap is reached on the 27th
                // press.
                boostLevel += 0.003;
                if (boostLevel > 0.08) {
                    boostLevel = 0.08f;
                }
            }
            // Key code 4 is BACK; it dismisses an open prompt, advances from the pit state, or
            // pauses a race that is still running.
            if (code == 4) {
                if (backPromptA && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (backPromptB && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (backPromptC && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (isPitting) {
                    // In demo mode the screen cycles through cup tracks up to index 3 and reloads
                    // "racing"; after the last one, or outside demo mode, medals are applied.
                    if (isDemo && trackIndex < 3) {
                        trackIndex++;
                        track = cup.tracks[trackIndex];
                        router.navigate("racing");
                    } else {
                        applyMedals();
                    }
                }
                // Pausing stops the music and all six sound buffers that are playing, sets
                // finished and shows the exit dialog; exitYesButton undoes each step.
                if (raceOver == false) {
                    audioPlayer.pause();
                    for (int i = 0; i < 6; i++) {
                        if (buffers[i].isPlaying()) {
                            buffers[i].pause();
                        }
                    }
                    finished = true;
                    background.show();
                }
            }
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent e) {
        // Touches are ignored until isReady is set.
        if (isReady) {
            int ix;
            int iy;
            if (!raceOver) {
                try {
                    // The low byte is the action and bits 8 to 15 are the pointer index. The
                    // pointer id read through that index stays stable while the finger is down, so
                    // it is stored to match later moves and releases.
                    ix = e.getAction() & 0xff;
                    iy = e.getAction() >> 8 & 0xff;
                    int id = e.getPointerId(iy);
                    int x = (int) e.getX(iy);
                    int y = (int) e.getY(iy);
                    // Check for button touches in the gameplay screen.
                    if (ix == MotionEvent.ACTION_DOWN || ix == MotionEvent.ACTION_POINTER_DOWN) {
                        if ((y >= leftBtnMinY && y < leftBtnMaxY) && x > leftBtnMinX && x < leftBtnMaxX && !touchActive) {
                            horizontalInput = -1f;
                            leftPressed = 1f;
                            lastSectorIndex = id;
                            rightButton.color = Colors.pressed;
                        } else if ((y >= gridY && y < gridZ) && (x > 0f && x < gridX) && !touchActive) {
                            horizontalInput = 1;
                            heightTarget = 1f;
                            lastPitIndex = id;
                            leftButton.color = Colors.pressed;
                        } else if ((y >= cameraZ && y < countdown) && (x > cameraX && x < cameraY)) {
                            boostLevel += 0.003;
                            if (boostLevel > 0.08) {
                                boostLevel = 0.08f;
                            }
                            lastWaypoint = id;
                            brakeButton.color = Colors.pressed;
                        } else if ((y >= brakeMinY && y < brakeMaxY) && (x > brake && x < brakeMaxX)) {
                            actionInput = 1f;
                            brakePointer = id;
                            brakeButton2.color = Colors.pressed;
                        } else if ((x >= cameraButton.left && x < cameraButton.left + cameraButton.width) && (y >= cameraButton.top && y < cameraButton.top + cameraButton.height)) {
                            flagTimer = id;
                            cameraButton.color = Colors.pressed;
                        } else if ((x >= dragMinX && x < dragMaxX) && (y >= dragMinY && y < dragMaxY)) {
                            dragPointer = id;
                            dragStartX = x;
                            dragStartY = y;
                            // In mode 1, touching the wheel opens the calibration dialog; in mode
                            // 3 the touch point becomes the steering target.
                            if (controlSettings.control == 1) {
                                backgroundC.visible = true;
                                finished = true;
                            }
                            if (controlSettings.control == 3) {
                                updateSteerTarget();
                            }
                        }
                    }
                    // Any finger leaving the screen or being cancelled hands its id to
                    // onTimerExpired.
                    if (ix == MotionEvent.ACTION_UP || ix == MotionEvent.ACTION_CANCEL || ix == MotionEvent.ACTION_POINTER_UP) {
                        onTimerExpired(id);
                    }
                    // For ACTION_MOVE the pointer-index bits are zero, so only the pointer at
                    // index 0 is read on moves.
                    if (ix == MotionEvent.ACTION_MOVE) {
                        // A finger that owns a control gives it up once it slides outside that
                        // control's bounds.
                        if (id == lastSectorIndex) {
                            if ((y < leftBtnMinY || y > leftBtnMaxY) || (x < leftBtnMinX || x > leftBtnMaxX)) {
                                onTimerExpired(id);
                            }
                        } else if (id == lastPitIndex) {
                            if ((y < gridY || y > gridZ) || (x < 0f || x > gridX)) {
                                onTimerExpired(id);
                            }
                        } else if (id == brakePointer) {
                            if ((y < brakeMinY || y > brakeMaxY) || (x < brake || x > brakeMaxX)) {
                                onTimerExpired(id);
                            }
                        } else if (id == lastWaypoint) {
                            if ((y < cameraZ || y > countdown) || (x < cameraX || x > cameraY)) {
                                onTimerExpired(id);
                            }
                        } else if (id == flagTimer) {
                            if ((x < cameraButton.left || x >= cameraButton.left + cameraButton.width) || (y < cameraButton.top || y > cameraButton.top + cameraButton.height)) {
                                onTimerExpired(id);
                            }
                        } else if (id == dragPointer) {
                            // The drag finger keeps updating the start point, and in mode 3 the
                            // steering target, while it stays inside the drag region.
                            if ((x >= dragMinX && x < dragMaxX) && (y >= dragMinY && y < dragMaxY)) {
                                dragStartX = x;
                                dragStartY = y;
                                if (controlSettings.control == 3) {
                                    updateSteerTarget();
                                }
                            } else {
                                onTimerExpired(id);
                            }
                        } else {
                            // A moving finger that owns nothing can slide onto a control and claim
                            // it, in the same order as on touch-down, but entering the drag region
                            // here does not open the calibration dialog in mode 1.
                            if ((y >= leftBtnMinY && y < leftBtnMaxY) && x > leftBtnMinX && x < leftBtnMaxX && !touchActive) {
                                horizontalInput = -1f;
                                leftPressed = 1f;
                                lastSectorIndex = id;
                                rightButton.color = Colors.pressed;
                            } else if ((y >= gridY && y < gridZ) && (x > 0f && x < gridX) && !touchActive) {
                                horizontalInput = 1;
                                heightTarget = 1f;
                                lastPitIndex = id;
                                leftButton.color = Colors.pressed;
                            } else if ((y >= cameraZ && y < countdown) && (x > cameraX && x < cameraY)) {
                                boostLevel += 0.003;
                                if (boostLevel > 0.08) {
                                    boostLevel = 0.08f;
                                }
                                lastWaypoint = id;
                                brakeButton.color = Colors.pressed;
                            } else if ((y >= brakeMinY && y < brakeMaxY) && (x > brake && x < brakeMaxX)) {
                                actionInput = 1f;
                                brakePointer = id;
                                brakeButton2.color = Colors.pressed;
                            } else if ((x >= cameraButton.left && x < cameraButton.left + cameraButton.width) && (y >= cameraButton.top && y < cameraButton.top + cameraButton.height)) {
                                flagTimer = id;
                                cameraButton.color = Colors.pressed;
                            } else if ((x >= dragMinX && x < dragMaxX) && (y >= dragMinY && y < dragMaxY)) {
                                dragPointer = id;
                                dragStartX = x;
                                dragStartY = y;
                                if (controlSettings.control == 3) {
                                    updateSteerTarget();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while reading the event is logged and that event is dropped.
                    Log.e("OnTouch", "Error: " + ex);
                }
            } else {
                // Once the race is over, the whole action is compared, so only ACTION_UP, the last
                // finger lifting, dismisses prompts or leaves the pit state.
                ix = e.getAction();
                if (backPromptA && ix == MotionEvent.ACTION_UP && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (backPromptB && ix == MotionEvent.ACTION_UP && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (backPromptC && ix == MotionEvent.ACTION_UP && backPressTimer > 50) {
                    backPressTimer = 250;
                }
                if (isPitting && ix == MotionEvent.ACTION_UP) {
                    if (isDemo && trackIndex < 3) {
                        trackIndex++;
                        track = cup.tracks[trackIndex];
                        router.navigate("racing");
                    } else {
                        applyMedals();
                    }
                }
            }
        }
    }

    @Override
    public final void onUploadResponse(String text, int button) {
        // A null response, or one that does not start with "ok" in any case, leaves the dialog
        // open and the record unchanged.
        if (text != null) {
            if (text.toLowerCase().startsWith("ok")) {
                // On success the record is marked uploaded and its licenseData is cleared before
                // moving to the race-over screen.
                saveRecord.uploaded = true;
                saveRecord.licenseData = null;
                router.navigate("raceOver");
            }
        }
    }

    @Override
    public final void onClick(Component component) {
        // hudSpeedBar saves and leaves without uploading; hudBoostBar saves and then tries an
        // upload.
        if (component == hudSpeedBar) {
            saveGame();
            uploadDialog.hide();
            router.navigate("raceOver");
        }
        if (component == hudBoostBar) {
            saveGame();
            // If the upload cannot start, the screen moves on at once; otherwise it waits for
            // onUploadResponse.
            if (startUpload() == false) {
                router.navigate("raceOver");
            }
        }
        // Resumes the music and only the buffers whose isPlaying() returns true, then clears
        // finished.
        if (component == exitYesButton) {
            background.hide();
            audioPlayer.resume();
            for (int i = 0; i < 6; i++) {
                if (buffers[i].isPlaying()) {
                    buffers[i].resume();
                }
            }
            finished = false;
        }
        if (component == calibrateButton) {
            // The current roll in degrees becomes the calibration, so holding the device as it is
            // now reads as zero tilt.
            Device.tiltCalibration = r2d * colorTint[2];
            backgroundC.hide();
            commandStatus = 2;
            finished = false;
        }
        // Saves and then quits to the career menu in challenge mode, or to the main menu
        // otherwise.
        if (component == exitNoButton) {
            background.hide();
            saveGame();
            if (challengeMode) {
                router.navigate("careerMenu");
            } else {
                router.navigate("menu");
            }
            finished = false;
        }
    }

    /**
     * Called when a message is received.
     */
    @Override
    public final void onMessage(byte[] b) {
        // Expects at least three bytes. A type-0 message with status 3 sets commandStatus to 3,
        // and a start message loads the full state. Both are handled only while receivingFrames is
        // false.
        if ((b[1] == magicByte) && (receivingFrames == false)) {
            if ((b[0] == 0) && (b[2] == 3)) {
                commandStatus = 3;
            }
            if ((b[0] == msgStart) && (receivingFrames == false)) {
                readFullState(b);
            }
        }
    }

    /**
     * Called when a message is received from a specific peer.
     */
    @Override
    public final void onMessage(byte[] b, InetAddress sender) {
        // Synchronized on the screen so messages from several senders are read one at a time.
        synchronized (this) {
            if ((b[1] == magicByte) && (receivingFrames == false)) {
                if ((b[0] == 0) && (b[2] == 3)) {
                    commandStatus = 3;
                }
                if (b[0] == msgStart) {
                    readFullState(b);
                }
            }
            // Once receivingFrames is set, only drive messages are read, as delta updates.
            if ((b[1] == magicByte) && (receivingFrames == true)) {
                if (b[0] == msgDrive) {
                    readDeltaState(b);
                }
            }
        }
    }

    /**
     * Called when a message arrives over a peer connection.
     */
    @Override
    public final void onMessage(byte[] b, Peer sender) {
        // Handled only while receivingFrames is true. When a peer reports status 2, it is marked
        // with state 2 and answered with the message 0, magicByte, 3, and commandStatus becomes 3;
        // without a connection the peer is still marked but no reply is sent.
        if ((b[1] == magicByte) && (receivingFrames == true)) {
            if ((b[0] == 0) && (b[2] == 2)) {
                sender.state = 2;
                if (connection.isConnected()) {
                    commandBuffer[0] = 0;
                    commandBuffer[1] = magicByte;
                    commandBuffer[2] = 3;
                    connection.send(commandBuffer);
                    commandStatus = 3;
                }
            }
            // A drive message is applied as a delta first; if it also carries status 2, it gets
            // the same acknowledgement as a bare status message.
            if (b[0] == msgDrive) {
                readDeltaState(b);
                if (b[2] == 2) {
                    sender.state = 2;
                    if (connection.isConnected()) {
                        commandBuffer[0] = 0;
                        commandBuffer[1] = magicByte;
                        commandBuffer[2] = 3;
                        connection.send(commandBuffer);
                        commandStatus = 3;
                    }

                }

            }
        }
    }
}
