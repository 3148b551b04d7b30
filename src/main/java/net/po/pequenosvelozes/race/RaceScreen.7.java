/*
 * Runs one frame of a six-car race screen: network state exchange, the start countdown, engine and
 * skid audio, car simulation and particles, time-trial ghost playback and recording, ground
 * shadows, position HUD and the post-race result and championship panels. Static fields hold the
 * race setup and the championship tallies, so they outlive a single screen instance, while
 * instance fields hold textures, widgets and per-race timers. Within a frame the cars are moved
 * first, then updateRace and sortRacers run, and only after that are the placing fields (firstCar
 * to hudLap) read for the badge and result labels. Most stages are gated by elapsedTicks and by
 * the hasRumble flag, which turns true at the end of the countdown.
 */
package net.po.pequenosvelozes.race;
import java.util.ArrayList;
import java.util.Collections;

import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.TimeLabel;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;

/**
 * Race screen that also listens for widget and core events; all per-frame work is done in update.
 */
public final class RaceScreen extends net.po.enceladus.core.Screen
        implements net.po.enceladus.scene.widget.WidgetListener, net.po.enceladus.core.event.EventListener {
    /**
     * Link used for the network race: a client sends frameHeader through its channel, and a host
     * broadcasts dataBlock to all peers.
     */
    public static net.po.enceladus.core.link.Connection carSelection;
    /**
     * When set, the finish sequence passes through the standings panel and championship points are
     * awarded.
     */
    public static boolean championshipMode;
    /**
     * In time trial only car 0 is simulated, car 1 is the ghost, and camera distances, timers and
     * shadows skip cars 2 to 5.
     */
    public static boolean timeTrial;
    /**
     * In time trial this stops car 0's path from being recorded into lapData.
     */
    public static boolean challengeMode;
    public static net.po.pequenosvelozes.cups.Cup hud;
    public static net.po.pequenosvelozes.cars.CarData playerCar;
    public static int currentLap;
    /**
     * Its lapDataSize is the number of ghost samples that may be played back.
     */
    protected static net.po.pequenosvelozes.entities.tracks.SaveRecord sharedState = new net.po.pequenosvelozes.entities.tracks.SaveRecord();
    /**
     * Network race flag: state goes out over carSelection, and remote cars are blended toward
     * edgePoints instead of being simulated.
     */
    public static boolean hasReplayData = false;
    /**
     * The host sends the full dataBlock and advances elapsedTicks itself; a client sends
     * frameHeader and takes its tick from lapStartTime.
     */
    private static boolean isHost = false;
    public static boolean paused = false;
    public static boolean drawShadows = false;
    public static int counter = 0;
    /**
     * Lap limit: an opponent's timer stops once its lap exceeds this value.
     */
    private static int totalLaps = 3;
    public static final net.po.pequenosvelozes.cars.CarData[] opponentCars = new net.po.pequenosvelozes.cars.CarData[5];
    public static String playerName2 = null;
    public static Racer challenge = null;
    /**
     * Championship points per car slot; being static, the totals carry over from one race screen
     * to the next.
     */
    public static final int[] carIndex = new int[6];
    /**
     * Per slot, how often the car has led the standings; copied into Driver.firstPlaces before
     * sorting.
     */
    private static int[] lapCounts = new int[6];
    /**
     * Per slot, how often the car has been second in the standings; copied into
     * Driver.secondPlaces.
     */
    private static int[] penaltyCounts = new int[6];
    /**
     * Per slot, how often the car has been third in the standings; copied into Driver.thirdPlaces.
     */
    private static int[] bestLapTimes = new int[6];
    private boolean initialized = false;
    /**
     * Filled by writeDeltaState and sent by a client.
     */
    private byte[] frameHeader = new byte[42];
    /**
     * Filled by writeFullState and broadcast by the host.
     */
    private byte[] dataBlock = new byte[332];
    /**
     * Ghost samples played back on car 1 in time trial; null turns the ghost off.
     */
    private net.po.pequenosvelozes.entities.tracks.LapSample[] replaySamples = null;
    /**
     * Samples of car 0 recorded in time trial, one every fifth frame, at index countdownFrames.
     */
    private net.po.pequenosvelozes.entities.tracks.LapSample[] lapData;
    /**
     * buttonUp to buttonBrake are the player's place badge for places 1 to 6; buttonSelect is the
     * first countdown image and buttonPause replaces the countdown lights at the start.
     */
    private net.po.enceladus.render.Texture buttonUp;
    private net.po.enceladus.render.Texture buttonDown;
    private net.po.enceladus.render.Texture buttonLeft;
    private net.po.enceladus.render.Texture buttonRight;
    private net.po.enceladus.render.Texture buttonAccel;
    private net.po.enceladus.render.Texture buttonBrake;
    private net.po.enceladus.render.Texture buttonPause;
    private net.po.enceladus.render.Texture buttonSelect;
    /**
     * Turn-warning arrows; turn signs 1 and 2 use the first, 3 and 4 the second, with the even
     * sign drawn flipped.
     */
    private net.po.enceladus.render.Texture arrowTexture;
    private net.po.enceladus.render.Texture arrowTexture2;
    /**
     * Panel scrolled off the top once the finish sequence ends; set to one of collisionGroupA, B
     * or C.
     */
    private net.po.enceladus.scene.panel.Panel backdrop;
    /**
     * Raw list of Driver objects sorted with Collections.sort for the standings; six entries are
     * read after sorting.
     */
    private ArrayList carList;
    /**
     * Dialog made visible on frame ten under the wide-screen check in update.
     */
    private net.po.enceladus.scene.widget.Dialog backgroundC;
    /**
     * Set once the player's race is done: stops the player's timer and badge, hides turn arrows
     * and drives the result stages.
     */
    private boolean raceOver;
    /**
     * firstCar, hudBottom, bronzeMarker, fourthCar, fifthCar and hudLap hold the race placings 1
     * to 6, as the result labels show.
     */
    private Driver firstCar;
    private Driver hudBottom;
    private Driver bronzeMarker;
    private Driver fourthCar;
    private Driver fifthCar;
    private Driver hudLap;
    /**
     * goldOpponentMarker to fifthOpponentMarker receive standings places 1 to 5 after the
     * championship sort.
     */
    private Driver goldOpponentMarker;
    private Driver hudTime;
    private Driver bronzeOpponentMarker;
    private Driver fourthOpponentMarker;
    private Driver fifthOpponentMarker;
    /**
     * Distance the result panels scroll up each frame.
     */
    private float edgeSpacing;
    /**
     * Particles: kind 6 is emitted at the rear wheels while boosting, kind 0 for skid marks;
     * advanced with the camera only when detail is above 0.
     */
    private net.po.enceladus.scene.ParticleSystem cursor;
    /**
     * Becomes true when the countdown reaches 300 ticks and never goes back in update; it gates
     * timers, input and track updates.
     */
    private boolean hasRumble;
    /**
     * Looping engine sound; pitch comes from the focus car, volume from how many cars are near the
     * camera.
     */
    private net.po.enceladus.core.audio.Sound audioPlayer;
    /**
     * Countdown beep: pitch 1.0 for the three lights, 1.3 for the start.
     */
    private net.po.enceladus.core.audio.Sound hornSound;
    /**
     * Steering value handed to the player's car, with the method chosen by control scheme.
     */
    private float horizontalInput;
    /**
     * Exactly 0 applies the brake; any value is also passed to applyDrift.
     */
    private float boostLevel;
    /**
     * Any value above 0 sets the player's car drifting.
     */
    private float actionInput;
    /**
     * Camera whose position gives each car's camera distance for audio.
     */
    private net.po.enceladus.scene.Camera camera2;
    /**
     * Output of Rotation.rotate for boost and skid points; only the first three entries are read.
     */
    private float[] scratchMatrixB = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F};
    /**
     * scratchMatrixC to F hold the rotated wheel offsets for the shadow: C front-right, D
     * rear-right, E front-left, F rear-left.
     */
    private float[] scratchMatrixC = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F};
    private float[] scratchMatrixD = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F};
    private float[] scratchMatrixE = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F};
    private float[] scratchMatrixF = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F};
    private float[] uvScrollB = {0.0F, 0.0F};
    /**
     * Player's running time, split from kartLapTotals[0].
     */
    private TimeLabel cameraPosA;
    /**
     * Place badge of the player, textured by current placing.
     */
    private net.po.enceladus.scene.Animation carNodeFront;
    /**
     * Boost bar fill; its width is the current boost times half of hudPanelBarH's width.
     */
    private net.po.enceladus.scene.Animation boostButton;
    /**
     * Shown once the last result panel has scrolled away; hudPanelB to G show race results 1 to 6,
     * hudPanelH to M the standings 1 to 6.
     */
    private Sprite hudPanelA;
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
    /**
     * positionA to E and bestTimeFormat show the finish times of places 1 to 6.
     */
    private TimeLabel positionA;
    private TimeLabel positionB;
    private TimeLabel positionC;
    private TimeLabel positionD;
    private TimeLabel positionE;
    private TimeLabel bestTimeFormat;
    /**
     * These six number labels show the championship points of standings places 1 to 6.
     */
    private net.po.enceladus.scene.NumberLabel leftFrontJoint;
    private net.po.enceladus.scene.NumberLabel markerB;
    private net.po.enceladus.scene.NumberLabel leftRearJoint;
    private net.po.enceladus.scene.NumberLabel markerD;
    private net.po.enceladus.scene.NumberLabel bodyJoint;
    private net.po.enceladus.scene.NumberLabel markerF;
    /**
     * Result panels: A is the first stage's panel, B the race results, C the standings; each is
     * scrolled up as its stage ends.
     */
    private net.po.enceladus.scene.panel.Panel collisionGroupA;
    private net.po.enceladus.scene.panel.Panel collisionGroupB;
    private net.po.enceladus.scene.panel.Panel collisionGroupC;
    /**
     * hudButtonB, C and D are the three countdown lights, hudPanelBarH sets the boost bar scale,
     * hudButtonJ is the first countdown image and hudButtonK the turn arrow.
     */
    private net.po.enceladus.scene.Animation hudButtonB;
    private net.po.enceladus.scene.Animation hudButtonC;
    private net.po.enceladus.scene.Animation hudButtonD;
    private net.po.enceladus.scene.Animation hudPanelBarH;
    private net.po.enceladus.scene.Animation hudButtonJ;
    private net.po.enceladus.scene.Animation hudButtonK;
    /**
     * bonusA shows the lap count with frame and byte rates; bonusB is hidden when bonusHideTimer
     * runs out.
     */
    private Sprite bonusA;
    private Sprite bonusB;

    /**
     * Advances the race by one frame; it runs while the race is not finished, and always in a
     * network race, even after finished is set.
     */
    @Override
    public final void update() {
        if (!finished || hasReplayData) {
            // Counts frames of this screen; network sending and tick advance begin only after the
            // tenth frame.
            totalNanos += 1L;
            if (totalNanos > 10L) {
                // Network race: the state is sent each frame, and once more every 300 ticks.
                int sampleTick = elapsedTicks % 300L == 0L ? 1 : 0;
                // When elapsedTicks is a multiple of 300 this extra send runs in addition to the
                // per-frame send below, so that frame sends the state twice by different calls.
                if (hasReplayData && sampleTick != 0) {
                    if (!isHost) {
                        writeDeltaState();
                        carSelection.channel.send(frameHeader);
                    } else {
                        writeFullState();
                        carSelection.broadcast(dataBlock);
                    }
                }
                if (hasReplayData) {
                    if (!isHost) {
                        writeDeltaState();
                        carSelection.sendState(frameHeader);
                    } else {
                        writeFullState();
                        carSelection.broadcastState(dataBlock);
                    }
                }
                // In a network race the rest of the frame runs only when detailLevel is 3;
                // otherwise update returns here.
                if (hasReplayData && detailLevel != 3) {
                    return;
                }
                // Clients do not tick on their own; they copy lapStartTime into elapsedTicks later
                // in the frame.
                if (!hasReplayData || isHost) {
                    elapsedTicks += 1L;
                }
            }
            if (initialized) {
                // Rebuilt every frame, so the rates shown are always current.
                bonusA.setText("/" + (totalLaps + 1) + " FPS: " + net.po.enceladus.core.PerformanceStats.fps + " BPS: " + net.po.enceladus.core.PerformanceStats.bps);
            }
            // One-time check on exactly frame ten: on a display wider than 360 with control scheme
            // 1 and the race not over, the dialog is shown and finished is set, which stops later
            // offline updates; otherwise detailLevel becomes 2.
            if (totalNanos == 10L) {
                if (!raceOver && net.po.enceladus.core.Display.width > 360.0F && controlSettings.control == 1) {
                    backgroundC.visible = true;
                    finished = true;
                } else {
                    detailLevel = 2;
                }
            }
            if (isOnline && hasRumble) {
                updateSprites();
            }
            // Example: boost 0.6 and a bar width of 200 give a fill width of 60.
            boostButton.width = cars[currentCar].boost * hudPanelBarH.width * 0.5F;
            // Each car keeps last frame's camera distance before the new one is written, so the
            // difference gives how fast it is closing on the camera for the pitch below.
            float dx0 = camera2.posX - cars[0].posX;
            float dy0 = camera2.posY - cars[0].posY;
            float dz0 = camera2.posZ - cars[0].posZ;
            cars[0].lastCameraDistance = cars[0].cameraDistance;
            cars[0].cameraDistance = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0 + dz0 * dz0);
            float dx1 = camera2.posX - cars[1].posX;
            float dy1 = camera2.posY - cars[1].posY;
            float dz1 = camera2.posZ - cars[1].posZ;
            cars[1].lastCameraDistance = cars[1].cameraDistance;
            cars[1].cameraDistance = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1 + dz1 * dz1);
            if (!timeTrial) {
                float dx2 = camera2.posX - cars[2].posX;
                float dy2 = camera2.posY - cars[2].posY;
                float dz2 = camera2.posZ - cars[2].posZ;
                cars[2].lastCameraDistance = cars[2].cameraDistance;
                cars[2].cameraDistance = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2 + dz2 * dz2);
                float dx3 = camera2.posX - cars[3].posX;
                float dy3 = camera2.posY - cars[3].posY;
                float dz3 = camera2.posZ - cars[3].posZ;
                cars[3].lastCameraDistance = cars[3].cameraDistance;
                cars[3].cameraDistance = (float) Math.sqrt(dx3 * dx3 + dy3 * dy3 + dz3 * dz3);
                float dx4 = camera2.posX - cars[4].posX;
                float dy4 = camera2.posY - cars[4].posY;
                float dz4 = camera2.posZ - cars[4].posZ;
                cars[4].lastCameraDistance = cars[4].cameraDistance;
                cars[4].cameraDistance = (float) Math.sqrt(dx4 * dx4 + dy4 * dy4 + dz4 * dz4);
                float dx5 = camera2.posX - cars[5].posX;
                float dy5 = camera2.posY - cars[5].posY;
                float dz5 = camera2.posZ - cars[5].posZ;
                cars[5].lastCameraDistance = cars[5].cameraDistance;
                cars[5].cameraDistance = (float) Math.sqrt(dx5 * dx5 + dy5 * dy5 + dz5 * dz5);
            }
            if (audioPlayer.isPlaying()) {
                Driver focus = cars[currentCar];
                // With isOnline the sound follows a car that changes every 600 ticks: with six
                // cars, phaseIndex 0 picks cars[0] and k above 0 picks cars[5 - k]; at
                // elapsedTicks 1300 phaseIndex is 2, giving cars[3].
                if (isOnline) {
                    int phaseIndex = (int) (elapsedTicks / 600.0) % cars.length;
                    if (phaseIndex > 0) {
                        focus = cars[5 - phaseIndex];
                    } else {
                        focus = cars[phaseIndex];
                    }
                }
                float lead = focus.lastCameraDistance - focus.cameraDistance;
                // Example: speed 0.5 and a lead of 0.1 give pitch 0.5 * 2.4 + 0.1 * 0.8 + 1 =
                // 2.28.
                audioPlayer.setPitch(focus.speed * 2.4F + lead * 0.8F + 1.0F);
                // Each car closer than 15 adds 15 minus its distance; car 0's term is clamped to 0
                // by the negated test, which also maps NaN to 0. Distances 5, 12 and 20 give 10 +
                // 3 + 0 = 13.
                float gapTotal = 15.0F - cars[0].cameraDistance;
                float gap1 = 15.0F - cars[1].cameraDistance;
                float gap2 = 15.0F - cars[2].cameraDistance;
                float gap3 = 15.0F - cars[3].cameraDistance;
                float gap4 = 15.0F - cars[4].cameraDistance;
                float gap5 = 15.0F - cars[5].cameraDistance;
                if (!(gapTotal > 0.0F)) {
                    gapTotal = 0.0F;
                }
                if (gap1 > 0.0F) {
                    gapTotal += gap1;
                }
                if (gap2 > 0.0F) {
                    gapTotal += gap2;
                }
                if (gap3 > 0.0F) {
                    gapTotal += gap3;
                }
                if (gap4 > 0.0F) {
                    gapTotal += gap4;
                }
                if (gap5 > 0.0F) {
                    gapTotal += gap5;
                }
                // Before the finish countdown the volume is total * 0.004 and set only while the
                // player is within 15; afterwards it is total * 0.008 within 30. Otherwise the
                // previous volume is left as it was; a total of 13 gives 0.052 or 0.104.
                if (finishCountdown == 0) {
                    if (cars[currentCar].cameraDistance < 15.0F) {
                        audioPlayer.setVolume(gapTotal * 0.004F);
                    }
                } else if (cars[currentCar].cameraDistance < 30.0F) {
                    audioPlayer.setVolume(gapTotal * 0.008F);
                }
            }
            // Counts down once per frame and hides bonusB on the frame it reaches zero.
            if (bonusHideTimer > 0) {
                bonusHideTimer--;
                if (bonusHideTimer == 0) {
                    this.bonusB.visible = false;
                }
            }
            updateCamera();
            // Countdown by elapsedTicks: 50 to 149 show the first image and start the engine loop
            // at zero volume, 150, 200 and 250 each light one lamp with a beep, and 300 gives the
            // start beep; the visibility checks make each stage fire only once.
            if (!hasRumble) {
                if (elapsedTicks >= 50L && elapsedTicks < 150L && !hudButtonJ.visible) {
                    hudButtonJ.texture = buttonSelect;
                    hudButtonJ.visible = true;
                    if (!audioPlayer.isPlaying()) {
                        audioPlayer.setVolume(0.0F);
                        audioPlayer.playLoop();
                        audioPlayer.setPitch(1.0F + cars[currentCar].speed * 2.0F);
                    }
                }
                if (elapsedTicks >= 150L && elapsedTicks < 200L && !hudButtonB.visible) {
                    hudButtonJ.visible = false;
                    hornSound.pitch = 1.0F;
                    hornSound.play();
                    hudButtonB.visible = true;
                }
                if (elapsedTicks == 200L && elapsedTicks < 250L && !hudButtonC.visible) {
                    hornSound.pitch = 1.0F;
                    hornSound.play();
                    hudButtonC.visible = true;
                }
                if (elapsedTicks == 250L && elapsedTicks < 300L && !hudButtonD.visible) {
                    hornSound.pitch = 1.0F;
                    hornSound.play();
                    hudButtonD.visible = true;
                }
                // Lights switch to the start texture and hasRumble is set, so this countdown block
                // never runs again.
                if (elapsedTicks >= 300L && !hasRumble) {
                    hornSound.pitch = 1.3F;
                    hornSound.play();
                    hudButtonB.texture = buttonPause;
                    hudButtonC.texture = buttonPause;
                    hudButtonD.texture = buttonPause;
                    hasRumble = true;
                }
            }
            if (hasRumble) {
                // Restarts the engine loop if it has stopped, at zero volume until the audio block
                // sets it.
                if (!audioPlayer.isPlaying()) {
                    audioPlayer.setVolume(0.0F);
                    audioPlayer.playLoop();
                    audioPlayer.setPitch(1.0F + cars[currentCar].speed * 2.0F);
                }
                if (!raceOver) {
                    // The cast to long drops the fraction of each frame's sum, so 1000 plus a
                    // cameraSpeed of 16.7 becomes 1016; the player's timer stops at raceOver, each
                    // opponent's once its lap passes totalLaps.
                    long[] cn = this.kartLapTotals;
                    cn[0] = (long) (cn[0] + cameraSpeed);
                }
                if (!timeTrial) {
                    if (cars[1].lap <= totalLaps) {
                        long[] cn = this.kartLapTotals;
                        cn[1] = (long) (cn[1] + cameraSpeed);
                    }
                    if (cars[2].lap <= totalLaps) {
                        long[] cn = this.kartLapTotals;
                        cn[2] = (long) (cn[2] + cameraSpeed);
                    }
                    if (cars[3].lap <= totalLaps) {
                        long[] cn = this.kartLapTotals;
                        cn[3] = (long) (cn[3] + cameraSpeed);
                    }
                    if (cars[4].lap <= totalLaps) {
                        long[] cn = this.kartLapTotals;
                        cn[4] = (long) (cn[4] + cameraSpeed);
                    }
                    if (cars[5].lap <= totalLaps) {
                        long[] cn = this.kartLapTotals;
                        cn[5] = (long) (cn[5] + cameraSpeed);
                    }
                }
                // Split of the player's total: 83456 gives minutes 1, seconds (83456 - 60000) /
                // 1000 = 23 and hundredths (83456 - 23000 - 60000) / 10 = 45.
                cameraPosA.minutes = this.kartLapTotals[0] / 60000L;
                long minuteUnits = cameraPosA.minutes * 60000L;
                cameraPosA.seconds = (this.kartLapTotals[0] - minuteUnits) / 1000L;
                long secondUnits = cameraPosA.seconds * 1000L;
                cameraPosA.hundredths = (this.kartLapTotals[0] - secondUnits - minuteUnits) / 10L;
                // Input reaches the car only while it is controllable; steering uses setSteer for
                // scheme 1, smoothSteer for scheme 3 and steer for any other.
                if (cars[currentCar].controllable) {
                    if (boostLevel == 0.0F) {
                        cars[currentCar].applyBrake(true);
                    } else {
                        cars[currentCar].applyBrake(false);
                    }
                    cars[currentCar].applyDrift(boostLevel);
                    if (actionInput > 0.0F) {
                        cars[currentCar].setDrifting(true);
                    } else {
                        cars[currentCar].setDrifting(false);
                    }
                    if (controlSettings.control == 1) {
                        cars[currentCar].setSteer(horizontalInput);
                    } else if (controlSettings.control == 3) {
                        cars[currentCar].smoothSteer(horizontalInput);
                    } else {
                        cars[currentCar].steer(horizontalInput);
                    }
                }
                // The countdown lights stay on for 50 ticks after the start, then hide.
                if (!raceOver && elapsedTicks == 350L) {
                    hudButtonB.visible = false;
                    hudButtonC.visible = false;
                    hudButtonD.visible = false;
                }
            }
            // The turn arrow shows only within 40 of the next track node, and only for turn signs
            // 1 to 4; any other sign, a null node or a finished race hides it.
            net.po.enceladus.render.TrackNode zoneInfo = cars[currentCar].nextNode;
            if (zoneInfo != null && !raceOver && cars[currentCar].nextNodeDistance < 40.0F) {
                if (zoneInfo.turnSign == 1) {
                    hudButtonK.texture = arrowTexture;
                    hudButtonK.visible = true;
                    hudButtonK.flipped = false;
                } else if (zoneInfo.turnSign == 2) {
                    hudButtonK.texture = arrowTexture;
                    hudButtonK.visible = true;
                    hudButtonK.flipped = true;
                } else if (zoneInfo.turnSign == 3) {
                    hudButtonK.texture = arrowTexture2;
                    hudButtonK.visible = true;
                    hudButtonK.flipped = false;
                } else if (zoneInfo.turnSign == 4) {
                    hudButtonK.texture = arrowTexture2;
                    hudButtonK.visible = true;
                    hudButtonK.flipped = true;
                } else {
                    hudButtonK.visible = false;
                }
            } else {
                hudButtonK.visible = false;
            }
            // Holds the edgePoints monitor so any code locking the same array cannot change the
            // remote snapshots while cars are stepped and blended.
            synchronized (edgePoints) {
                for (int slot = 0; slot < 6; slot++) {
                    // In time trial only slot 0 is handled here; the ghost in slot 1 is placed
                    // from replaySamples below.
                    if (!timeTrial || slot <= 0) {
                        // Offline every car is simulated; updateTrack is called only after the
                        // start.
                        if (!hasReplayData) {
                            if (hasRumble) {
                                cars[slot].updateTrack();
                            }
                            cars[slot].step();
                        } else if (slot != currentCar && (!isHost || cars[slot].connected)) {
                            if (lapStartTime > bestLapNanos) {
                                cars[slot].posX = cars[slot].posX * 0.5F + edgePoints[slot].posX * 0.5F;
                                cars[slot].posY = cars[slot].posY * 0.5F + edgePoints[slot].posY * 0.5F;
                                cars[slot].posZ = cars[slot].posZ * 0.5F + edgePoints[slot].posZ * 0.5F;
                                cars[slot].velX = cars[slot].velX * 0.5F + edgePoints[slot].velX * 0.5F;
                                cars[slot].velY = cars[slot].velY * 0.5F + edgePoints[slot].velY * 0.5F;
                                cars[slot].velZ = cars[slot].velZ * 0.5F + edgePoints[slot].velZ * 0.5F;
                                cars[slot].x = edgePoints[slot].x;
                                cars[slot].y = edgePoints[slot].y;
                                cars[slot].z = edgePoints[slot].z;
                                cars[slot].throttle = edgePoints[slot].throttle;
                                cars[slot].steering = edgePoints[slot].steering;
                            }
                        } else {
                            if (hasRumble) {
                                cars[slot].updateTrack();
                            }
                            cars[slot].step();
                        }
                        float pointBX = 0.0F;
                        float pointBY = 0.0F;
                        float pointBZ = 0.0F;
                        // Reset to 0 whenever a skid mark is emitted, so it counts frames since
                        // the last mark.
                        cars[slot].framesSinceSkidMark++;
                        int pairFlag;
                        float pointAZ;
                        float pointAY;
                        float pointAX;
                        // Boost particles come from both rear wheels when boosting with more than
                        // 0.1 boost or while boostTimer runs, and only for status below 2;
                        // pairFlag records that the wheel points are already computed for the skid
                        // block.
                        if ((cars[slot].boosting && cars[slot].boost > 0.1F || cars[slot].boostTimer > 0) && cars[slot].status < 2) {
                            // The wheel offset is rotated by the car's x, y, z angles and then
                            // moved to the car's position.
                            net.po.enceladus.math.Rotation.rotate(cars[slot].x, cars[slot].y, cars[slot].z, cars[slot].rearLeftWheel.x, cars[slot].rearLeftWheel.y, cars[slot].rearLeftWheel.z,
                                    scratchMatrixB);
                            pointAX = scratchMatrixB[0] + cars[slot].posX;
                            pointAY = scratchMatrixB[1] + cars[slot].posY;
                            pointAZ = scratchMatrixB[2] + cars[slot].posZ;
                            cursor.emit(6, pointAX, pointAY, pointAZ);
                            net.po.enceladus.math.Rotation.rotate(cars[slot].x, cars[slot].y, cars[slot].z, cars[slot].rearRightWheel.x, cars[slot].rearRightWheel.y, cars[slot].rearRightWheel.z,
                                    scratchMatrixB);
                            pointBX = scratchMatrixB[0] + cars[slot].posX;
                            pointBY = scratchMatrixB[1] + cars[slot].posY;
                            pointBZ = scratchMatrixB[2] + cars[slot].posZ;
                            cursor.emit(6, pointBX, pointBY, pointBZ);
                            pairFlag = 1;
                        } else {
                            pairFlag = 0;
                            pointAZ = 0.0F;
                            pointAY = 0.0F;
                            pointAX = 0.0F;
                        }
                        if (cars[slot].skid > 0) {
                            if (cars[slot].cameraDistance > 15.0F) {
                                buffers[slot].setVolume(0.0F);
                            } else {
                                // Skid volume fades with camera distance: distance 5 and
                                // skidVolume 1 give (15 - 5) * 0.01 = 0.1; beyond 15 the loop
                                // keeps playing silently.
                                float smokeScale = (15.0F - cars[slot].cameraDistance) * 0.01F;
                                buffers[slot].setVolume(smokeScale * cars[slot].skidVolume);
                            }
                            if (!buffers[slot].isPlaying()) {
                                buffers[slot].playLoop();
                            }
                            // Skid marks need detail above 1; the wheel points are computed here
                            // only if the boost block did not already do so.
                            if (controlSettings.detail > 1) {
                                if (pairFlag == 0) {
                                    net.po.enceladus.math.Rotation.rotate(cars[slot].x, cars[slot].y, cars[slot].z, cars[slot].rearLeftWheel.x, cars[slot].rearLeftWheel.y,
                                            cars[slot].rearLeftWheel.z, scratchMatrixB);
                                    pointAX = scratchMatrixB[0] + cars[slot].posX;
                                    float offsetY = scratchMatrixB[1];
                                    pointAY = cars[slot].posY + offsetY;
                                    pointAZ = scratchMatrixB[2] + cars[slot].posZ;
                                }
                                cursor.emit(0, pointAX, pointAY, pointAZ);
                                if (pairFlag == 0) {
                                    net.po.enceladus.math.Rotation.rotate(cars[slot].x, cars[slot].y, cars[slot].z, cars[slot].rearRightWheel.x, cars[slot].rearRightWheel.y,
                                            cars[slot].rearRightWheel.z, scratchMatrixB);
                                    pointBX = scratchMatrixB[0] + cars[slot].posX;
                                    float offsetY = scratchMatrixB[1];
                                    pointBY = cars[slot].posY + offsetY;
                                    pointBZ = scratchMatrixB[2] + cars[slot].posZ;
                                }
                                cursor.emit(0, pointBX, pointBY, pointBZ);
                                // At detail above 2 an extra mark halfway between this and the
                                // previous points fills the gap between frames.
                                if (cars[slot].hasLastSkidMark && controlSettings.detail > 2) {
                                    cursor.emit(0, (cars[slot].lastSkidLeftX + pointAX) * 0.5F, (cars[slot].lastSkidLeftY + pointAY) * 0.5F, (cars[slot].lastSkidLeftZ + pointAZ) * 0.5F);
                                    cursor.emit(0, (cars[slot].lastSkidRightX + pointBX) * 0.5F, (cars[slot].lastSkidRightY + pointBY) * 0.5F, (cars[slot].lastSkidRightZ + pointBZ) * 0.5F);
                                }
                                cars[slot].lastSkidRightX = pointBX;
                                cars[slot].lastSkidRightY = pointBY;
                                cars[slot].lastSkidRightZ = pointBZ;
                                cars[slot].lastSkidLeftX = pointAX;
                                cars[slot].lastSkidLeftY = pointAY;
                                cars[slot].lastSkidLeftZ = pointAZ;
                                cars[slot].hasLastSkidMark = true;
                                cars[slot].framesSinceSkidMark = 0;
                            } else {
                                // Clearing the flag keeps a later mark from being joined to an old
                                // point.
                                cars[slot].hasLastSkidMark = false;
                            }
                        } else {
                            buffers[slot].stop();
                        }
                    }
                }
            }
            // Marks the current snapshot time as used, so each snapshot is blended only once; a
            // client also takes that time as its tick.
            if (hasReplayData) {
                bestLapNanos = lapStartTime;
                if (!isHost) {
                    elapsedTicks = lapStartTime;
                }
            }
            if (controlSettings.detail > 0) {
                cursor.update(camera2);
            }
            // Runs after every car has moved, and the sort sets the placing fields read further
            // down.
            updateRace();
            sortRacers();
            // Time trial: car 1 replays the ghost; outside challenge mode car 0's path is sampled every fifth frame.
            if (hasRumble && timeTrial && !raceOver) {
                // Sample countdownFrames + 1 is read, so playback stops below 1799 and below
                // lapDataSize. frac steps 0, 0.2, 0.4, 0.6, 0.8 between samples; at lapsCompleted
                // 13 the ghost is 0.4 of sample 2 plus 0.6 of sample 3.
                if (countdownFrames < 1799 && replaySamples != null && countdownFrames < sharedState.lapDataSize) {
                    float frac = lapsCompleted % 5 / 5.0F;
                    float invFrac = 1.0F - frac;
                    float dxSeg = (replaySamples[countdownFrames + 1].px - replaySamples[countdownFrames].px) * 0.1F;
                    float dySeg = (replaySamples[countdownFrames + 1].py - replaySamples[countdownFrames].py) * 0.1F;
                    float dzSeg = (replaySamples[countdownFrames + 1].pz - replaySamples[countdownFrames].pz) * 0.1F;
                    // Ghost speed is the length of the segment between the two samples, scaled by
                    // 0.1.
                    cars[1].speed = (float) Math.sqrt(dxSeg * dxSeg + dzSeg * dzSeg + dySeg * dySeg);
                    cars[1].posX = replaySamples[countdownFrames].px * invFrac + replaySamples[countdownFrames + 1].px * frac;
                    cars[1].posY = replaySamples[countdownFrames].py * invFrac + replaySamples[countdownFrames + 1].py * frac;
                    cars[1].posZ = replaySamples[countdownFrames].pz * invFrac + replaySamples[countdownFrames + 1].pz * frac;
                    cars[1].x = replaySamples[countdownFrames].rx * invFrac + replaySamples[countdownFrames + 1].rx * frac;
                    cars[1].y = replaySamples[countdownFrames].ry * invFrac + replaySamples[countdownFrames + 1].ry * frac;
                    Driver replayCar = cars[1];
                    float rzBase = invFrac * replaySamples[countdownFrames].rz;
                    replayCar.z = frac * replaySamples[countdownFrames + 1].rz + rzBase;
                    cars[1].updateWheels();
                    // The ghost is drawn half transparent.
                    cars[1].alpha = 0.5F;
                    cars[1].translucent = true;
                    cars[1].visible = true;
                } else {
                    cars[1].visible = false;
                    // Past the end of the samples the ghost and its shadow are hidden.
                    effects[1].visible = false;
                }
                // Recording happens before lapsCompleted is increased, so sample k holds car 0 at
                // frame 5k, which is the same spacing playback uses.
                if (!challengeMode && lapsCompleted % 5 == 0 && countdownFrames < 1800) {
                    lapData[countdownFrames].px = cars[0].posX;
                    lapData[countdownFrames].py = cars[0].posY;
                    lapData[countdownFrames].pz = cars[0].posZ;
                    lapData[countdownFrames].rx = cars[0].x;
                    lapData[countdownFrames].ry = cars[0].y;
                    lapData[countdownFrames].rz = cars[0].z;
                }
                lapsCompleted++;
                if (lapsCompleted % 5 == 0) {
                    countdownFrames++;
                }
            }
            if (controlSettings.detail > 0) {
                // Shadow quad: the four wheel points projected onto the ground along the light direction.
                for (int slot = 0; slot < 6; slot++) {
                    // In time trial shadows are made for car 0 and the ghost only.
                    if (!timeTrial || slot <= 1) {
                        effects[slot].x = cars[slot].groundTiltX;
                        effects[slot].y = cars[slot].y;
                        effects[slot].z = cars[slot].groundTiltZ;
                        // The shadow base is the lower of the car's position and the ground
                        // height, and height runs from there to the car's top.
                        float baseY = cars[slot].posY;
                        float topY = baseY + cars[slot].height;
                        float floorY = cars[slot].groundY;
                        if (!(baseY < floorY)) {
                            baseY = floorY;
                        }
                        float originX = effects[slot].x;
                        float originY = cars[slot].y;
                        float originZ = effects[slot].z;
                        float height = topY - baseY;
                        // Height of the front-left wheel above the base, taken off all four
                        // corners to bring the quad down to the ground.
                        float offsetB = cars[slot].frontLeftWheel.y - baseY;
                        net.po.enceladus.math.Rotation.rotate(originX, originY, originZ, cars[slot].frontLeftWheel.x, cars[slot].frontLeftWheel.y, cars[slot].frontLeftWheel.z, scratchMatrixE);
                        net.po.enceladus.math.Rotation.rotate(originX, originY, originZ, cars[slot].frontRightWheel.x, cars[slot].frontRightWheel.y, cars[slot].frontRightWheel.z, scratchMatrixC);
                        net.po.enceladus.math.Rotation.rotate(originX, originY, originZ, cars[slot].rearLeftWheel.x, cars[slot].rearLeftWheel.y, cars[slot].rearLeftWheel.z, scratchMatrixF);
                        net.po.enceladus.math.Rotation.rotate(originX, originY, originZ, cars[slot].rearRightWheel.x, cars[slot].rearRightWheel.y, cars[slot].rearRightWheel.z, scratchMatrixD);
                        // A larger ground tilt lifts the shadow more: tilt 5 and -3 give spread 8
                        // and margin 0.01 + 8 * 0.004 = 0.042, and the cap at 20 limits the margin
                        // to 0.09.
                        float spread = Math.abs(originX) + Math.abs(originZ);
                        if (spread > 20.0F) {
                            spread = 20.0F;
                        }
                        float margin = 0.01F + spread * 0.004F;
                        // Each corner is the car position plus its rotated wheel offset scaled by
                        // 1.8, moved along the light direction in proportion to height, with x
                        // subtracting and z adding that shift.
                        float corner1X = cars[slot].posX + scratchMatrixD[0] * 1.8F - net.po.enceladus.scene.SceneNode.lightDirection[0] * height;
                        float corner1Y = scratchMatrixD[1] - offsetB + margin;
                        float corner1Z = cars[slot].posZ + scratchMatrixD[2] * 1.8F + net.po.enceladus.scene.SceneNode.lightDirection[2] * height;
                        float corner2X = cars[slot].posX + scratchMatrixF[0] * 1.8F - net.po.enceladus.scene.SceneNode.lightDirection[0] * height;
                        float corner2Y = scratchMatrixF[1] - offsetB + margin;
                        float corner2ZBase = cars[slot].posZ + scratchMatrixF[2] * 1.8F;
                        float corner2Z = net.po.enceladus.scene.SceneNode.lightDirection[2] * height + corner2ZBase;
                        float corner3X = cars[slot].posX + scratchMatrixC[0] * 1.8F - net.po.enceladus.scene.SceneNode.lightDirection[0] * height;
                        float corner3Y = scratchMatrixC[1] - offsetB + margin;
                        float corner3Z = cars[slot].posZ + scratchMatrixC[2] * 1.8F + net.po.enceladus.scene.SceneNode.lightDirection[2] * height;
                        float corner4X = cars[slot].posX + scratchMatrixE[0] * 1.8F - net.po.enceladus.scene.SceneNode.lightDirection[0] * height;
                        float corner4Y = margin + (scratchMatrixE[1] - offsetB);
                        float corner4ZBase = cars[slot].posZ + scratchMatrixE[2] * 1.8F;
                        float corner4Z = height * net.po.enceladus.scene.SceneNode.lightDirection[2] + corner4ZBase;
                        // If the average corner height is above the car top, all corners are
                        // lowered by the excess together.
                        float overflow = 0.25F * (corner1Y + corner2Y + corner3Y + corner4Y) - topY;
                        if (overflow > 0.0F) {
                            corner1Y -= overflow;
                            corner2Y -= overflow;
                            corner3Y -= overflow;
                            corner4Y -= overflow;
                        }
                        // Two triangles, rear-right, rear-left, front-left and rear-right,
                        // front-left, front-right, filling 18 floats.
                        effects[slot].vertices[0] = corner1X;
                        effects[slot].vertices[1] = corner1Y;
                        effects[slot].vertices[2] = corner1Z;
                        effects[slot].vertices[3] = corner2X;
                        effects[slot].vertices[4] = corner2Y;
                        effects[slot].vertices[5] = corner2Z;
                        effects[slot].vertices[6] = corner4X;
                        effects[slot].vertices[7] = corner4Y;
                        effects[slot].vertices[8] = corner4Z;
                        effects[slot].vertices[9] = corner1X;
                        effects[slot].vertices[10] = corner1Y;
                        effects[slot].vertices[11] = corner1Z;
                        effects[slot].vertices[12] = corner4X;
                        effects[slot].vertices[13] = corner4Y;
                        effects[slot].vertices[14] = corner4Z;
                        effects[slot].vertices[15] = corner3X;
                        effects[slot].vertices[16] = corner3Y;
                        effects[slot].vertices[17] = corner3Z;
                    }
                }
            }
            if (!timeTrial && !raceOver) {
                // The badge is picked by identity of the player's car against the six placing
                // fields.
                if (cars[currentCar] == firstCar) {
                    carNodeFront.texture = buttonUp;
                } else if (cars[currentCar] == hudBottom) {
                    carNodeFront.texture = buttonDown;
                } else if (cars[currentCar] == bronzeMarker) {
                    carNodeFront.texture = buttonLeft;
                } else if (cars[currentCar] == fourthCar) {
                    carNodeFront.texture = buttonRight;
                } else if (cars[currentCar] == fifthCar) {
                    carNodeFront.texture = buttonAccel;
                } else if (cars[currentCar] == hudLap) {
                    carNodeFront.texture = buttonBrake;
                }
            }
            // The finish sequence moves one stage each time backPressTimer passes 250: A goes to B
            // in a race; B goes to C in a championship or to scrolling with panel B otherwise; C
            // goes to scrolling with panel C; in time trial A goes straight to scrolling with
            // panel A.
            if (raceOver) {
                backPressTimer++;
                if (backPressTimer > 250) {
                    if (!timeTrial) {
                        if (backPromptA) {
                            backPromptA = false;
                            backPromptB = true;
                        } else if (backPromptB && championshipMode) {
                            backPromptC = true;
                            backPromptB = false;
                        } else if (backPromptB && !championshipMode) {
                            isPitting = true;
                            backdrop = collisionGroupB;
                            backPromptB = false;
                        } else if (backPromptC) {
                            backPromptC = false;
                            backdrop = collisionGroupC;
                            isPitting = true;
                        }
                    } else if (backPromptA) {
                        backdrop = collisionGroupA;
                        backPromptA = false;
                        isPitting = true;
                    }
                    backPressTimer = 0;
                }
                // isCrashed makes scoring run only once per race, on the first frame of stage C.
                if (backPromptC && !isCrashed) {
                    isCrashed = true;
                    if (championshipMode) {
                        // Championship points: 7, 5, 3, 2 and 1 for the first five places.
                        for (int slot = 0; slot < 6; slot++) {
                            if (firstCar.slot == slot) {
                                carIndex[slot] += 7;
                            }
                            if (hudBottom.slot == slot) {
                                carIndex[slot] += 5;
                            }
                            if (bronzeMarker.slot == slot) {
                                carIndex[slot] += 3;
                            }
                            if (fourthCar.slot == slot) {
                                carIndex[slot] += 2;
                            }
                            if (fifthCar.slot == slot) {
                                carIndex[slot]++;
                            }
                            if (hudLap.slot == slot) {
                                int[] counts = carIndex;
                                counts[slot] = counts[slot];
                            }
                        }
                        // Points and place tallies are copied into each Driver before
                        // Collections.sort orders carList.
                        cars[0].points = carIndex[0];
                        cars[1].points = carIndex[1];
                        cars[2].points = carIndex[2];
                        cars[3].points = carIndex[3];
                        cars[4].points = carIndex[4];
                        cars[5].points = carIndex[5];
                        cars[0].firstPlaces = lapCounts[0];
                        cars[1].firstPlaces = lapCounts[1];
                        cars[2].firstPlaces = lapCounts[2];
                        cars[3].firstPlaces = lapCounts[3];
                        cars[4].firstPlaces = lapCounts[4];
                        cars[5].firstPlaces = lapCounts[5];
                        cars[0].secondPlaces = penaltyCounts[0];
                        cars[1].secondPlaces = penaltyCounts[1];
                        cars[2].secondPlaces = penaltyCounts[2];
                        cars[3].secondPlaces = penaltyCounts[3];
                        cars[4].secondPlaces = penaltyCounts[4];
                        cars[5].secondPlaces = penaltyCounts[5];
                        cars[0].thirdPlaces = bestLapTimes[0];
                        cars[1].thirdPlaces = bestLapTimes[1];
                        cars[2].thirdPlaces = bestLapTimes[2];
                        cars[3].thirdPlaces = bestLapTimes[3];
                        cars[4].thirdPlaces = bestLapTimes[4];
                        cars[5].thirdPlaces = bestLapTimes[5];
                        // Sorts by Driver's natural ordering; carList must hold at least six
                        // drivers, since indices 0 to 5 are read.
                        Collections.sort(carList);
                        goldOpponentMarker = (Driver) carList.get(0);
                        hudTime = (Driver) carList.get(1);
                        bronzeOpponentMarker = (Driver) carList.get(2);
                        fourthOpponentMarker = (Driver) carList.get(3);
                        fifthOpponentMarker = (Driver) carList.get(4);
                        carList.get(5);
                        hudPanelH.setText("1- " + ((Driver) carList.get(0)).name);
                        // The tallies rise for the new standings top three after the copy above,
                        // so they reach the drivers only at the next scoring.
                        lapCounts[((Driver) carList.get(0)).slot]++;
                        hudPanelI.setText("2- " + ((Driver) carList.get(1)).name);
                        penaltyCounts[((Driver) carList.get(1)).slot]++;
                        hudPanelJ.setText("3- " + ((Driver) carList.get(2)).name);
                        bestLapTimes[((Driver) carList.get(2)).slot]++;
                        hudPanelK.setText("4- " + ((Driver) carList.get(3)).name);
                        hudPanelL.setText("5- " + ((Driver) carList.get(4)).name);
                        hudPanelM.setText("6- " + ((Driver) carList.get(5)).name);
                        leftFrontJoint.value = ((Driver) carList.get(0)).points;
                        markerB.value = ((Driver) carList.get(1)).points;
                        leftRearJoint.value = ((Driver) carList.get(2)).points;
                        markerD.value = ((Driver) carList.get(3)).points;
                        bodyJoint.value = ((Driver) carList.get(4)).points;
                        markerF.value = ((Driver) carList.get(5)).points;
                    }
                }
                // While scrolling, the backdrop moves up by edgeSpacing each frame until its y
                // reaches minus twice the display height; then hudPanelA is shown, and at once if
                // backdrop is null.
                if (isPitting) {
                    hudButtonJ.visible = false;
                    if (backdrop != null && backdrop.y > -net.po.enceladus.core.Display.height * 2.0F) {
                        backdrop.scrollBy(-edgeSpacing);
                    } else {
                        hudPanelA.visible = true;
                    }
                }
                // Stage C hides panel A, shows panel C and scrolls B and C together until B passes
                // minus twice the display height.
                if (backPromptC) {
                    if (collisionGroupA.shown) {
                        collisionGroupA.hide();
                    }
                    if (!collisionGroupC.shown) {
                        collisionGroupC.show();
                    }
                    if (collisionGroupB.y > -net.po.enceladus.core.Display.height * 2.0F) {
                        collisionGroupB.scrollBy(-edgeSpacing);
                        collisionGroupC.scrollBy(-edgeSpacing);
                    }
                }
                // Stage B shows panel B and scrolls A and B together until A passes minus one
                // display height.
                if (backPromptB) {
                    hudButtonJ.visible = false;
                    if (!collisionGroupB.shown) {
                        collisionGroupB.show();
                    }
                    if (collisionGroupA.y > -net.po.enceladus.core.Display.height) {
                        collisionGroupA.scrollBy(-edgeSpacing);
                        collisionGroupB.scrollBy(-edgeSpacing);
                    }
                    // Names are written the first time, and again whenever hasCollision is set.
                    if (!hasCrashed || hasCollision) {
                        hasCollision = false;
                        hasCrashed = true;
                        hudPanelB.setText("1- " + firstCar.name);
                        hudPanelC.setText("2- " + hudBottom.name);
                        hudPanelD.setText("3- " + bronzeMarker.name);
                        hudPanelE.setText("4- " + fourthCar.name);
                        hudPanelF.setText("5- " + fifthCar.name);
                        hudPanelG.setText("6- " + hudLap.name);
                    }
                    // Finish times are copied every frame during stage B, unlike the names.
                    positionA.hundredths = firstCar.timeHundredths;
                    positionA.seconds = firstCar.timeSeconds;
                    positionA.minutes = firstCar.timeMinutes;
                    positionB.hundredths = hudBottom.timeHundredths;
                    positionB.seconds = hudBottom.timeSeconds;
                    positionB.minutes = hudBottom.timeMinutes;
                    positionC.hundredths = bronzeMarker.timeHundredths;
                    positionC.seconds = bronzeMarker.timeSeconds;
                    positionC.minutes = bronzeMarker.timeMinutes;
                    positionD.hundredths = fourthCar.timeHundredths;
                    positionD.seconds = fourthCar.timeSeconds;
                    positionD.minutes = fourthCar.timeMinutes;
                    positionE.hundredths = fifthCar.timeHundredths;
                    positionE.seconds = fifthCar.timeSeconds;
                    positionE.minutes = fifthCar.timeMinutes;
                    bestTimeFormat.hundredths = hudLap.timeHundredths;
                    bestTimeFormat.seconds = hudLap.timeSeconds;
                    bestTimeFormat.minutes = hudLap.timeMinutes;
                }
            }
        }
    }
}
