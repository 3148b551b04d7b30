/*
 * Holds the race scene: a Scene that also takes UI and input callbacks. It pairs a large block of
 * static fields with per-instance fields for HUD quads and sprites, mesh filters, sounds,
 * textures, byte buffers and scratch float arrays. The constructor takes the save and progress
 * objects from the Game it is given, so that Game must be a GameScreens. The steering helper turns
 * a touch drag, measured from a base point, into a heading on a HUD quad and a matching horizontal
 * input. Static fields belong to the class, not to one screen, so values set during one race are
 * still there for the next until something resets them.
 */
package net.po.pequenosvelozes.race;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.CRC32;

import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Display;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.core.http.ResponseListener;
import net.po.enceladus.core.input.InputListener;
import net.po.enceladus.core.network.Connection;
import net.po.enceladus.core.network.Peer;
import net.po.enceladus.core.network.Session;
import net.po.enceladus.core.shaders.Shader;
import net.po.enceladus.core.shaders.ShaderPrograms;
import net.po.enceladus.graphics.Effect;
import net.po.enceladus.graphics.Shadow;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.graphics.mesh.Material;
import net.po.enceladus.graphics.mesh.Mesh;
import net.po.enceladus.graphics.mesh.MeshFilter;
import net.po.enceladus.math.MathUtils;
import net.po.enceladus.scene.ButtonState;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.Colors;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.Node;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.ParticleSystem;
import net.po.enceladus.scene.SceneNode;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.TimeLabel;
import net.po.enceladus.scene.panel.Panel;
import net.po.enceladus.scene.path.Waypoint;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Dialog;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.pequenosvelozes.GameProgress;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.GameShaders;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.Spark;
import net.po.pequenosvelozes.entities.info.RaceInfo;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.tracks.LapSample;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;

/**
 * Declared as both a WidgetListener and an InputListener. Static fields carry settings and results
 * between screens, while the instance fields hold the race in progress.
 */
/**
 * Race screen that also listens for widget and core events; all per-frame work is done in update.
 */
/**
 * Implements WidgetListener because the exit, upload and calibration dialogs all pass this screen
 * to setListener.
 */
/**
 * The race screen.
 */
/**
 * Tela de corrida.
 */
public final class RaceScreen
extends Screen
implements WidgetListener, InputListener, ResponseListener
{
  /**
   * Public statics can be read and written from any class without an instance, so they keep their
   * values across every RaceScreen ever constructed.
   */
  /**
   * Read only when hasReplayData is set. It gives the player car index, the mirrored flag and
   * the connected flag of each other player.
   */
  /**
   * Link used for the network race: a client sends frameHeader through its channel, and a host
   * broadcasts dataBlock to all peers.
   */
  public static Session carSelection;
  public static int finishPosition;
  public static int standingsPosition;
  public static long raceTime;
  private static int pendingEvent;
  /* Track of the race */
  public static Track track;
  /**
   * When set, the finish sequence passes through the standings panel and championship points are
   * awarded.
   */
  public static boolean isChampionship;
  /* Time trial */
  /**
   * In time trial only car 0 is simulated, car 1 is the ghost, and camera distances, timers and
   * shadows skip cars 2 to 5.
   */
  public static boolean isTimeTrial;
  /**
   * In time trial this stops car 0's path from being recorded into lapData.
   */
  public static boolean challengeMode;
  public static int achievedMedal;
  /**
   * Static flags: isoMode selects the alternate offline camera views in updateCamera and
   * starts false by default, like paused.
   */
  public static boolean isoMode;
  public static Cup cup;
  public static CarData playerCar;
  public static int raceIndex;
  
  /**
   * Three single-byte codes kept as mutable statics rather than constants; anything comparing
   * against them reads their current values.
   */
  /**
   * Type tag in the first byte of a full-state packet; readFullState accepts only packets that
   * start with it.
   */
  /**
   * Message type codes compared with byte 0 of incoming messages; byte 1 must equal magicByte
   * for any message to be handled.
   */
  private static byte msgStart = 1;
  /**
   * Type tag in the first byte of a delta packet, written by writeDeltaState and checked by
   * readDeltaState.
   */
  private static byte msgDrive = 2;
  /**
   * Marker expected in the second byte of every packet; both readers ignore packets whose second
   * byte differs.
   */
  private static byte magicByte = 58;
  
  //credits text
  private static String creditLines[] = {
    "Congratulations!\n", //0
    "You have achieved all challeges!\n",
    "\n","\n","\n","\n","\n",
    "Thanks for Playing.\n", //7
    "This game took a long time to make\n",
    "and I had to work really hard on it ",
    "so it could get\n",
    "where it finally is today",
    "I hope you enjoyed playing it ",
    "as much as I enjoyed making it...\n",
    "\n","\n","\n","\n",
    "\n","\n","\n","\n",
    "Created and developed by Sam Carter","\n", //22
    "Lead programmer:\n",
    "   Sam Carter\n",
    "\n",
    "Map design:\n",
    "   Sam Carter\n",
    "\n",
    "3D models:\n",
    "   Sam Carter\n",
    "\n",
    "Graphics:\n",
    "   Sam Carter\n",
    "\n",
    "Sound:\n",
    "   Sam Carter\n",
    "\n",
    "Game physics:\n",
    "   Sam Carter\n",
    "\n", //41
    "\n","\n","\n","\n",
    "Very special thanks to all who ",
    "sent me feedback and all those ",
    "who gave me good words of incentive\n",
    "was it with emails or on the ",
    "comments section!\n","\n",
    "Very special thanks to all friends ", //52
    "who also helped as beta testers with",
    "precious feedback and opinions!\n","\n",
    "Hope to see you again soon and that ",
    "you may enjoy Tiny Little Racing 2 ",
    "some day!",
    "\n",
    "CAREER COMPLETE!",
    "",
  };
  
  /**
   * Each UV array holds 12 floats, six (u, v) pairs for two triangles that cover the full texture
   * width and one horizontal band of it; uvLane1, for example, spans v from 0.001 to 0.19.
   */
  /* Texture coordinates for the HUD panels */
  /**
   * Like uvLane1, each array holds six u,v pairs, two triangles making one quad. The five HUD
   * arrays take successive horizontal bands of one texture: v .001 to .19, .201 to .39, .41 to
   * .59, .61 to .79, and .8 to 1, with a thin gap between bands.
   */
  private static float[] uvLane1 = new float[] {.0f, .19f, 1.0f, .19f, 1.0f, .001f, .0f, .19f,
      1.0f, .001f, .0f, .001f};
  private static float[] uvLane2 = new float[] {.0f, .39f, 1.0f, .39f, 1.0f, .201f, .0f, .39f,
      1.0f, .201f, .0f, .201f};
  private static float[] uvLane3 = new float[] {.0f, .59f, 1.0f, .59f, 1.0f, .41f, .0f, .59f, 1.0f,
      .41f, .0f, .41f};
  private static float[] uvRect3 = {.0f, .79f, 1f, .79f, 1f, .61f, .0f, .79f, 1.0f, .61f, .0f,
      .61f};
  private static float[] uvRect4 = {.0f, 1f, 1f, 1f, 1f, .8f, .0f, 1f, 1.0f, .8f, .0f, .8f};
  /* Texture coordinates for the button states */
  /**
   * uvLane4, uvRect6 and uvRect7 hold identical values, all covering the band from v 0.75 to 1.0.
   */
  /**
   * uvRect6 and uvRect7 hold the same band as uvLane4, v .75 to 1. Three of the four state UV
   * sets given to setStateUvs therefore show the same image, and uvLane5 takes the band below, v
   * .5 to .75.
   */
  private static float[] uvLane4 = new float[] {.0f, 1f, 1f, 1f, 1f, .75f, .0f, 1f, 1f, .75f, .0f,
      .75f};
  private static float[] uvRect6 = {.0f, 1f, 1.0f, 1f, 1f, .75f, .0f, 1f, 1.0f, .75f, .0f, .75f};
  private static float[] uvRect7 = {.0f, 1f, 1.0f, 1f, 1f, .75f, .0f, 1f, 1.0f, .75f, .0f, .75f};
  private static float[] uvLane5 = new float[] {.0f, .75f, 1.0f, .75f, 1.0f, .5f, .0f, .75f, 1f,
      .5f, .0f, .5f};
  
  /**
   * sharedState is protected and static, so subclasses in the package and every instance see the
   * same SaveRecord object.
   */
  /**
   * Ghost record that saveGame fills and saves, and that startUpload serializes. Setting it to
   * null lets the next qualifying race write a fresh one.
   */
  /**
   * One RaceState shared by every RaceScreen, since the field is static.
   */
  /**
   * Static, so a single SaveRecord is shared by every RaceScreen instance; it is created when
   * the class is initialised.
   */
  /**
   * Static, so every RaceScreen instance shares one SaveRecord.
   */
  /**
   * Its lapDataSize is the number of ghost samples that may be played back.
   */
  /**
   * Static, so one SaveRecord is created at class load and shared by every RaceScreen instance
   * in the process.
   */
  /* Saved record of the current time trial track */
  /**
   * Created once when the class loads and shared by every RaceScreen; releaseResources never
   * touches it.
   */
  protected static SaveRecord sharedState = new SaveRecord();
  /* Used when no saved record could be loaded */
  private static SaveRecord emptyTrackCache = new SaveRecord();
  /**
   * Lets saveGame overwrite an existing sharedState record; without it, a ghost is written only
   * when sharedState is null.
   */
  public static boolean newBestTime = false;
  /**
   * setupRace consumes this flag: it turns on isOnline, clears the flag and saves the career, so
   * it affects a single setup.
   */
  public static boolean endingPending = false;
  /**
   * Network race flag: state goes out over carSelection, and remote cars are blended toward
   * edgePoints instead of being simulated.
   */
  public static boolean hasReplayData = false;
  private static boolean invertSteer = false;
  public static boolean paused = false;
  public static boolean leveledUp = false;
  public static long earnedXp = 0L;
  public static long bonusXp = 0L;
  public static long firstTimeXp = 0L;
  public static String bonusText = "";
  /* Skin index of the player car */
  public static int counter = 0;
  /**
   * Starts at 3 and, being static, keeps whatever value was last assigned for every later screen.
   */
  /**
   * Lap limit: an opponent's timer stops once its lap exceeds this value.
   */
  /**
   * setupRace sets this per mode: 10 for the online race, challenge.maxLaps for a challenge, 2
   * for a time trial, 3 otherwise.
   */
  private static int totalLaps = 3;
  /**
   * carSkinIndex and opponentCars have five slots, while cupPoints, firstPlaceCounts, secondPlaceCounts and
   * thirdPlaceCounts have six; cars, edgePoints, kartLapTotals, buffers, effects and actors are also
   * sized six, so changing the field size means changing all of these together.
   */
  /* Skin index of each opponent car */
  private static int[] carSkinIndex = new int[5];
  /**
   * Five slots that stay null until filled from outside this class.
   */
  /**
   * Slot i describes cars[i + 1], effects[i + 1] and carSkinIndex[i]. setupRace fills any slot
   * still null with GameSave.allCars[0].
   */
  public static final CarData[] opponentCars = new CarData[5];
  public static String playerName2 = null;
  /**
   * Read only when challengeMode is set. Its checkpoints array supplies the player car at index
   * 0 and the opponents at 1 to 5.
   */
  public static Racer challenge = null;
  /**
   * cupPoints is final, so the array reference can never be replaced, but its elements can still be
   * written.
   */
  /**
   * The six-slot arrays below are zeroed together by resetCounters; applyMedals checks slot 0 of
   * cupPoints against 28.
   */
  /**
   * Championship points per car slot; being static, the totals carry over from one race screen
   * to the next.
   */
  public static final int[] cupPoints = new int[6];
  /**
   * Per slot, how often the car has led the standings; copied into Driver.firstPlaces before
   * sorting.
   */
  private static int[] firstPlaceCounts = new int[6];
  /**
   * Per slot, how often the car has been second in the standings; copied into
   * Driver.secondPlaces.
   */
  private static int[] secondPlaceCounts = new int[6];
  /**
   * Per slot, how often the car has been third in the standings; copied into Driver.thirdPlaces.
   */
  private static int[] thirdPlaceCounts = new int[6];
  public static boolean challengeAchieved = false;
  public static int playerCarIndex;
  public static RaceInfo raceInfo;
  /**
   * Used by the peer message handler to send the three-byte acknowledgement; it is only written
   * to while isConnected() is true.
   */
  public static Connection connection;
  private static int trackIndex;
  /**
   * While false, only start messages carrying the full state are read; while true, only drive
   * messages carrying deltas are read, and peer status messages are answered.
   */
  private static boolean receivingFrames = false;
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
  /**
   * 180 divided by pi, turning the radians from SensorManager.getOrientation into degrees.
   */
  private static final float r2d = 57.295776f;
  /**
   * Scales steering input in [-1, 1] into a rotation of the steering-wheel quad, so full lock
   * turns it 150 either way.
   */
  private static final float carRotationFactor = 150f;
  /**
   * Tilt in degrees is clamped to plus or minus this value before the dead zone and sensitivity
   * are applied.
   */
  private static final int MAX_TILT = 89;
  public static boolean active = false;
  /**
   * The host sends the full dataBlock and advances elapsedTicks itself; a client sends
   * frameHeader and takes its tick from lapStartTime.
   */
  private static boolean isHost = false;
  
  private ByteBuffer inBuffer;
  private ByteBuffer outBuffer;
  /**
   * Samples of car 0 recorded in time trial, one every fifth frame, at index countdownFrames.
   */
  /**
   * Allocated, with 1800 entries, only on the time trial path.
   */
  private LapSample[] lapData;
  
  private Button calibrateButton;
  
  /**
   * firstPlaceTexture to sixthPlaceTexture are the player's place badge for places 1 to 6; getReadyTexture is the
   * first countdown image and greenLightTexture replaces the countdown lights at the start.
   */
  private Texture firstPlaceTexture, secondPlaceTexture, thirdPlaceTexture, fourthPlaceTexture, fifthPlaceTexture;
  private Texture sixthPlaceTexture, greenLightTexture, buttonMenu, finishTexture, getReadyTexture;
  /**
   * Turn-warning arrows; turn signs 1 and 2 use the first, 3 and 4 the second, with the even
   * sign drawn flipped.
   */
  private Texture arrowTexture, arrowTexture2;
  /**
   * Panel scrolled off the top once the finish sequence ends; set to one of collisionGroupA, B
   * or C.
   */
  private net.po.enceladus.scene.panel.Panel backdrop;
  
  /**
   * Bounds of the left touch button; entry uses strict bounds on x and a half-open range on y,
   * while the exit test in ACTION_MOVE uses strict comparisons.
   */
  /**
   * Bounds written by layoutControls from Display size and settings; Java initialises these
   * float fields to 0, so they describe an empty rectangle until a layout has run.
   */
  private float leftBtnMinX;
  private float leftBtnMaxX;
  private float leftBtnMinY;
  private float leftBtnMaxY;
  /**
   * gridX..gridZ and cameraX..cameraZ hold derived bounds, not the position of any widget; each
   * branch of layoutControls fills them differently.
   */
  private float gridX;
  private float gridY;
  private float gridZ;
  private float cameraX;
  private float cameraY;
  private float cameraZ;
  /**
   * layoutControls always sets countdown to brake plus a quarter of Display.height, so
   * brake..countdown spans the same vertical band as the brake buttons.
   */
  private float countdown;
  private float brake;
  /**
   * brakeMaxX pairs with cameraZ as a horizontal span that, after layoutControls, contains
   * brakeButton2.x in every branch; brakeMinY..brakeMaxY is the brake buttons' vertical band.
   */
  private float brakeMaxX;
  private float brakeMinY;
  private float brakeMaxY;
  
  /**
   * Raw list of Driver objects sorted with Collections.sort for the standings; six entries are
   * read after sorting.
   */
  private ArrayList carList;
  private Dialog background;
  private Dialog uploadDialog;
  private Button resumeButton;
  private Button quitButton;
  private Button uploadNoButton, uploadYesButton;
  /**
   * Dialog made visible on frame ten under the wide-screen check in update.
   */
  private Dialog backgroundC;
  
  /**
   * Stays false until the very last statement of create(), so it is never true after a partial
   * setup.
   */
  private boolean isReady;
  /**
   * Set once the player's race is done: stops the player's timer and badge, hides turn arrows
   * and drives the result stages.
   */
  private boolean raceOver;
  
  private Mesh[] carParts;
  
  /**
   * Slot for the car in first place; with hudBottom, bronzeMarker, fourthCar, fifthCar and
   * hudLap it forms an ordered list of six places that sortRacers reorders by swapping
   * neighbours.
   */
  /**
   * Aliases for the six grid slots, assigned in onEnter; which car sits on which slot depends on
   * isTimeTrial.
   */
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
  
  private long bestLapMs;
  
  private Model rearRightWheel;
  private Model rearLeftWheel;
  private Model frontRightWheel;
  private Model frontLeftWheel;
  private Model bodyPart;
  private Model othersPart;
  
  /**
   * Five percent of Display.width, e.g. 64 on a 1280-wide display.
   */
  /**
   * Distance the result panels scroll up each frame.
   */
  private float edgeSpacing;
  /**
   * Holds the finishCountdown value from the previous updateCamera call, so comparing the two
   * tells whether the camera mode has just changed.
   */
  private int lapsTotal;
  
  private Texture smokeTexture;
  private Texture dirtTexture;
  private Texture blastTexture;
  private Spark sparkTemplate;
  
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
  
  private Sound explosionSound;
  /**
   * Looping engine sound; pitch comes from the focus car, volume from how many cars are near the
   * camera.
   */
  private Sound audioPlayer;
  /**
   * Countdown beep: pitch 1.0 for the three lights, 1.3 for the start.
   */
  private net.po.enceladus.core.audio.Sound hornSound;
  private Sound bumpSound;
  private Sound groundSound;
  
  private Mesh[] groundMeshes;
  private Mesh[] bodyModels;
  private Mesh[] boostZones;
  private Mesh[] jumpZones;
  private Mesh[] lightModels;
  private Mesh[] checkpoints;
  private Mesh[] decalModels;
  
  /**
   * Steering value handed to the player's car, with the method chosen by control scheme.
   */
  private float horizontalInput;
  /**
   * Exactly 0 applies the throttle; any value is also passed to applyBrake.
   */
  private float brakeLevel;
  /**
   * Any value above 0 turns the player's turbo on.
   */
  private float turboInput;
  private float rightHeld;
  private float leftHeld;
  private int dragMinX;
  private int dragMaxX;
  private int dragMinY;
  private int dragMaxY;
  
  /**
   * Camera whose position gives each car's camera distance for audio.
   */
  private net.po.enceladus.scene.Camera camera2;
  /**
   * After layoutControls this holds the reciprocal of the mapped sensitivity, e.g. 1/30 for
   * setting 3 and 1/100 for any unrecognised setting.
   */
  private float sensitivityFactor;
  /**
   * Seven percent of the mapped sensitivity taken before inversion, e.g. 2.1 for setting 3 and 7
   * for an unrecognised setting.
   */
  private float deadZone;
  
  /* Benchmark mode */
  private boolean initialized = false;
  
  /**
   * Holds a Layer rather than a Camera; it is null until create() and then becomes the
   * perspective layer set at index 0.
   */
  /**
   * Starts null, yet setupRace calls methods on it directly, so it must be assigned before
   * setupRace runs.
   */
  private net.po.enceladus.scene.ui.Layer camera = null;
  
  /**
   * Fixed-size byte arrays; 3, 42 and 332 bytes are the only capacities available without
   * reallocating.
   */
  /**
   * Reused outgoing message laid out as type, magicByte, status; it is filled in just before
   * each send.
   */
  private byte commandBuffer[] = new byte[3];
  /**
   * Filled by writeDeltaState and sent by a client.
   */
  private byte frameHeader[] = new byte[42];
  /**
   * Filled by writeFullState and broadcast by the host.
   */
  private byte dataBlock[] = new byte[332];
  
  /**
   * ByteBuffer.wrap shares the backing array instead of copying it, so writes through dataBuffer
   * land directly in dataBlock and writes through dataBuffer2 land in frameHeader; each buffer's
   * limit starts at its array's full length.
   */
  /**
   * Views the first 332 bytes of dataBlock; writeFullState rewinds and refills it for every
   * full-state packet.
   */
  private ByteBuffer dataBuffer = ByteBuffer.wrap(dataBlock, 0, 332);
  /**
   * Views the first 42 bytes of frameHeader; a delta packet fills 38 of them.
   */
  private ByteBuffer dataBuffer2 = ByteBuffer.wrap(frameHeader, 0, 42);
  
  /**
   * Ghost samples played back on car 1 in time trial; null turns the ghost off.
   */
  /**
   * Stays null unless the loaded or fallback record carries lap data.
   */
  private net.po.pequenosvelozes.entities.tracks.LapSample[] replaySamples = null;
  
  private float[] lightDir = {0.0F, 0.0F, 0.0F};
  
  /**
   * Six scratch arrays of 17 floats each, all starting at zero, are allocated once per screen and
   * can be reused without allocating new ones.
   */
  /**
   * Scratch output for Mesh.intersect; only element 0 is read, as the surface height, and it is
   * reused for every zone and driver.
   */
  private float[] zoneResult = new float[17];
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
  
  private float[] normal2 = {0.0F, 0.0F};
  private float[] uvScrollB = {0.0F, 0.0F};
  private float[] uvScrollC = {0.0F, 0.0F};
  
  /**
   * layoutControls sets this to 6 only in its online branch; the offline branch leaves whatever
   * value it already had.
   */
  private int bubbleCount = 0;
  
  /**
   * Player's running time, split from kartLapTotals[0].
   */
  private TimeLabel cameraPosA = new TimeLabel();
  private TimeLabel bestLapTimer = new TimeLabel();
  private NumberLabel cameraTarget = new NumberLabel();
  
  /**
   * Place badge of the player, textured by current placing.
   */
  private Sprite carNodeFront = new Sprite(), leftButton = new Sprite(), rightButton = new Sprite();
  private Sprite carNodeRight = new Sprite(), brakeButton = new Sprite(), brakeButton2 = new Sprite();
  /**
   * Boost bar fill; its width is the current boost times half of hudPanelBarH's width.
   */
  private Sprite boostButton = new Sprite(), cameraButton = new Sprite();
  
  private Label lapCounter = new Label("Race Standings", 0.0F, 0.0F, (byte) 0);
  private Label bodyMaterial = new Label("Cup Standings", 0.0F, 0.0F, (byte) 0);
  /**
   * Shown once the last result panel has scrolled away; hudPanelB to G show race results 1 to 6,
   * hudPanelH to M the standings 1 to 6.
   */
  private Label ghostLabel = new Label("Touch Screen to Continue", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelB = new Label("P1", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelC = new Label("P2", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelD = new Label("P3", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelE = new Label("P4", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelF = new Label("P5", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelG = new Label("P6", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelH = new Label("P1", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelI = new Label("P2", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelJ = new Label("P3", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelK = new Label("P4", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelL = new Label("P5", 0.0F, 0.0F, (byte) 0);
  private Label hudPanelM = new Label("P6", 0.0F, 0.0F, (byte) 0);
  
  /**
   * positionA to E and bestTimeFormat show the finish times of places 1 to 6.
   */
  private TimeLabel positionA = new TimeLabel();
  private TimeLabel positionB = new TimeLabel();
  private TimeLabel positionC = new TimeLabel();
  private TimeLabel positionD = new TimeLabel();
  private TimeLabel positionE = new TimeLabel();
  private TimeLabel bestTimeFormat = new TimeLabel();
  
  /**
   * These six number labels show the championship points of standings places 1 to 6.
   */
  private NumberLabel leftFrontJoint = new NumberLabel();
  private NumberLabel markerB = new NumberLabel();
  private NumberLabel leftRearJoint = new NumberLabel();
  private NumberLabel markerD = new NumberLabel();
  private NumberLabel bodyJoint = new NumberLabel();
  private NumberLabel markerF = new NumberLabel();
  
  /**
   * Result panels: A is the first stage's panel, B the race results, C the standings; each is
   * scrolled up as its stage ends.
   */
  private Panel collisionGroupA = new Panel(), collisionGroupB = new Panel(), collisionGroupC = new Panel();
  
  /**
   * hudButtonB, C and D are the three countdown lights, hudPanelBarH sets the boost bar scale,
   * hudButtonJ is the first countdown image and hudButtonK the turn arrow.
   */
  private Sprite hudButtonB = new Sprite(), hudButtonC = new Sprite(), hudButtonD = new Sprite();
  private Sprite hudPanelBarE = new Sprite(), hudPanelBarF = new Sprite(), hudPanelBarG = new Sprite();
  private Sprite hudPanelBarH = new Sprite(), hudPanelBarI = new Sprite(), hudButtonJ = new Sprite(), hudButtonK = new Sprite();
  
  /**
   * bonusA shows the lap count with frame and byte rates; bonusB is hidden when bonusHideTimer
   * runs out.
   */
  private Label bonusA = new Label("/", 0.0F, 0.0F, (byte) 0), bonusB = new Label("", 0.0F, 0.0F, (byte) 0);
  
  private int bonusHideTimer = 0;
  
  /**
   * releaseResources indexes entries 0 to 5 directly, so this array must hold at least six
   * drivers.
   */
  private Driver[] cars = new Driver[6];
  
  /**
   * Cars that network packets write into; the array also serves as the lock shared by
   * readDeltaState and readFullState.
   */
  /**
   * Unlike cars, which starts with six null slots, edgePoints is filled with six Driver objects
   * when the screen is constructed, so its entries can be read before anything assigns them.
   */
  private Driver[] edgePoints = new Driver[]{new Driver(), new Driver(), new Driver(), new Driver(), new Driver(), new Driver()};
  
  private long[] kartLapTotals = new long[6];
  
  /**
   * Reads Engine.fps once, when the field is initialised; the +1 keeps the divisor at least 1
   * even when fps is 0. At 60 fps the value is 1000 / 61, about 16.39.
   */
  private float cameraSpeed = 1000.0F / (Engine.fps + 1);
  
  /**
   * Indexed as [lap][car]; onEnter zeroes all 99 laps for every car.
   */
  /**
   * A 99 by 6 table: 99 rows, each with one long per slot of the six-entry per-kart arrays.
   */
  private long[][] lapSplits = new long[99][6];
  
  /**
   * Length of the sorted checkpoints array, set in setupRace.
   */
  private int checkpointCount;
  
  /**
   * Slot 0 receives a fresh empty Model in create(), so the array must already exist with a
   * length of at least 1.
   */
  private Model[] renderers = new Model[5];
  
  private boolean backPromptA;
  private boolean backPromptB;
  private boolean backPromptC;
  private boolean isCrashed;
  private boolean isPitting;
  /**
   * Checked against 50 when a prompt is dismissed by back or touch, then set to 250.
   */
  private int backPressTimer;
  private int countdownFrames;
  private int lapsCompleted = 0;
  
  private long bestTimeRecord = 0L;
  
  /**
   * Each MeshFilter gets one name or a list of names plus a boolean flag; shapeB is the only one
   * given three names.
   */
  private MeshFilter shadowMesh = new MeshFilter(new String[]{"shmap"}, false);
  private MeshFilter shapeB = new MeshFilter(new String[]{"track", "grass", "dirt"}, true), shapeC = new MeshFilter("turbo", true);
  private MeshFilter shapeD = new MeshFilter("wall", true), shapeE = new MeshFilter("vall", false), sallFilter = new MeshFilter("sall", true);
  private MeshFilter sectorFilter = new MeshFilter("sector", false), shapeH = new MeshFilter("spawn", false), shapeI = new MeshFilter("waypt", false);
  private MeshFilter cameraFilter = new MeshFilter("cam", false);
  
  /**
   * Raw map from string keys to MeshPart objects; putting a key a second time replaces the
   * earlier part.
   */
  private HashMap meshByName = new HashMap<>();

  private Object3D rankings[] = new Object3D[5];
  
  private Model origin = new Model();
  
  private Texture[] skinTextures = new Texture[6];
  private ArrayList checkpointList = new ArrayList<>();
  /**
   * These indices start at -1, a value no array index can take.
   */
  private int lastSectorIndex = -1, lastPitIndex = -1, lastWaypoint = -1;
  private int brakePointer = -1, flagTimer = -1;
  
  private int dragPointer = -1;
  private int dragStartX;
  private int dragStartY;
  private float steerHeading;
  /**
   * Centre of the steering-wheel quad, computed at the end of onEnter.
   */
  private int baseX, baseY;
  private boolean touchActive;
  
  /**
   * maxFramesSolo and maxFramesSplit start at 3 and 2, and finishCountdown starts at 0.
   */
  private int maxFramesSolo = 3;
  private int maxFramesSplit = 2;
  /**
   * Selects the offline camera mode: 0, 1 or 2 under normal steering, 0 or 1 under isoMode.
   */
  private int finishCountdown;
  
  private long elapsedTicks;
  /**
   * Highest packet tick applied so far; a packet is used only when its tick is strictly greater,
   * so stale or repeated packets change nothing.
   */
  private long lapStartTime;
  private long bestLapNanos;
  private long totalNanos;
  /**
   * Set to true by onPause; nothing shown here resets it.
   */
  private boolean finished;
  
  /**
   * releaseResources stops indices 0 to 5 by hand and then releases every entry up to its
   * length, so the array needs at least six sounds.
   */
  private Sound[] buffers = new Sound[6];
  
  {
    new Camera(0.0F);
  }
  
  /**
   * Smoothed camera offset along x, carried between frames in the isoMode views together
   * with blurAmount (y) and glowAmount (z).
   */
  private float fadeAlpha;
  private float blurAmount;
  private float glowAmount;
  
  private boolean hasCollision;
  private boolean hasCrashed;
  
  /**
   * These three arrays are handed together to setLightDirection during create().
   */
  /**
   * Four-element float arrays; accelBuffer starts at (-2, 3.5, -0.5, 0), while diffuseLight and
   * magBuffer both start at (1, 1, 0.95, 1).
   */
  private float accelBuffer[] = {-2F, 3.5F, -0.5F, 0.0F};
  private float diffuseLight[] = {1.0F, 1.0F, 0.95F, 1.0F};
  private float magBuffer[] = {1.0F, 1.0F, 0.95F, 1.0F};
  
  private boolean bgmPlaying = false;
  
  private byte detailLevel = 4;
  
  private int currentCar;
  
  /**
   * Chooses the layout for hudPanelB..hudPanelG: credit text stacked below the screen when true,
   * off-screen rows on the right when false.
   */
  private boolean isOnline;
  
  /**
   * Entries 0 to 5 are detached from the camera and then nulled when the screen is released.
   */
  private Effect[] effects = new Effect[6];
  
  /**
   * Sixteen floats each, enough for a 4x4 matrix; colorTint holds four.
   */
  private float modelView[] = new float[16];
  private float inclinationMatrix[] = new float[16];
  private float normalMatrix[] = new float[16];
  private float colorTint[] = new float[4];
  /**
   * hudColorA and accelValues stay null until assigned, so code reading them first must handle
   * null.
   */
  private float[] hudColorA = null;
  private float[] accelValues = null;
  private Texture frontTexture;
  private Texture hudLayer;
  private boolean stateReloaded;
  
  /**
   * Read at the very start of layoutControls, so it must be assigned before that call or the
   * first access throws NullPointerException.
   */
  private GameSave controlSettings;
  private GameProgress careerSave;
  
  /**
   * Stores the game reference and then fetches the save and progress objects once, so later code
   * reuses these same two objects. The casts throw ClassCastException if the Game passed in is not
   * a GameScreens.
   */
  public RaceScreen(Game game)
  {
    super(game);
    
    this.controlSettings = ((GameScreens)game).getSave();
    this.careerSave = ((GameScreens)game).getProgress();
  }
  
  //turns the steering control toward the drag point when it lies within a quarter of the screen height
  private void updateSteerTarget()
  {
    // Both offsets are measured from the base point to the drag start point, in the same screen
    // units as Engine.screenHeight.
    float dx = this.dragStartX - this.baseX, dy = this.dragStartY - this.baseY;
    
    // A drag level with or below the base point is clamped to dy = -1, so the heading always comes
    // from a point just above the base and cannot swing into the lower half.
    if(dy >= 0.0F) dy = -1.0F;
    
    // Example: dx = 30 and dy = 40 clamp to dy = -1, giving a distance of sqrt(900 + 1), about
    // 30.02.
    double dist = Math.sqrt(dx * dx + dy * dy);
    
    // On a 480-unit-tall screen the limit is 120, so the 30.02 drag above passes. A drag of 120 or
    // more returns early, leaving steerHeading, the quad's rotation and horizontalInput at their
    // previous values.
    if(dist >= Engine.screenHeight * 0.25F) return;
    
    // The 90-degree offset is added to the result of MathUtils.angle, and the same value is
    // written to carNodeRight.z so the drawn control matches the stored heading.
    this.steerHeading = MathUtils.angle(dx, dy) + 90.0F;
    this.carNodeRight.z = this.steerHeading;
    
    // Scales the heading so 90 degrees gives -1 and 45 gives -0.5; the sign is flipped, so a
    // positive heading produces a negative horizontal input.
    this.horizontalInput = -(this.steerHeading / 90.0F);
  }

/*
 * Runs the end of a race and the data exchange around it. When a race ends, it ranks the player by
 * comparing car references, keeps the best medal for each difficulty, scores challenge rewards and
 * experience, saves settings and progress plus an optional ghost record, and then opens the
 * race-over screen. It also packs car state into fixed byte buffers and reads incoming full and
 * delta packets back into edgePoints. Both readers lock on that array and drop any packet whose
 * tick is not newer than the last one applied. Much of the state is static, so values such as
 * challenge, cup and track must be set before applyMedals reads them.
 */
	public static void resetCounters()
	{
		// Clears the pending event and every per-car counter slot before a new cup starts, which
		// starts at its first track.
		pendingEvent = 0;
		trackIndex = 0;
		for (int i = 0; i < 6; i++)
		{
			RaceScreen.cupPoints[i] = 0;
			RaceScreen.secondPlaceCounts[i] = 0;
			RaceScreen.thirdPlaceCounts[i] = 0;
			RaceScreen.firstPlaceCounts[i] = 0;
		}
	}

	/**
	 * Ranks the player by identity: the current car is compared with the Driver references held
	 * for each finishing place. For example, if cars[currentCar] is hudBottom, the player earns 2
	 * and finishPosition becomes 2. A car that matches none of the references leaves both tiers at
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
		// opponent's tier; opponentEarned is copied into cup medals only when isChampionship is set.
		if (this.goldOpponentMarker == this.cars[this.currentCar])
			opponentEarned = 3;
		else if (this.cars[this.currentCar] == this.hudTime)
			opponentEarned = 2;
		else if (this.cars[this.currentCar] == this.bronzeOpponentMarker)
			opponentEarned = 1;
		// Both tiers start at 6, so a car that matches no place reference is reported sixth.
		RaceScreen.finishPosition = 6;
		RaceScreen.standingsPosition = 6;
		if (RaceScreen.cupPoints[0] == 28 && RaceScreen.cup != null)
		{
			RaceScreen.cup.star = 1;
		}
		// Player position tier
		if (playerEarned == 3) RaceScreen.finishPosition = 1;
		else if (playerEarned == 2) RaceScreen.finishPosition = 2;
		else if (playerEarned == 1) RaceScreen.finishPosition = 3;
		else if (this.cars[this.currentCar] == this.fourthCar) RaceScreen.finishPosition = 4;
		else if (this.cars[this.currentCar] == this.fifthCar) RaceScreen.finishPosition = 5;
		// Opponent position tier
		if (opponentEarned == 3) RaceScreen.standingsPosition = 1;
		else if (opponentEarned == 2) RaceScreen.standingsPosition = 2;
		else if (opponentEarned == 1) RaceScreen.standingsPosition = 3;
		else if (this.cars[this.currentCar] == this.fourthOpponentMarker) RaceScreen.standingsPosition = 4;
		else if (this.cars[this.currentCar] == this.fifthOpponentMarker) RaceScreen.standingsPosition = 5;
		// keep the best medal for this and every easier difficulty
		if (this.controlSettings.dificulty == 0)
		{
			// Each branch keeps the best medal for the chosen difficulty and every easier one, so
			// a gold on difficulty 2 raises hMedal, mMedal and eMedal. A lower result never lowers
			// a stored medal.
			if (this.track.eMedal < playerEarned) this.track.eMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.eMedal < opponentEarned) this.cup.eMedal = opponentEarned;
		}
		if (this.controlSettings.dificulty == 1)
		{
			if (this.track.mMedal < playerEarned) this.track.mMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.mMedal < opponentEarned) this.cup.mMedal = opponentEarned;
			if (this.track.eMedal < playerEarned) this.track.eMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.eMedal < opponentEarned) this.cup.eMedal = opponentEarned;
		}

		if (this.controlSettings.dificulty == 2)
		{
			if (this.track.hMedal < playerEarned) this.track.hMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.hMedal < opponentEarned) this.cup.hMedal = opponentEarned;
			if (this.track.mMedal < playerEarned) this.track.mMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.mMedal < opponentEarned) this.cup.mMedal = opponentEarned;
			if (this.track.eMedal < playerEarned) this.track.eMedal = playerEarned;
			if (RaceScreen.isChampionship && this.cup.eMedal < opponentEarned) this.cup.eMedal = opponentEarned;
		}

		// Per-race result fields are cleared before any challenge scoring, so outside challenge
		// mode the race-over screen sees zero rewards.
		RaceScreen.challengeAchieved = false;

		RaceScreen.leveledUp = false;

		RaceScreen.earnedXp = 0;
		RaceScreen.bonusXp = 0;
		RaceScreen.firstTimeXp = 0;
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
			// thresholds met, only silverXp is added and the medal becomes 2.
			if (RaceScreen.challenge.mode == Racer.MODE_FAST)
			{
				if (RaceScreen.raceTime <= RaceScreen.challenge.bronzeTime)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 1;
					if (RaceScreen.challenge.medal <= 0)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.bronzeXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.bronzeXp;
						RaceScreen.challenge.medal = 1;
					}
				}
				if (RaceScreen.raceTime <= RaceScreen.challenge.silverTime)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 2;
					if (RaceScreen.challenge.medal < 2)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.silverXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.silverXp;
						RaceScreen.challenge.medal = 2;
					}
				}
				if (RaceScreen.raceTime <= RaceScreen.challenge.goldTime)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 3;
					if (RaceScreen.challenge.medal < 3)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.goldXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.goldXp;
						RaceScreen.challenge.medal = 3;
					}
				}
			}

			// Other challenge types work the same way, using finishPosition against bronzePlace, then
			// silverPlace, then goldPlace, so a lower place number is better.
			if (RaceScreen.challenge.mode != Racer.MODE_FAST)
			{
				if (RaceScreen.finishPosition <= RaceScreen.challenge.bronzePlace)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 1;
					if (RaceScreen.challenge.medal <= 0)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.bronzeXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.bronzeXp;
						RaceScreen.challenge.medal = 1;
					}
				}
				if (RaceScreen.finishPosition <= RaceScreen.challenge.silverPlace)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 2;
					if (RaceScreen.challenge.medal < 2)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.silverXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.silverXp;
						RaceScreen.challenge.medal = 2;
					}
				}
				if (RaceScreen.finishPosition <= RaceScreen.challenge.goldPlace)
				{
					RaceScreen.challengeAchieved = true;
					RaceScreen.achievedMedal = 3;
					if (RaceScreen.challenge.medal < 3)
					{
						RaceScreen.earnedXp += RaceScreen.challenge.goldXp;
						RaceScreen.firstTimeXp += RaceScreen.challenge.goldXp;
						RaceScreen.challenge.medal = 3;
					}
				}
			}

			// On success the full completionXp is added to earnedXp, and challenges linked by
			// unlockA, B and C are unlocked. An index of 0 or less means no link.
			if (RaceScreen.challengeAchieved)
			{
				RaceScreen.earnedXp += RaceScreen.challenge.completionXp;
				RaceScreen.bonusXp = RaceScreen.challenge.completionXp;
				RaceScreen.bonusText = "Challenge Achieved";
				if (RaceScreen.challenge.unlockA > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.unlockA].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.unlockA].available = true;
				}
				if (RaceScreen.challenge.unlockB > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.unlockB].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.unlockB].available = true;
				}
				if (RaceScreen.challenge.unlockC > 0
						&& !this.controlSettings.challenges[RaceScreen.challenge.unlockC].available)
				{
					this.controlSettings.challenges[RaceScreen.challenge.unlockC].available = true;
				}
			} else
			{
				// On failure, the consolation reward is half the weight, truncated to a long; this
				// replaces any earlier earnedXp value instead of adding to it.
				RaceScreen.bonusXp = (long) (RaceScreen.challenge.completionXp * 0.5f);
				RaceScreen.earnedXp = (long) (RaceScreen.challenge.completionXp * 0.5f);
				RaceScreen.bonusText = "Keep Trying Bonus";
			}
			// Experience is spent level by level. For example, starting at level 0 with
			// levelXp[0]=100, levelXp[1]=200 and experience 250, the player reaches level 1 with
			// 150 left, since 150 is not above 200. Any level-up sets leveledUp.
			this.controlSettings.experience += RaceScreen.earnedXp;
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
					RaceScreen.leveledUp = true;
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
		screenRouter.show("raceOver");
	}

	private void saveGame()
	{
		try
		{
			Log.e("OM", "Saving");
			// Writes settings and progress under keys from GameScreens; a failure is only printed
			// and does not stop the ghost-record step.
			Resources.save(GameScreens.getSaveKey(), "/Android/data/net.po.pequenosvelozes/files/", this.controlSettings);
			Resources.save(GameScreens.getProgressKey(), "/Android/data/net.po.pequenosvelozes/files/", this.careerSave);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// A ghost record is written only outside challenge mode, for a finished race with
		// isTimeTrial and bgmPlaying set, and only when no record exists yet or newBestTime is on.
		if (!RaceScreen.challengeMode && RaceScreen.isTimeTrial && raceOver && (RaceScreen.sharedState == null || RaceScreen.newBestTime)
				&& this.bgmPlaying)
		{
			if (RaceScreen.sharedState == null)
			{
				RaceScreen.sharedState = new SaveRecord();
			}
			// Stores the index of the allCars entry whose carName matches the player's car; if
			// several match, the last one wins, and if none match the previous value stays.
			for (int i = 0; i < GameSave.allCars.length; ++i)
			{
				if (this.playerCar.carName.equals(GameSave.allCars[i].carName))
				{
					RaceScreen.sharedState.carModel = i;
				}
			}
			RaceScreen.sharedState.lapData = this.lapData;
			RaceScreen.sharedState.playerName = this.controlSettings.playerName;
			RaceScreen.sharedState.trackId = this.track.ghostFile;
			RaceScreen.sharedState.version = this.track.version;
			RaceScreen.sharedState.lapDataSize = this.countdownFrames;
			RaceScreen.sharedState.cellplayer = true;
			SaveRecord record = RaceScreen.sharedState;
			CRC32 crc = new CRC32();
			// The CRC covers the text made by joining bonusText, bestTime, carModel, version and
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
				// The file key is built from the steering ("i" when isoMode is set, else "n"),
				// the car's speedRating and the track's ghostFile.
				Resources.save(
						(RaceScreen.isoMode ? "i_" : "n_") + playerCar.speedRating + "_" + this.track.ghostFile,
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
			com.android.vending.licensing.b licenseData = (com.android.vending.licensing.b) Resources.loadObject("config2",
					"/Android/data/net.po.pequenosvelozes/files/",
					com.android.vending.licensing.b.class);
			RaceScreen.sharedState.licenseData = licenseData;
			Resources.writeObject(baos, RaceScreen.sharedState);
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
			// When this timer ends, horizontal input falls back to +1 if leftHeld is still
			// set, or to 0 otherwise.
			if (leftHeld > 0)
				horizontalInput = 1;
			else
				horizontalInput = 0;
			lastSectorIndex = -1;
			rightHeld = 0;
			rightButton.state = ButtonState.RELEASED;
			return;
		}
		if (timer == lastPitIndex)
		{
			// Mirror of the branch above: input falls back to -1 if rightHeld is still set.
			if (rightHeld > 0)
				horizontalInput = -1;
			else
				horizontalInput = 0;
			lastPitIndex = -1;
			leftHeld = 0;
			leftButton.state = ButtonState.RELEASED;
			return;
		}
		if (timer == brakePointer)
		{
			brakePointer = -1;
			turboInput = 0;
			brakeButton2.state = ButtonState.RELEASED;
			return;
		}
		if (timer == lastWaypoint)
		{
			lastWaypoint = -1;
			brakeLevel = 0;
			brakeButton.state = ButtonState.RELEASED;
			return;
		}

		if (timer == flagTimer)
		{
			flagTimer = -1;
			// Cycles finishCountdown through 0 to max-1, using maxFramesSplit when isoMode is
			// on and maxFramesSolo when it is off. For example, with a maximum of 3 the values run
			// 0, 1, 2, 0.
			++finishCountdown;
			if (RaceScreen.isoMode && finishCountdown >= maxFramesSplit)
				finishCountdown = 0;
			else if (!RaceScreen.isoMode && finishCountdown >= maxFramesSolo)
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
		renderers[0].lightPosition = dir;
		renderers[0].lightDiffuse = color;
		renderers[0].lightAmbient = r;
		float sum = dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2];
		float root = (float) Math.sqrt(sum);
		Object3D.lightDirection = new float[] { dir[0] / root, dir[1] / root, dir[2] / root };
	}

	private void readDeltaState(byte[] data)
	{
		// Holds the same lock as readFullState, so a delta and a full update never write to the
		// same car at once.
		synchronized (edgePoints)
		{
			// Expected layout: type, marker, detail level, car id, an int tick, seven floats and a
			// throttle byte. A Buffer exception is thrown if the array is shorter than this.
			outBuffer = ByteBuffer.wrap(data, 0, data.length);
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
						edgePoints[i].velX = inBuffer.getFloat();
						edgePoints[i].velY = inBuffer.getFloat();
						edgePoints[i].velZ = inBuffer.getFloat();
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
						checksum += edgePoints[i].velX;
						checksum += edgePoints[i].velY;
						checksum += edgePoints[i].velZ;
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
	 * These three helpers set the isChampionship and isTimeTrial flag pair together, so the pair only ever
	 * changes as a unit.
	 */
	public static void enableChampionship()
	{
		RaceScreen.isChampionship = true;
		RaceScreen.isTimeTrial = false;
	}

	public static void enableTimeTrial()
	{
		RaceScreen.isChampionship = false;
		RaceScreen.isTimeTrial = true;
	}

	public static void disableModes()
	{
		RaceScreen.isChampionship = false;
		RaceScreen.isTimeTrial = false;
	}

	private void scrollCredits()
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
			screenRouter.show( "careerMenu" );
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
			checksum += cars[i].velX;
			checksum += cars[i].velY;
			checksum += cars[i].velZ;
			checksum += cars[i].x;
			checksum += cars[i].y;
			checksum += cars[i].throttle;

			dataBuffer.putFloat(cars[i].steering);
			dataBuffer.putFloat(cars[i].rotationX);
			dataBuffer.putFloat(cars[i].rotationY);
			dataBuffer.putFloat(cars[i].rotationZ);
			dataBuffer.putFloat(cars[i].velX);
			dataBuffer.putFloat(cars[i].velY);
			dataBuffer.putFloat(cars[i].velZ);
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

/*
 * Drives the race view. updateCamera picks which car to watch and places the shared camera for the
 * current phase and view mode. sortRacers keeps six place slots, firstCar through hudLap, in race
 * order. Camera placement branches on isOnline, hasRumble, isoMode, raceOver and
 * finishCountdown, and the isoMode views ease their offsets in fadeAlpha, blurAmount and
 * glowAmount across frames. Each camera update writes distance figures back onto the watched car
 * and clamps the camera height to the static track's lowerLimit.
 */
	private void updateCamera() {
		Driver car = this.cars[this.currentCar];
		int tickBonus;

		// in online mode the camera cycles through the cars every 600 ticks
		if (this.isOnline) {
			// Example: elapsedTicks 1300 gives cycle 2 and tickBonus 100; with six cars carSlot is
			// 2, so cars[4] is watched, while slot 0 keeps cars[0].
			final int cycle = (int)(this.elapsedTicks / 600.0);
			tickBonus = (int)(this.elapsedTicks % 600L);
			final int carSlot = cycle % this.cars.length;
			if (carSlot > 0) {
				car = this.cars[this.cars.length - carSlot];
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
		else if (!this.isOnline && isoMode && !this.raceOver) {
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
				int nextDir = car.checkpointIndex + 1 < car.waypointCount ? car.checkpointIndex + 1 : 0;
				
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
				int nextDir = car.checkpointIndex + 1 < car.waypointCount ? car.checkpointIndex + 1 : 0;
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
			this.camera2.setRoll(tickBonus / 500.0f * 10);
		}
		else if (this.bodyModels.length > 0) {
			// look from the model closest to the car on the ground plane
			final float x = car.x;
			final float n10 = car.z;
			final Mesh[] models = this.bodyModels;
			// Starting at Float.MAX_VALUE makes the first model the initial nearest, and the
			// strict comparison keeps the earliest index on ties; distance is squared and ignores
			// height.
			float n13 = Float.MAX_VALUE;
			int n14 = 0;
			int n16 = 0;
			for (final Mesh p : models) {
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
			
			
			final Mesh powerup = this.bodyModels[n16];
			final net.po.enceladus.scene.Vector3 node = powerup.getPosition();
			this.camera2.setPosition(node.x, node.y, node.z);
			this.camera2.setTracking(true);
			this.camera2.lookAt(car);
			// Models of kind 1 give a fixed distance of 4; for the others the distance grows with
			// squared ground distance, so a value of 100 gives -1.6.
			if (powerup.mobility == 1) {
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
		
		// track is static and must be set before this runs; the camera is never left
		// below its lowerLimit.
		if (camera2.y < track.lowerLimit) {
			camera2.y = track.lowerLimit;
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
			final Driver carat = this.firstCar;
			this.firstCar = this.hudBottom;
			this.hudBottom = carat;
			// Set on any swap and never cleared in this method.
			this.hasCollision = true;
		}
		
		
		if (this.firstCar.finished && this.hudBottom.finished && this.firstCar.finishTime > this.hudBottom.finishTime) {
			final Driver carat = this.firstCar;
			this.firstCar = this.hudBottom;
			this.hudBottom = carat;
			this.hasCollision = true;
		}
		
		if (!this.hudBottom.finished && this.hudBottom.progress < this.bronzeMarker.progress) {
			final Driver carat2 = this.hudBottom;
			this.hudBottom = this.bronzeMarker;
			this.bronzeMarker = carat2;
			this.hasCollision = true;
		}
		
		if (this.hudBottom.finished && this.bronzeMarker.finished && this.hudBottom.finishTime > this.bronzeMarker.finishTime) {
			final Driver carat3 = this.hudBottom;
			this.hudBottom = this.bronzeMarker;
			this.bronzeMarker = carat3;
			this.hasCollision = true;
		}
		
		if (!this.bronzeMarker.finished && this.bronzeMarker.progress < this.fourthCar.progress) {
			final Driver carat4 = this.bronzeMarker;
			this.bronzeMarker = this.fourthCar;
			this.fourthCar = carat4;
			this.hasCollision = true;
		}
		
		if (this.bronzeMarker.finished && this.fourthCar.finished && this.bronzeMarker.finishTime > this.fourthCar.finishTime) {
			final Driver carat5 = this.bronzeMarker;
			this.bronzeMarker = this.fourthCar;
			this.fourthCar = carat5;
			this.hasCollision = true;
		}
		
		if (!this.fourthCar.finished && this.fourthCar.progress < this.fifthCar.progress) {
			final Driver carat6 = this.fourthCar;
			this.fourthCar = this.fifthCar;
			this.fifthCar = carat6;
			this.hasCollision = true;
		}
		
		if (this.fourthCar.finished && this.fifthCar.finished && this.fourthCar.finishTime > this.fifthCar.finishTime) {
			final Driver carat7 = this.fourthCar;
			this.fourthCar = this.fifthCar;
			this.fifthCar = carat7;
			this.hasCollision = true;
		}
		
		if (!this.fifthCar.finished && this.fifthCar.progress < this.hudLap.progress) {
			final Driver carat8 = this.fifthCar;
			this.fifthCar = this.hudLap;
			this.hudLap = carat8;
			this.hasCollision = true;
		}
		
		if (this.fifthCar.finished && this.hudLap.finished && this.fifthCar.finishTime > this.hudLap.finishTime) {
			final Driver carat9 = this.fifthCar;
			this.fifthCar = this.hudLap;
			this.hudLap = carat9;
			this.hasCollision = true;
		}
	}

/*
 * Runs one race: it resets the cars, HUD and controls when the screen is entered, and turns tilt,
 * key and multi-touch input into steering, boost and action values kept in fields. It also handles
 * dialog clicks, ghost-upload callbacks and network messages. Many fields are static, so they
 * outlive one visit and are shared with other screens; onEnter must run before input arrives,
 * because it sets the drag region, positions the cars and clears the flags the handlers test.
 * Network messages carry a type in byte 0, must carry magicByte in byte 1 and a status in byte 2.
 * receivingFrames decides whether full-state or delta-state messages are read.
 */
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
    protected final void onShow() {
        // Runs before the control bounds further down are read from carNodeRight's left, top,
        // width and height.
        layout();
        bubbleCount = 6;
        brakeLevel = 0;
        turboInput = 0;
        rightHeld = 0;
        leftHeld = 0;
        paused = false;
        achievedMedal = 0;
        newBestTime = false;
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
        // After isTimeTrial the stored bestTimeRecord is shown; otherwise the track's own best lap.
        if (isTimeTrial) {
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
            if (isTimeTrial) {
                // With isTimeTrial, every slot but 0 is switched off, so only one car stays active.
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
        // Without isTimeTrial, cars[1] through cars[5] take grid slots 0 to 4 and cars[0] takes slot
        // 5, the last one; with isTimeTrial, car i takes slot i.
        if (!isTimeTrial) {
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
                firstCar.rotationY = rotation;
                firstCar.update(0);
            }

            if (index == HUD_BOTTOM) {
                hudBottom.setPosition(cx, cy, cz);
                hudBottom.rotationY = rotation;
                hudBottom.update(0);
            }
            if (index == 2) {
                bronzeMarker.setPosition(cx, cy, cz);
                bronzeMarker.rotationY = rotation;
                bronzeMarker.update(0);
            }
            if (index == FOURTH_CAR) {
                fourthCar.setPosition(cx, cy, cz);
                fourthCar.rotationY = rotation;
                fourthCar.update(0);
            }
            if (index == FIFTH_CAR) {
                fifthCar.setPosition(cx, cy, cz);
                fifthCar.rotationY = rotation;
                fifthCar.update(0);
            }
            if (index == HUD_LAP) {
                hudLap.setPosition(cx, cy, cz);
                hudLap.rotationY = rotation;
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
        cameraTarget.value = cars[currentCar].lap + 1;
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
                dragMaxX = (int) (Engine.screenWidth * 0.5f);
                dragMinY = (int) (carNodeRight.y - carNodeRight.width * 0.5f);
                dragMaxY = (int) (carNodeRight.y + carNodeRight.width * 1.5f);
            } else if (controlSettings.control == 1) {
                // In mode 1 the drag region is the wheel quad itself, and touching it opens the
                // calibration dialog in onTouchEvent.
                dragMinX = (int) carNodeRight.x;
                dragMaxX = (int) (carNodeRight.x + carNodeRight.width);
                dragMinY = (int) carNodeRight.y;
                dragMaxY = (int) (carNodeRight.y + carNodeRight.height);
            }
        } else {
            rightButton.visible = true;
            leftButton.visible = true;
            carNodeRight.visible = false;
            touchActive = false;
        }
        baseX = (int) (carNodeRight.x + carNodeRight.width * 0.5f);
        baseY = (int) (carNodeRight.y + carNodeRight.height * 0.5f);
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
    public final void onProgress(float progress) {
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
                    if (Engine.tiltCalibration < 360) {
                        // Roll in degrees relative to the calibrated angle, negated. A roll of 0.5
                        // rad is about 28.6 degrees, and with a calibration of 10 the tilt is
                        // -18.6.
                        float tilt = -(colorTint[2] * r2d - Engine.tiltCalibration);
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
                        if (isoMode) {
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
    public final void onKey(KeyEvent event) {
        int code = event.getKeyCode();
        // Action 0 is ACTION_DOWN, so only presses are handled; key releases change nothing here.
        if (event.getAction() == 0) {
            // Keys steer only while the wheel is hidden, that is, in the button control modes.
            if ((!carNodeRight.visible) && (code == 21)) { // DPAD LEFT
                leftHeld = 1f;
                horizontalInput = 1f;
                rightHeld = 0f;
            }
            if ((!carNodeRight.visible) && (code == 22)) { // DPAD RIGHT
                rightHeld = 1f;
                horizontalInput = -1f;
                leftHeld = 0f;
            }
            if ((!carNodeRight.visible) && ((code == 59) || (code == 23))) { // Left shift or DPAD CENTER
                turboInput = 1f;
            }
            if ((!carNodeRight.visible) && ((code == 20) || (code == 99))) { // DPAD DOWN or button X
                // Each press adds 0.003 up to a cap of 0.08, so the cap is reached on the 27th
                // press.
                brakeLevel += 0.003;
                if (brakeLevel > 0.08) {
                    brakeLevel = 0.08f;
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
                    // In a championship the screen cycles through cup tracks up to index 3 and reloads
                    // "racing"; after the last one, or outside a championship, medals are applied.
                    if (isChampionship && trackIndex < 3) {
                        trackIndex++;
                        track = cup.tracks[trackIndex];
                        screenRouter.show("racing");
                    } else {
                        applyMedals();
                    }
                }
                // Pausing stops the music and all six sound buffers that are playing, sets
                // finished and shows the exit dialog; resumeButton undoes each step.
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
    public final void onTouch(MotionEvent e) {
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
                            rightHeld = 1f;
                            lastSectorIndex = id;
                            rightButton.color = Colors.pressed;
                        } else if ((y >= gridY && y < gridZ) && (x > 0f && x < gridX) && !touchActive) {
                            horizontalInput = 1;
                            leftHeld = 1f;
                            lastPitIndex = id;
                            leftButton.color = Colors.pressed;
                        } else if ((y >= brake && y < countdown) && (x > cameraX && x < cameraY)) {
                            brakeLevel += 0.003;
                            if (brakeLevel > 0.08) {
                                brakeLevel = 0.08f;
                            }
                            lastWaypoint = id;
                            brakeButton.color = Colors.pressed;
                        } else if ((y >= brakeMinY && y < brakeMaxY) && (x > brakeMaxX && x < cameraZ)) {
                            turboInput = 1f;
                            brakePointer = id;
                            brakeButton2.color = Colors.pressed;
                        } else if ((x >= cameraButton.x && x < cameraButton.x + cameraButton.width) && (y >= cameraButton.y && y < cameraButton.y + cameraButton.height)) {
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
                            if ((y < brakeMinY || y > brakeMaxY) || (x < brakeMaxX || x > cameraZ)) {
                                onTimerExpired(id);
                            }
                        } else if (id == lastWaypoint) {
                            if ((y < brake || y > countdown) || (x < cameraX || x > cameraY)) {
                                onTimerExpired(id);
                            }
                        } else if (id == flagTimer) {
                            if ((x < cameraButton.x || x >= cameraButton.x + cameraButton.width) || (y < cameraButton.y || y > cameraButton.y + cameraButton.height)) {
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
                                rightHeld = 1f;
                                lastSectorIndex = id;
                                rightButton.color = Colors.pressed;
                            } else if ((y >= gridY && y < gridZ) && (x > 0f && x < gridX) && !touchActive) {
                                horizontalInput = 1;
                                leftHeld = 1f;
                                lastPitIndex = id;
                                leftButton.color = Colors.pressed;
                            } else if ((y >= brake && y < countdown) && (x > cameraX && x < cameraY)) {
                                brakeLevel += 0.003;
                                if (brakeLevel > 0.08) {
                                    brakeLevel = 0.08f;
                                }
                                lastWaypoint = id;
                                brakeButton.color = Colors.pressed;
                            } else if ((y >= brakeMinY && y < brakeMaxY) && (x > brakeMaxX && x < cameraZ)) {
                                turboInput = 1f;
                                brakePointer = id;
                                brakeButton2.color = Colors.pressed;
                            } else if ((x >= cameraButton.x && x < cameraButton.x + cameraButton.width) && (y >= cameraButton.y && y < cameraButton.y + cameraButton.height)) {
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
                    if (isChampionship && trackIndex < 3) {
                        trackIndex++;
                        track = cup.tracks[trackIndex];
                        screenRouter.show("racing");
                    } else {
                        applyMedals();
                    }
                }
            }
        }
    }

    @Override
    public final void onResponse(String text, int status) {
        // A null response, or one that does not start with "ok" in any case, leaves the dialog
        // open and the record unchanged.
        if (text != null) {
            if (text.toLowerCase().startsWith("ok")) {
                // On success the record is marked uploaded and its licenseData is cleared before
                // moving to the race-over screen.
                sharedState.uploaded = true;
                sharedState.licenseData = null;
                screenRouter.show("raceOver");
            }
        }
    }

    @Override
    public final void onClick(Widget component) {
        // uploadNoButton saves and leaves without uploading; uploadYesButton saves and then tries an
        // upload.
        if (component == uploadNoButton) {
            saveGame();
            uploadDialog.hide();
            screenRouter.show("raceOver");
        }
        if (component == uploadYesButton) {
            saveGame();
            // If the upload cannot start, the screen moves on at once; otherwise it waits for
            // onUploadResponse.
            if (startUpload() == false) {
                screenRouter.show("raceOver");
            }
        }
        // Resumes the music and only the buffers whose isPlaying() returns true, then clears
        // finished.
        if (component == resumeButton) {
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
            Engine.tiltCalibration = r2d * colorTint[2];
            backgroundC.hide();
            detailLevel = 2;
            finished = false;
        }
        // Saves and then quits to the career menu in challenge mode, or to the main menu
        // otherwise.
        if (component == quitButton) {
            background.hide();
            saveGame();
            if (challengeMode) {
                screenRouter.show("careerMenu");
            } else {
                screenRouter.show("menu");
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
                detailLevel = 3;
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
                    detailLevel = 3;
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
                    detailLevel = 3;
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
                        detailLevel = 3;
                    }

                }

            }
        }
    }

/*
 * Lays out a race screen's touch controls and HUD from the current Display width and height and
 * the player's control settings in controlSettings. layoutControls first turns the sensitivity
 * setting into sensitivityFactor and deadZone. It then places the left, right and brake buttons
 * and fills the float bound fields, choosing by control mode, invertButtons and closeButtons. Next
 * it parks several six-row columns of panels, labels and markers past the right edge, and stacks
 * six credit lines below the screen when isOnline is true. Last it pins the bars, labels and small
 * buttons along the top of the screen. Each call overwrites positions from the current Display
 * size, and controlSettings and every widget field must be non-null before it runs.
 */
	/**
	 * Recomputes every control and HUD position from Display.width and Display.height. The
	 * sections must run in this order because later ones read sizes set earlier, e.g.
	 * carNodeRight.y reads rightButton.height. The traces below assume a 1280x720 display.
	 */
	@Override
	public final void layout(){
		// Derive sensitivityFactor and deadZone
		// from user control settings
		sensitivityFactor = controlSettings.sensitivity;
		// Exact float comparisons: only 3, 2 and 1 map to 30, 50 and 80; anything else, including
		// 0 or a fractional value, falls through to 100.
		if (sensitivityFactor == 3.0F) {
		    sensitivityFactor = 30.0F;
		}else if(sensitivityFactor == 2.0F){
		    sensitivityFactor = 50.0F;
		}else if (sensitivityFactor == 1.0F) {
		    sensitivityFactor = 80.0F;
		} else {
		    sensitivityFactor = 100.0F;
		}
		// deadZone must be taken before the inversion on the next line: setting 2 gives 50, so
		// deadZone = 3.5 and sensitivityFactor = 0.02; with the two lines swapped deadZone would
		// be 0.0014.
		deadZone = sensitivityFactor * 0.07F;
		sensitivityFactor = 1.0F / sensitivityFactor;
        
        // Apply visual alpha from settings to all control buttons
        cameraButton.alpha  = controlSettings.controlsAlpha;
        // One alpha goes to all six of these buttons; boostButton and the hudButton widgets are
        // not touched here.
        brakeButton2.alpha  = controlSettings.controlsAlpha;
        brakeButton.alpha   = controlSettings.controlsAlpha;
        rightButton.alpha   = controlSettings.controlsAlpha;
        leftButton.alpha    = controlSettings.controlsAlpha;
        carNodeRight.alpha  = controlSettings.controlsAlpha;
        
        
        // Each flag is on only for the exact value 1; any other stored value counts as off.
        boolean invertButtons =
                (controlSettings.invertButtons == 1);
		boolean closeButtons =
                (controlSettings.closeButtons == 1);

        // Control modes 2 and 3 place all buttons along the bottom row;
        // the other modes split the screen into touch areas.
        if (controlSettings.control == 2 || controlSettings.control == 3) {
		    // Scale buttons to 1/4 screen dimension
		    leftButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    leftButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    leftButton.x  = leftButton.width * 0.25F;
		    leftButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    rightButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    rightButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    rightButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    // gridX starts at a quarter of the width (320), and the closeButtons branch below
		    // overwrites it. gridY..gridZ = 504..684 matches the button band, as does
		    // leftBtnMinY..leftBtnMaxY.
		    gridX           = 0.0F + net.po.enceladus.core.Display.width * 0.25F;
		    gridY           = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    gridZ           = gridY + net.po.enceladus.core.Display.height * 0.25F;
		    leftBtnMinY    = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    leftBtnMaxY    = leftBtnMinY + net.po.enceladus.core.Display.height * 0.25F;    
		    
		    if(closeButtons) {
                // Right button sits just beside the left button
		        rightButton.x  = leftButton.x + leftButton.width + leftButton.width * 0.2F; 
		        gridX           = rightButton.x - leftButton.width *0.1F; 
		        leftBtnMinX     = gridX + leftButton.width * 0.2F;
		        leftBtnMaxX     = leftBtnMinX + gridX;
		    }else {
		        // The right button ends a quarter button width left of centre: 640 - 225 = 415, so
		        // it spans 415..595, while leftBtnMinX..leftBtnMaxX covers 320..640.
		        rightButton.x = net.po.enceladus.core.Display.width * 0.5F - rightButton.width * 1.25F;
		        leftBtnMinX = net.po.enceladus.core.Display.width * 0.25F;
		        leftBtnMaxX = leftBtnMinX + net.po.enceladus.core.Display.width * 0.25F;
		    }
		    
		    brakeButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    brakeButton2.width  = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton2.height = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton2.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    // Both brake..countdown and brakeMinY..brakeMaxY equal the button band 504..684.
		    brake           = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    countdown              = brake + net.po.enceladus.core.Display.height * 0.25F;
		    brakeMinY      = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    brakeMaxY      = brakeMinY + net.po.enceladus.core.Display.height * 0.25F;      
		    // In all four invert/close cases cameraX..cameraY brackets brakeButton.x and
		    // brakeMaxX..cameraZ brackets brakeButton2.x; inverting swaps which brake button takes
		    // the right edge, so keep both pairs in step when moving a button.
		    if(invertButtons) {
		        // Inverted: brakeButton sits at 1280 - 225 = 1055, with cameraX = 1055 - 18 = 1037
		        // and cameraY = 1280.
		        brakeButton.x  = net.po.enceladus.core.Display.width - brakeButton.width * 1.25F;
		        cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		        cameraY          = net.po.enceladus.core.Display.width;
		        if(closeButtons) {
		            // Close: brakeButton2 sits a 20% gap to its left at 1055 - 180 - 36 = 839, so
		            // brakeMaxX = 821 and cameraZ = 1037; brakeButton2's span ends where
		            // brakeButton's begins.
		            brakeButton2.x  = brakeButton.x - brakeButton.width - brakeButton.width * 0.2F;
		            brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F;   
		            cameraZ          = cameraX;
		        }else {
		            // Spread: brakeButton2 starts a quarter button width right of centre, 640 + 45
		            // = 685, and brakeMaxX = 667. cameraX is overwritten so that both spans meet
		            // at three quarters of the width, 960.
		            brakeButton2.x  = net.po.enceladus.core.Display.width * 0.5F + brakeButton2.width * 0.25F;   
		            brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F; 
		            cameraZ          = net.po.enceladus.core.Display.width * 0.75F;   
		            cameraX          = cameraZ;
		        }
		    }else {
		        // Not inverted: brakeButton2 takes the right edge at 1055, giving
		        // brakeMaxX..cameraZ = 1037..1280.
		        brakeButton2.x  = net.po.enceladus.core.Display.width - brakeButton2.width * 1.25F;
		        brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F;
		        cameraZ          = net.po.enceladus.core.Display.width;
		        if(closeButtons) {
		            // Close: brakeButton sits at 1055 - 216 = 839, with cameraX = 821 and cameraY
		            // = brakeMaxX = 1037.
		            brakeButton.x  = brakeButton2.x - brakeButton2.width - brakeButton2.width * 0.2F;
		            cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		            cameraY          = brakeMaxX;
		        }else {
		            // Spread: brakeButton sits at 685 and cameraX = 667. brakeMaxX is overwritten
		            // to 960, so cameraY and brakeMaxX meet at three quarters of the width.
		            brakeButton.x  = net.po.enceladus.core.Display.width * 0.5F + brakeButton.width * 0.25F;   
		            cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		            cameraY          = net.po.enceladus.core.Display.width * 0.75F;   
		            brakeMaxX        = cameraY;
		        }
		    }
		}else {
            // Touch areas cover halves of the screen; buttons are drawn in the corners.
            leftBtnMinX    = net.po.enceladus.core.Display.width * 0.5F;
            leftBtnMaxX    = leftBtnMinX + net.po.enceladus.core.Display.width * 0.5F;
            leftBtnMinY    = net.po.enceladus.core.Display.height * 0.75F;
            leftBtnMaxY    = leftBtnMinY + net.po.enceladus.core.Display.height * 0.25F;
            gridX           = 0.0F + net.po.enceladus.core.Display.width * 0.5F;
            gridY           = net.po.enceladus.core.Display.height * 0.75F;
            gridZ           = gridY + net.po.enceladus.core.Display.height * 0.25F;
            
            // Both buttons are 180 squares resting on the bottom edge (y = 720 - 180 = 540), each
            // inset half a button width: left at x = 90, right at 1280 - 270 = 1010.
            leftButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            leftButton.height = net.po.enceladus.core.Display.height * 0.25F;
            leftButton.x  = leftButton.width * 0.5F;
            leftButton.y = net.po.enceladus.core.Display.height - leftButton.height;      
            
            rightButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            rightButton.height = net.po.enceladus.core.Display.height * 0.25F;
            rightButton.x = net.po.enceladus.core.Display.width - rightButton.width * 1.5F;      
            rightButton.y = net.po.enceladus.core.Display.height - rightButton.height;      
            
            brakeButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton.height = net.po.enceladus.core.Display.height * 0.25F;
            // Brake buttons sit one button height higher, at y = 720 - 360 = 360.
            // leftButton.height and brakeButton2.height are both a quarter of Display.height here,
            // so the two y lines agree. brake..countdown and brakeMinY..brakeMaxY give 360..540.
            brakeButton.y = net.po.enceladus.core.Display.height - leftButton.height * 2.0F;      
            
            brakeButton2.width  = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton2.height = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton2.y = net.po.enceladus.core.Display.height - brakeButton2.height * 2.0F;      
            
            brake           = net.po.enceladus.core.Display.height * 0.5F;
            countdown              = brake + net.po.enceladus.core.Display.height * 0.25F;
            brakeMinY      = net.po.enceladus.core.Display.height * 0.5F;
            brakeMaxY      = brakeMinY + net.po.enceladus.core.Display.height * 0.25F;
            // Each brake button gets the half of the screen it sits in. Inverted, cameraX..cameraY
            // = 640..1280 holds brakeButton at 1010, and brakeMaxX..cameraZ = 0..640 holds
            // brakeButton2 at 90; the other branch swaps them.
            if(invertButtons) {
                cameraX          = net.po.enceladus.core.Display.width * 0.5F;
                cameraY          = cameraX + net.po.enceladus.core.Display.width * 0.5F;
                brakeMaxX        = 0.0F;
                cameraZ          = brakeMaxX + net.po.enceladus.core.Display.width * 0.5F;
                brakeButton.x  = net.po.enceladus.core.Display.width - brakeButton.width * 1.5F;
                brakeButton2.x = leftButton.width * 0.5F;
            }else {
                brakeMaxX        = net.po.enceladus.core.Display.width * 0.5F;
                cameraZ          = brakeMaxX + net.po.enceladus.core.Display.width * 0.5F;
                cameraX          = 0.0F;
                cameraY          = cameraX + net.po.enceladus.core.Display.width * 0.5F;
                brakeButton2.x = net.po.enceladus.core.Display.width - brakeButton2.width * 1.5F;
                brakeButton.x  = leftButton.width * 0.5F;
            }
		}
		
        // Both branches size carNodeRight like the other buttons and rest it on the bottom edge at
        // y = 540. Mode 3 centres it on x = 320 (left edge 230); other modes centre it on 640
        // (left edge 550).
        if (controlSettings.control == 3) {
            // Mode 3: button centred on the first quarter of the screen width
            carNodeRight.width  = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.height = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.x  = net.po.enceladus.core.Display.width * 0.25F - carNodeRight.width * 0.5F;
            carNodeRight.y = net.po.enceladus.core.Display.height - rightButton.height;
        } else {
            // Other modes: button centred horizontally
            carNodeRight.width  = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.height = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.x  = net.po.enceladus.core.Display.width * 0.5F - carNodeRight.width * 0.5F;
            carNodeRight.y = net.po.enceladus.core.Display.height - rightButton.height;
        }
		
		// The three panels cover the whole display, and edgeSpacing becomes 5% of the width, 64.
		background.width = net.po.enceladus.core.Display.width;
		background.height = net.po.enceladus.core.Display.height;
		uploadDialog.width = net.po.enceladus.core.Display.width;
		uploadDialog.height = net.po.enceladus.core.Display.height;
		backgroundC.width = net.po.enceladus.core.Display.width;
		backgroundC.height = net.po.enceladus.core.Display.height;
		edgeSpacing  = net.po.enceladus.core.Display.width * 0.05F;
		
        // Position nodes off-screen right by default
		hudPanelB.x   = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelC.x  = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelD.x = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelE.x   = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelF.x  = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelG.x = net.po.enceladus.core.Display.width * 1.15F;
		positionA.x = net.po.enceladus.core.Display.width * 1.65F;
		positionB.x = net.po.enceladus.core.Display.width * 1.65F;
		positionC.x = net.po.enceladus.core.Display.width * 1.65F;
		positionD.x = net.po.enceladus.core.Display.width * 1.65F;
		positionE.x = net.po.enceladus.core.Display.width * 1.65F;
		bestTimeFormat.x = net.po.enceladus.core.Display.width * 1.65F;
		hudPanelH.x          = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelI.x           = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelJ.x = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelK.x          = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelL.x           = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelM.x          = net.po.enceladus.core.Display.width * 1.15F;
		// Markers: off-screen right
		leftFrontJoint.x     = net.po.enceladus.core.Display.width * 1.75F;
		markerB.x         = net.po.enceladus.core.Display.width * 1.75F;
		leftRearJoint.x    = net.po.enceladus.core.Display.width * 1.75F;
		markerD.x          = net.po.enceladus.core.Display.width * 1.75F;
		bodyJoint.x   = net.po.enceladus.core.Display.width * 1.75F;
		markerF.x  = net.po.enceladus.core.Display.width * 1.75F;
		leftFrontJoint.mode = 2;
		markerB.mode = 2;
		leftRearJoint.mode = 2;
		markerD.mode = 2;
		bodyJoint.mode = 2;
		markerF.mode = 2;
		// Lap counter and body material elements start off-screen
		lapCounter.x = net.po.enceladus.core.Display.width * 1.15F;
		bodyMaterial.x = net.po.enceladus.core.Display.width * 1.15F;
		lapCounter.y = net.po.enceladus.core.Display.height * 0.01F;
		bodyMaterial.y = net.po.enceladus.core.Display.height * 0.01F;
		lapCounter.setSize(net.po.enceladus.core.Display.height * 0.12F);
		bodyMaterial.setSize(net.po.enceladus.core.Display.height * 0.12F);
		// Ghost label near the top, at the horizontal centre
		ghostLabel.x = net.po.enceladus.core.Display.width * 0.5F;
		ghostLabel.y = net.po.enceladus.core.Display.height * 0.15F;
		ghostLabel.setSize(net.po.enceladus.core.Display.height * 0.10F);
		ghostLabel.mode = 2;
		// creditLines must hold at least six entries, since indices 0 to 5 are read
		// unconditionally here; fewer would throw ArrayIndexOutOfBoundsException. The rows start
		// at the bottom edge (720), step by 20% of the height to 1440, sit at x = 192 and have
		// size 50.4.
		if (isOnline) {
			// Online: the six panels take the credit lines and are stacked below the screen
			hudPanelB.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelC.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelD.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelE.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelF.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelG.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelB.y = net.po.enceladus.core.Display.height;
			hudPanelC.y = net.po.enceladus.core.Display.height * 1.2F;
			hudPanelD.y = net.po.enceladus.core.Display.height * 1.4F;
			hudPanelE.y = net.po.enceladus.core.Display.height * 1.6F;
			hudPanelF.y = net.po.enceladus.core.Display.height * 1.8F;
			hudPanelG.y = net.po.enceladus.core.Display.height * 2.0F;
			hudPanelB.setText(creditLines[0]);
			hudPanelC.setText(creditLines[1]);
			hudPanelD.setText(creditLines[2]);
			hudPanelE.setText(creditLines[3]);
			hudPanelF.setText(creditLines[4]);
			hudPanelG.setText(creditLines[5]);
			hudPanelB.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelC.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelD.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelE.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelF.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelG.setSize(net.po.enceladus.core.Display.height * 0.07F);
			bubbleCount = 6;
		} else {
			// Offline, the panels keep x = 1472 and take the shared six rows: 16% of the height,
			// then steps of 14% up to 86% (115.2, 216, 316.8, 417.6, 518.4, 619.2), at size 9%
			// (64.8).
			hudPanelB.y = net.po.enceladus.core.Display.height * 0.16F;
			hudPanelC.y = net.po.enceladus.core.Display.height * 0.30F;
			hudPanelD.y = net.po.enceladus.core.Display.height * 0.44F;
			hudPanelE.y = net.po.enceladus.core.Display.height * 0.58F;
			hudPanelF.y = net.po.enceladus.core.Display.height * 0.72F;
			hudPanelG.y = net.po.enceladus.core.Display.height * 0.86F;
			hudPanelB.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelC.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelD.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelE.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelF.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelG.setSize(net.po.enceladus.core.Display.height * 0.09F);
		}
		// Six rows at fixed vertical positions
		positionA.y = net.po.enceladus.core.Display.height * 0.16F;
		positionB.y = net.po.enceladus.core.Display.height * 0.30F;
		positionC.y = net.po.enceladus.core.Display.height * 0.44F;
		positionD.y = net.po.enceladus.core.Display.height * 0.58F;
		positionE.y = net.po.enceladus.core.Display.height * 0.72F;
		bestTimeFormat.y = net.po.enceladus.core.Display.height * 0.86F;
		hudPanelH.y          = net.po.enceladus.core.Display.height * 0.16F;
		hudPanelI.y           = net.po.enceladus.core.Display.height * 0.30F;
		hudPanelJ.y = net.po.enceladus.core.Display.height * 0.44F;
		hudPanelK.y          = net.po.enceladus.core.Display.height * 0.58F;
		hudPanelL.y           = net.po.enceladus.core.Display.height * 0.72F;
		hudPanelM.y          = net.po.enceladus.core.Display.height * 0.86F;
		leftFrontJoint.y	       = net.po.enceladus.core.Display.height * 0.16F;
		markerB.y	       = net.po.enceladus.core.Display.height * 0.30F;
		leftRearJoint.y 	   = net.po.enceladus.core.Display.height * 0.44F;
		markerD.y		   = net.po.enceladus.core.Display.height * 0.58F;
		bodyJoint.y  = net.po.enceladus.core.Display.height * 0.72F;
		markerF.y = net.po.enceladus.core.Display.height * 0.86F;
		positionA.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionB.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionC.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionD.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionE.setSize(net.po.enceladus.core.Display.height * 0.09F);
		bestTimeFormat.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelH.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelI.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelJ.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelK.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelL.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelM.setSize(net.po.enceladus.core.Display.height * 0.09F);
		leftFrontJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerB.setSize(net.po.enceladus.core.Display.height * 0.09F);
		leftRearJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerD.setSize(net.po.enceladus.core.Display.height * 0.09F);
		bodyJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerF.setSize(net.po.enceladus.core.Display.height * 0.09F);
		// Three 128 squares (10% of the width on both sides) centred on 40%, 50% and 60% of the
		// width: x = 448, 576 and 704, all at y = 216.
		hudButtonB.x    = net.po.enceladus.core.Display.width * 0.4F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonB.y    = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonB.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		hudButtonC.x   = net.po.enceladus.core.Display.width * 0.5F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonC.y   = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonC.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		hudButtonD.x = net.po.enceladus.core.Display.width * 0.6F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonD.y = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonD.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		// hudButtonJ is half by a quarter of the width (640 x 320), centred with x = 320.
		// hudButtonK is a 76.8 square, and its x of 47% plus half its 6% width puts its centre on
		// the middle, 640.
		hudButtonJ.x = net.po.enceladus.core.Display.width * 0.5F - net.po.enceladus.core.Display.width * 0.25F;
		hudButtonJ.y = net.po.enceladus.core.Display.height * 0.2F;
		hudButtonJ.setSize(net.po.enceladus.core.Display.width * 0.5F, net.po.enceladus.core.Display.width * 0.25F);
		hudButtonK.x = net.po.enceladus.core.Display.width * 0.47F;
		hudButtonK.y = net.po.enceladus.core.Display.height * 0.1F;
		hudButtonK.setSize(net.po.enceladus.core.Display.width * 0.06F, net.po.enceladus.core.Display.width * 0.06F);
		// HUD bars are five bar-heights wide; right-side bars keep a margin from the edge
		float barH = net.po.enceladus.core.Display.height * 0.09F;
		float barMargin = net.po.enceladus.core.Display.width * 0.053F;
		float barW = 5.0F * barH;
		
		hudPanelBarG.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarG.y = net.po.enceladus.core.Display.height * 0.01F;
		hudPanelBarG.width = barW;
		hudPanelBarG.height = barH;
		// cameraPosA and bestLapTimer share x = 1280 - 309.6 = 970.4. Their y values of 66.96 and
		// 196.56 fall inside bars G (7.2..72) and I (136.8..201.6), with text 0.8 bar heights
		// tall.
		cameraPosA.x = net.po.enceladus.core.Display.width - net.po.enceladus.core.Display.height * 0.43F;
		cameraPosA.y = net.po.enceladus.core.Display.height * 0.03F + 0.7F * barH;
		cameraPosA.setSize(0.8F * barH);
		hudPanelBarI.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarI.y = net.po.enceladus.core.Display.height * 0.01F + 2.0F * barH;
		hudPanelBarI.width = barW;
		hudPanelBarI.height = barH;
		hudPanelBarH.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarH.y = net.po.enceladus.core.Display.height * 0.01F + 4.0F * barH;
		hudPanelBarH.width = barW;
		hudPanelBarH.height = barH;
		// boostButton lies inside bar H: it is 18% of the bar tall (11.66), starts 58% down the
		// bar (y ≈ 304) and sits at x = 1280 - (67.84 + 191.16) = 1021. Its width is set to 1.0
		// here.
		boostButton.height = hudPanelBarH.height * 0.18F;
		boostButton.x = net.po.enceladus.core.Display.width - (barMargin + 0.59F * barW);
		boostButton.y = net.po.enceladus.core.Display.height * 0.01F + 4.0F * barH + hudPanelBarH.height * 0.58F;
		boostButton.width = 1.0F;
		bestLapTimer.x = net.po.enceladus.core.Display.width - net.po.enceladus.core.Display.height * 0.43F;
		bestLapTimer.y = net.po.enceladus.core.Display.height * 0.03F + 2.7F * barH;
		bestLapTimer.setSize(0.8F * barH);
		
		// Left column: bar E sits at 5.3% of the width (67.84) and bar F at 5% (64), in rows 0 and
		// 2 like the right side; cameraTarget, bonusA and carNodeFront are placed against those
		// rows.
		hudPanelBarE.x  = net.po.enceladus.core.Display.width * 0.053F;
		hudPanelBarE.y  = net.po.enceladus.core.Display.height * 0.01F;
		hudPanelBarE.width = barW;
		hudPanelBarE.height = barH;
                cameraTarget.x    = net.po.enceladus.core.Display.width * 0.05F;
                cameraTarget.y    = net.po.enceladus.core.Display.height * 0.03F + 0.7F * barH;
                cameraTarget.setSize(barH);
		// bonusA sits one bar height right of cameraTarget (x = 128.8, y = 86.4). bonusB is
		// centred with alignCenter at x = 640, y = 21.6, and both have size 45.36.
		bonusA.x  = net.po.enceladus.core.Display.width * 0.05F + barH;
		bonusA.y  = net.po.enceladus.core.Display.height * 0.03F + barH;
                bonusA.setSize(0.7F * barH);
		bonusB.x   = net.po.enceladus.core.Display.width * 0.5F;
                bonusB.y  = net.po.enceladus.core.Display.height * 0.03F;
                bonusB.setSize(0.7F * barH);				
		bonusB.alignCenter();
                // cameraButton is a 108 square (15% of the height) at 30% of the width (384),
                // smaller than the quarter-height control buttons.
                cameraButton.width  = net.po.enceladus.core.Display.height * 0.15F;
                cameraButton.height = net.po.enceladus.core.Display.height * 0.15F;
                cameraButton.x  = net.po.enceladus.core.Display.width * 0.3F;
                cameraButton.y = net.po.enceladus.core.Display.height * 0.03F;      
                hudPanelBarF.x   = net.po.enceladus.core.Display.width * 0.05F;
                hudPanelBarF.y   = net.po.enceladus.core.Display.height * 0.01F + 2.0F * barH;
                hudPanelBarF.width = barW;
                hudPanelBarF.height = barH;
                // carNodeFront starts 2.3 bar heights plus 3% of the height down (170.64) and
                // measures 15% by 12% of the width (192 x 153.6), so its size follows the width,
                // unlike the bars.
                carNodeFront.x  = net.po.enceladus.core.Display.width * 0.05F;
                carNodeFront.y  = barH * 2.3F + net.po.enceladus.core.Display.height * 0.03F;
                carNodeFront.width  = net.po.enceladus.core.Display.width * 0.15F;
                carNodeFront.height = net.po.enceladus.core.Display.width * 0.12F;
	}

/*
 * Screen-level key listener that resets per-key float input fields to zero on release; the static
 * SaveRecord and paused flag are not touched here.
 */
// Handles key releases by clearing the matching input values; other events are ignored.
	@Override
	public final void handleKeyUp(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		// Events whose action is not ACTION_UP return early, so a key-down routed here changes
		// nothing.
		if(keyEvent.getAction() != KeyEvent.ACTION_UP) return;
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Releasing either left or right zeroes horizontalInput, even if the opposite
			// direction key is still held.
			horizontalInput = leftHeld = 0;
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			horizontalInput = rightHeld = 0;
		} else if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Either key clears turboInput, regardless of which one was pressed.
			turboInput = 0;
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			brakeLevel = 0;
		}
	}
	@Override
	public final void handleEvent(net.po.enceladus.input.events.InputEvent event) {
	}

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
                bonusA.setText("/" + (totalLaps + 1) + " FPS: " + net.po.enceladus.core.Engine.fps + " BPS: " + net.po.enceladus.core.Engine.bps);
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
                scrollCredits();
            }
            // Example: boost 0.6 and a bar width of 200 give a fill width of 60.
            boostButton.width = cars[currentCar].turboCharge * hudPanelBarH.width * 0.5F;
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
            if (!isTimeTrial) {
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
                    hudButtonJ.texture = getReadyTexture;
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
                if (elapsedTicks >= 200L && elapsedTicks < 250L && !hudButtonC.visible) {
                    hornSound.pitch = 1.0F;
                    hornSound.play();
                    hudButtonC.visible = true;
                }
                if (elapsedTicks >= 250L && elapsedTicks < 300L && !hudButtonD.visible) {
                    hornSound.pitch = 1.0F;
                    hornSound.play();
                    hudButtonD.visible = true;
                }
                // Lights switch to the start texture and hasRumble is set, so this countdown block
                // never runs again.
                if (elapsedTicks >= 300L && !hasRumble) {
                    hornSound.pitch = 1.3F;
                    hornSound.play();
                    hudButtonB.texture = greenLightTexture;
                    hudButtonC.texture = greenLightTexture;
                    hudButtonD.texture = greenLightTexture;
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
                if (!isTimeTrial) {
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
                    if (brakeLevel == 0.0F) {
                        cars[currentCar].applyThrottle(true);
                    } else {
                        cars[currentCar].applyThrottle(false);
                    }
                    cars[currentCar].applyBrake(brakeLevel);
                    if (turboInput > 0.0F) {
                        cars[currentCar].setTurbo(true);
                    } else {
                        cars[currentCar].setTurbo(false);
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
                    if (!isTimeTrial || slot <= 0) {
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
                        if ((cars[slot].turboOn && cars[slot].turboCharge > 0.1F || cars[slot].boostTicks > 0) && cars[slot].status < 2) {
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
                        if (cars[slot].skidTimer > 0) {
                            if (cars[slot].cameraDistance > 15.0F) {
                                buffers[slot].setVolume(0.0F);
                            } else {
                                // Skid volume fades with camera distance: distance 5 and
                                // skidVolume 1 give (15 - 5) * 0.01 = 0.1; beyond 15 the loop
                                // keeps playing silently.
                                float smokeScale = (15.0F - cars[slot].cameraDistance) * 0.01F;
                                buffers[slot].setVolume(smokeScale * cars[slot].slip);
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
            if (hasRumble && isTimeTrial && !raceOver) {
                // Sample countdownFrames + 1 is read, so playback stops below 1799 and below
                // lapDataSize - 1. frac steps 0, 0.2, 0.4, 0.6, 0.8 between samples; at lapsCompleted
                // 13 the ghost is 0.4 of sample 2 plus 0.6 of sample 3.
                if (countdownFrames < 1799 && replaySamples != null && countdownFrames + 1 < sharedState.lapDataSize) {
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
                    if (!isTimeTrial || slot <= 1) {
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
            if (!isTimeTrial && !raceOver) {
                // The badge is picked by identity of the player's car against the six placing
                // fields.
                if (cars[currentCar] == firstCar) {
                    carNodeFront.texture = firstPlaceTexture;
                } else if (cars[currentCar] == hudBottom) {
                    carNodeFront.texture = secondPlaceTexture;
                } else if (cars[currentCar] == bronzeMarker) {
                    carNodeFront.texture = thirdPlaceTexture;
                } else if (cars[currentCar] == fourthCar) {
                    carNodeFront.texture = fourthPlaceTexture;
                } else if (cars[currentCar] == fifthCar) {
                    carNodeFront.texture = fifthPlaceTexture;
                } else if (cars[currentCar] == hudLap) {
                    carNodeFront.texture = sixthPlaceTexture;
                }
            }
            // The finish sequence moves one stage each time backPressTimer passes 250: A goes to B
            // in a race; B goes to C in a championship or to scrolling with panel B otherwise; C
            // goes to scrolling with panel C; in time trial A goes straight to scrolling with
            // panel A.
            if (raceOver) {
                backPressTimer++;
                if (backPressTimer > 250) {
                    if (!isTimeTrial) {
                        if (backPromptA) {
                            backPromptA = false;
                            backPromptB = true;
                        } else if (backPromptB && isChampionship) {
                            backPromptC = true;
                            backPromptB = false;
                        } else if (backPromptB && !isChampionship) {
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
                    if (isChampionship) {
                        // Championship points: 7, 5, 3, 2 and 1 for the first five places.
                        for (int slot = 0; slot < 6; slot++) {
                            if (firstCar.slot == slot) {
                                cupPoints[slot] += 7;
                            }
                            if (hudBottom.slot == slot) {
                                cupPoints[slot] += 5;
                            }
                            if (bronzeMarker.slot == slot) {
                                cupPoints[slot] += 3;
                            }
                            if (fourthCar.slot == slot) {
                                cupPoints[slot] += 2;
                            }
                            if (fifthCar.slot == slot) {
                                cupPoints[slot]++;
                            }
                            if (hudLap.slot == slot) {
                                int[] counts = cupPoints;
                                counts[slot] = counts[slot];
                            }
                        }
                        // Points and place tallies are copied into each Driver before
                        // Collections.sort orders carList.
                        cars[0].points = cupPoints[0];
                        cars[1].points = cupPoints[1];
                        cars[2].points = cupPoints[2];
                        cars[3].points = cupPoints[3];
                        cars[4].points = cupPoints[4];
                        cars[5].points = cupPoints[5];
                        cars[0].firstPlaces = firstPlaceCounts[0];
                        cars[1].firstPlaces = firstPlaceCounts[1];
                        cars[2].firstPlaces = firstPlaceCounts[2];
                        cars[3].firstPlaces = firstPlaceCounts[3];
                        cars[4].firstPlaces = firstPlaceCounts[4];
                        cars[5].firstPlaces = firstPlaceCounts[5];
                        cars[0].secondPlaces = secondPlaceCounts[0];
                        cars[1].secondPlaces = secondPlaceCounts[1];
                        cars[2].secondPlaces = secondPlaceCounts[2];
                        cars[3].secondPlaces = secondPlaceCounts[3];
                        cars[4].secondPlaces = secondPlaceCounts[4];
                        cars[5].secondPlaces = secondPlaceCounts[5];
                        cars[0].thirdPlaces = thirdPlaceCounts[0];
                        cars[1].thirdPlaces = thirdPlaceCounts[1];
                        cars[2].thirdPlaces = thirdPlaceCounts[2];
                        cars[3].thirdPlaces = thirdPlaceCounts[3];
                        cars[4].thirdPlaces = thirdPlaceCounts[4];
                        cars[5].thirdPlaces = thirdPlaceCounts[5];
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
                        firstPlaceCounts[((Driver) carList.get(0)).slot]++;
                        hudPanelI.setText("2- " + ((Driver) carList.get(1)).name);
                        secondPlaceCounts[((Driver) carList.get(1)).slot]++;
                        hudPanelJ.setText("3- " + ((Driver) carList.get(2)).name);
                        thirdPlaceCounts[((Driver) carList.get(2)).slot]++;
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
                        ghostLabel.visible = true;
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

/*
 * Builds the race screen's scene in a single create() call: a perspective 3D layer holding an
 * empty model and a skybox, and a HUD layer holding on-screen controls, panels, labels, markers
 * and three dialogs. Mesh parts are registered under short string keys in meshByName, and textures
 * are loaded in one try block whose IOException is logged and rethrown as ResourceException. The
 * dialogs report back to this object, because it is each dialog's listener. The two layers are
 * installed at indices 0 and 1, and isReady is set only after every step has succeeded.
 */
	@Override
	protected final void load() {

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
		Texture buttonTexture;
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

			// The place badges are first.png to sixth.png; the countdown lamps light red.png and
			// turn to green.png at the start. None of these textures is used again in create().
			fifthPlaceTexture = net.po.enceladus.core.Resources.loadTexture("fifth.png");
			sixthPlaceTexture = net.po.enceladus.core.Resources.loadTexture("sixth.png");
			finishTexture = net.po.enceladus.core.Resources.loadTexture("finish.png");
			getReadyTexture = net.po.enceladus.core.Resources.loadTexture("getready.png");
			firstPlaceTexture = net.po.enceladus.core.Resources.loadTexture("first.png");
			secondPlaceTexture = net.po.enceladus.core.Resources.loadTexture("second.png");
			thirdPlaceTexture = net.po.enceladus.core.Resources.loadTexture("third.png");
			fourthPlaceTexture = net.po.enceladus.core.Resources.loadTexture("fourth.png");
			greenLightTexture = net.po.enceladus.core.Resources.loadTexture("green.png");
			this.hudLayer = net.po.enceladus.core.Resources.loadTexture("red.png");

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
			smokeTexture = net.po.enceladus.core.Resources.loadTexture("smoke.jpg");
			blastTexture = net.po.enceladus.core.Resources.loadTexture("blast.jpg");
			dirtTexture = net.po.enceladus.core.Resources.loadTexture("dirt.png");

		} catch (IOException ex) {

			// Any failed load aborts create() here, so the layers are never installed and isReady
			// stays false.
			Log.e("Ex", "Falha carregando... " + ex);
			throw new net.po.enceladus.errors.EngineException("Resource not found: " + ex.getMessage());
		}

		{
			// Both buttons are sized to 9% of display width and then narrowed to 80%. At 800
			// pixels that is 72, narrowed to 57.6. The No button copies Yes's width before Yes is
			// narrowed; swapping these two lines would give No 64% instead.
			background = new net.po.enceladus.scene.ui.Dialog("Are you sure\n you want to exit?\n(Tap back again to exit)");
			resumeButton = background.getOkButton();
			quitButton = background.getCancelButton();
			background.setListener(this);
			resumeButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
			quitButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
			quitButton.width = resumeButton.width * 0.8f;
			resumeButton.width = resumeButton.width * 0.8f;
		}

		{
			// Uses the shared bts.png texture and the same 9% size as the exit dialog, but its
			// buttons are not narrowed.
			uploadDialog = new net.po.enceladus.scene.ui.Dialog("Do you want to\nupload your ghost?");
			uploadNoButton = uploadDialog.getOkButton();
			uploadYesButton = uploadDialog.getCancelButton();
			uploadDialog.setListener(this);
			uploadNoButton.setTexture(buttonTexture);
			uploadYesButton.setTexture(buttonTexture);
			uploadNoButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
			uploadYesButton.setSize(net.po.enceladus.core.Display.width * 0.09f);
		}

		// Calibrate Button...
		{
			// The dialog stays hidden until update shows it for tilt control (control 1). Only the
			// OK button is fetched and relabeled.
			backgroundC = new net.po.enceladus.scene.ui.Dialog("The Sensor needs Calibration.\nHold the device horizontally\nand press OK. \n(click the wheel later to calibrate again)\n");
			calibrateButton = backgroundC.getOkButton();
			calibrateButton.setText("OK");
			backgroundC.setListener(this);
		}

		// The null and zero arguments leave the remaining Spark slots empty; the ParticleSystem
		// below is built from this Spark.
		sparkTemplate = new Spark(smokeTexture, null, dirtTexture, null, blastTexture, 0.0f, 0.0f, 0.0f);
		cursor = new net.po.enceladus.scene.ParticleSystem(sparkTemplate);

		// These twelve animations become one Group, added to the HUD after the fixed panel group.
		Sprite[] _odd={	hudButtonB,hudButtonC,hudButtonD,
							rightButton, leftButton, brakeButton2, boostButton, brakeButton, carNodeRight, cameraButton,
							hudButtonJ, carNodeFront};

		// Called once before anything is added and again after the collision groups are filled.
		hudLayer.refresh();
		final net.po.enceladus.scene.Group cameraNode = new net.po.enceladus.scene.Group(_odd);
		final Sprite[] _oddA={	hudPanelBarI,hudPanelBarE,hudPanelBarF,hudPanelBarG,hudPanelBarH};
		final net.po.enceladus.scene.Group panelGroup = new net.po.enceladus.scene.Group(_oddA);
		// Only the panel group is marked fixed; the control group built from the twelve animations
		// is not.
		panelGroup.fixed = true;
		hudLayer.add(panelGroup);
		hudLayer.add(cameraNode);
		hudLayer.add(hudButtonK);
		// Holds seventeen sprites; bonusA is the only one switched active here.
		final net.po.enceladus.scene.Group textGroup = new net.po.enceladus.scene.Group(new Label[]{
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
		hudLayer.add(new net.po.enceladus.scene.Group(new NumberLabel[]{leftFrontJoint, markerB, leftRearJoint, markerD, bodyJoint, markerF, cameraTarget}));
		// All three dialogs are added after the rest of the HUD content.
		hudLayer.add(background);
		hudLayer.add(uploadDialog);
		hudLayer.add(backgroundC);

		// These arrays hold the same objects already added to the HUD layer, not copies. Labels,
		// sprites and markers fit in an Animation array, so they are Animation subtypes.
		collisionGroupB.nodes = new Sprite[]{lapCounter, hudPanelB, hudPanelC, hudPanelD, hudPanelE, hudPanelF, hudPanelG,
				positionA, positionB, positionC, positionD, positionE, bestTimeFormat};
		collisionGroupC.nodes = new Sprite[]{bodyMaterial, hudPanelH, hudPanelI, hudPanelJ, hudPanelK, hudPanelL, hudPanelM,
				leftFrontJoint, markerB, leftRearJoint, markerD, bodyJoint, markerF};
		collisionGroupA.nodes = new Sprite[]{cameraPosA, bestLapTimer, cameraTarget, carNodeFront, hudPanelBarG, hudPanelBarI, hudPanelBarH, bonusA, bonusB, hudPanelBarE, hudPanelBarF, rightButton,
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

/*
 * Prepares a race screen before play starts: it picks the track and cars from the mode flags,
 * loads the assets, sorts the track's mesh groups into arrays, and turns every car into a tuned,
 * assembled scene node. The modes are a one-shot cup run that becomes the online race, a challenge
 * read from the challenge Racer, a time trial (isTimeTrial) that loads a saved record, and a plain
 * race. Most of the setup state lives in public static fields that the menus fill in before
 * setupRace runs and that the race reads later. Asset loading sits inside one try block. The car
 * loop then depends on cars, opponentCars, skinTextures and effects being filled, and it ends with
 * finishLoading followed by prepareStart.
 */
	/**
	 * Loads the resources of the race. A failed load is logged and
	 * the setup goes on.
	 */
	@Override
	public final void reload() {
		// A pending cup run becomes the online race exactly once: the flag is cleared and the
		// career's ending flag saved before any asset loads.
		if (endingPending) {
			isOnline = true;
			endingPending = false;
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
		shadowMesh.release();
		// Falls back to the first allCars car when no player car was chosen.
		playerCar = playerCar == null ? GameSave.allCars[0] : playerCar;
		// The online race ignores the menu choices: a fixed track, index 5, and fixed cars from
		// the three class car lists, with the challenge, steering, time trial and championship flags cleared.
		if (isOnline) {
			track = GameSave.defaultTracks[5];
			playerCar = GameSave.classBCars[1];
			opponentCars[4] = GameSave.classBCars[3];
			opponentCars[3] = GameSave.classACars[1];
			opponentCars[2] = GameSave.classACars[3];
			opponentCars[1] = GameSave.classCCars[2];
			opponentCars[0] = GameSave.classCCars[3];
			challengeMode = false;
			isoMode = false;
			isTimeTrial = false;
			isChampionship = false;
			totalLaps = 10;
		} else if (challengeMode) {
			track = challenge.track;
			playerCar = challenge.cars[0];
			opponentCars[0] = challenge.cars[1];
			opponentCars[1] = challenge.cars[2];
			opponentCars[2] = challenge.cars[3];
			opponentCars[3] = challenge.cars[4];
			opponentCars[4] = challenge.cars[5];
			// The challenge mode selects steering or time trial: MODE_SLOW sets isoMode and
			// MODE_FAST sets isTimeTrial; any other mode leaves both false.
			isoMode = challenge.mode == Racer.MODE_SLOW;
			isTimeTrial = challenge.mode == Racer.MODE_FAST;
			isChampionship = false;
			totalLaps = challenge.maxLaps;
		} else if (isTimeTrial) {
			// Every one of the 1800 slots gets its own LapSample object, so later code can use any
			// index without a null check.
			lapData = new LapSample[1800];
			for (int i0 = 0; i0 < lapData.length; i0++)
				lapData[i0] = new LapSample();
			stateReloaded = false;
			if (isoMode) {
				if ("B".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTBI;
				if ("A".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTAI;
				if ("S".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTSI;
			} else {
				if ("B".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTBN;
				if ("A".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTAN;
				if ("S".equals(playerCar.speedRating))
					bestTimeRecord = track.bestLapTimeTTSN;
			}
			try {
				// The record is reloaded only when none is cached or the cached one's trackId
				// differs from the track's ghostFile. stateReloaded is set before the attempt, so
				// it is true even if the load throws.
				if (sharedState == null || !track.ghostFile.equals(sharedState.trackId)) {
					stateReloaded = true;
					// load the saved record for this track
					sharedState = (SaveRecord)Resources.loadObject(
							(isoMode ? "i_" : "n_") + playerCar.speedRating + "_" + track.ghostFile,
							"/Android/data/net.po.pequenosvelozes/files/", SaveRecord.class);
				}
			} catch (Exception e) {
				// A thrown exception is printed, and the record falls back to the empty one below.
				e.printStackTrace();
				sharedState = null;
			}
			// A load that returned null falls back to the shared empty record, so the reads of
			// lapData and carModel below need no null check.
			if(null == sharedState)
				sharedState = emptyTrackCache;
			if(null != sharedState.lapData)
				replaySamples = sharedState.lapData;
			totalLaps = 2;
		} else
			totalLaps = 3;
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
					track.jetFile, meshByName, 1.7f);
			// fall back to the default car
			if (isTimeTrial && null != sharedState.lapData)
				opponentCars[0] = GameSave.allCars[sharedState.carModel];
			else if (opponentCars[0] == null)
				opponentCars[0] = GameSave.allCars[0];
			if (opponentCars[1] == null)
				opponentCars[1] = GameSave.allCars[0];
			if (opponentCars[2] == null)
				opponentCars[2] = GameSave.allCars[0];
			if (opponentCars[3] == null)
				opponentCars[3] = GameSave.allCars[0];
			if (opponentCars[4] == null)
				opponentCars[4] = GameSave.allCars[0];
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
						track.sky);
			camera.skyTexture = Resources.loadTexture(track.sky);
			setLightDirection(accelBuffer, diffuseLight, magBuffer);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both HUD bars share the four state UV sets, in the order normal band, two copies of the
		// top band, lower band.
		uploadYesButton.setStateUvs(uvLane4, uvRect7, uvRect6, uvLane5);
		uploadNoButton.setStateUvs(uvLane4, uvRect7, uvRect6, uvLane5);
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
		tag = shadowMesh.getMeshGroups();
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
		// The cars drive from waypoint to waypoint in the sorted order of the "waypt" meshes.
		Waypoint[] waypoints = new Waypoint[decalModels.length];
		for (int i = 0; i < waypoints.length; i++)
			waypoints[i] = new Waypoint(decalModels[i]);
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
		// A challenge overrides both values; a non-positive opponentSpeedStep or opponentTopSpeed falls back to
		// .05 or .9.
		if (challengeMode) {
			if (challenge.opponentSpeedStep > 0.0f)
				diff = challenge.opponentSpeedStep;
			else
				diff = .05f;
			if (challenge.opponentTopSpeed > 0.0f)
				max = challenge.opponentTopSpeed;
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
		if (!challengeMode && isTimeTrial)
			difficulty = 2;
		// i2 counts only the non-player cars, so opponentCars[i2] pairs with the cars that skip
		// currentCar. With currentCar 2, cars 0, 1, 3, 4 and 5 take opponents 0 to 4.
		int i2 = -1;
		for (int k1 = 0; k1 < cars.length; k1++) {
			if (k1 != currentCar) {
				i2++;
				cars[k1].name = opponentCars[i2].getOpponentName(i2);
				if (!isTimeTrial) {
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
				// The two branches differ only in suspension, times 4 with isoMode and times
				// 1.2 otherwise; traction is doubled in both, and turnFactor is copied from the car.
				if (isoMode) {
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
					ai.turnFactor = sy.turnFactor;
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
					ai.turnFactor = sy.turnFactor;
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
				if (isoMode) {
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
					ai.turnFactor = sy.turnFactor;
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
					ai.turnFactor = sy.turnFactor;
					ai.dragFactor = sy.dragFactor;
					ai.turning = sy.turning;
					ai.suspension = sy.suspension * 1.2f;
					ai.traction = sy.traction * 2f;
					ai.price = sy.price;
					CarData.applyTuning(ai);
				}
			}
			// The car gets its index and waypoints, joins the scene, then it and its shadow are
			// initialised before the parts are assembled.
			cars[k1].slot = k1;
			cars[k1].setTrackPoints(waypoints);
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
		if (isoMode) {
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
			if (!(isTimeTrial && challengeMode))
				camera.addShadow(effects[1]);
			if (!isTimeTrial) {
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

/*
 * Race screen whose shown code handles leaving the race, pausing it and returning to the menu.
 * Static fields such as track, isoMode, sharedState and paused are shared across instances
 * and reachable from other classes. The instance fields hold the sounds, meshes, animations, HUD
 * bars and scene nodes built for one race. releaseResources tears these down in a fixed order:
 * stop and release sounds, detach nodes from the camera, unload each node's resource names, then
 * drop references and free meshes and animations. Afterwards most fields are null or unloaded, so
 * it must run at most once per instance.
 */
    /** Libera sons, nós de cena, malhas e animações ao sair da tela. */
    @Override
    public final void unload() {
        lapData = null;
        // Each sound is stopped before its handle is released.
        audioPlayer.stop();
        buffers[0].stop();
        buffers[1].stop();
        buffers[2].stop();
        buffers[3].stop();
        buffers[4].stop();
        buffers[5].stop();
        net.po.enceladus.core.Resources.release(audioPlayer);
        net.po.enceladus.core.Resources.release(explosionSound);
        net.po.enceladus.core.Resources.release(hornSound);
        net.po.enceladus.core.Resources.release(bumpSound);
        net.po.enceladus.core.Resources.release(groundSound);
        for (int i = 0; i < buffers.length; i++) {
            net.po.enceladus.core.Resources.release(buffers[i]);
        }
        // Whether rankings[0] and the six cars are released depends on the engine-wide
        // releaseNodes flag; the camera removals below run either way.
        if (net.po.enceladus.core.Engine.freeModelsOnRelease) {
            net.po.enceladus.core.Resources.release(rankings[0]);
            net.po.enceladus.core.Resources.release(cars[0]);
            net.po.enceladus.core.Resources.release(cars[1]);
            net.po.enceladus.core.Resources.release(cars[2]);
            net.po.enceladus.core.Resources.release(cars[3]);
            net.po.enceladus.core.Resources.release(cars[4]);
            net.po.enceladus.core.Resources.release(cars[5]);
        }
        camera.remove(rankings[0]);
        camera.remove(cursor);
        camera.remove(effects[0]);
        camera.remove(effects[1]);
        camera.remove(effects[2]);
        camera.remove(effects[3]);
        camera.remove(effects[4]);
        camera.remove(effects[5]);
        camera.remove(cars[0]);
        camera.remove(cars[1]);
        camera.remove(cars[2]);
        camera.remove(cars[3]);
        camera.remove(cars[4]);
        camera.remove(cars[5]);
        // actors may contain null slots, which are skipped.
        for (Texture c : skinTextures) {

            if (c != null) {
                net.po.enceladus.core.Resources.release(c);
            }
        }
        // Each car's resourceNames is cast to a set of strings, and every name in it is unloaded.
        // This must happen before the cars are nulled below, or reading resourceNames would throw
        // a NullPointerException.
        for (String s : (HashSet<String>) cars[0].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }

        for (String s : (HashSet<String>) cars[1].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[2].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[3].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[4].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[5].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        cars[0] = null;
        cars[1] = null;
        cars[2] = null;
        cars[3] = null;
        cars[4] = null;
        cars[5] = null;
        effects[0] = null;
        effects[1] = null;
        effects[2] = null;
        effects[3] = null;
        effects[4] = null;
        effects[5] = null;
        // Calling removeAll with the list itself empties it, with the same effect as clear.
        carList.removeAll(carList);
        // The names for rankings[0] are unloaded before its slot is nulled, for the same reason as
        // the cars.
        for (String s : (HashSet<String>) rankings[0].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        // Only a hint to the JVM; the collection may not happen.
        System.gc();
        rankings[0] = null;
        checkpointList.clear();
        // The meshes are unloaded rather than nulled, so these fields still point to their
        // unloaded objects.
        shapeB.unload();
        shadowMesh.unload();
        shapeC.unload();
        shapeD.unload();
        sallFilter.unload();
        shapeE.unload();
        sectorFilter.unload();
        shapeH.unload();
        shapeI.unload();
        cameraFilter.unload();
        // The animations and both HUD progress bars are disposed, while their fields keep the
        // disposed objects.
        hudPanelBarH.release();
        hudPanelBarE.release();
        hudPanelBarI.release();
        hudPanelBarG.release();
        hudPanelBarF.release();
        uploadNoButton.release();
        uploadYesButton.release();
        // The model arrays are only dereferenced; no per-model unload happens here.
        carParts = null;
        bodyModels = null;
        boostZones = null;
        jumpZones = null;
        lightModels = null;
        checkpoints = null;
        decalModels = null;
    }

    @Override
    public final void onPause() {
        // Pausing marks the race as finished and pauses the main audio rather than stopping it.
        finished = true;
        audioPlayer.pause();
        // The pause dialog is shown, as the BACK key shows it, so the player can resume.
        if (!background.visible) {
            background.show();
        }
    }

    @Override
    public final void showMenu() {
        // Switches to the screen registered under "menu"; this method does not release this
        // screen's resources.
        screenRouter.show("menu");
    }

  /**
   * The race's rule for one frame, run after the cars move and before sortRacers. Each car is held
   * on the highest track, grass or dirt surface under it (grass and dirt are slow), turbo zones
   * boost it and walls push it back. Sectors are passed in order, the start/finish line
   * (checkpoints[0]) last, so lastCheckpoint counts every sector passed and a lap ends at each
   * multiple of checkpointCount. A car that ends lap totalLaps + 1 has finished, and when the
   * player's car finishes the race is over: its time is kept and the result stages begin.
   */
  private void updateRace() {
    for (int slot = 0; slot < maxCars; slot++) {
      Driver car = cars[slot];
      // In time trial only the player's car races; slot 1 is the ghost played back.
      if (isTimeTrial && slot > 0)
        continue;
      car.controllable = hasRumble && car.playerControlled && !car.finished;
      // The player steers; the AI drives every other car, and the player's after the finish.
      car.lockedSteer = car.controllable;
      Mesh ground = null;
      for (int z = 0; z < carParts.length; z++) {
        if (carParts[z].intersect(car.posX, car.posZ, zoneResult) != null && (ground == null || zoneResult[0] > car.groundY)) {
          ground = carParts[z];
          car.groundY = zoneResult[0];
        }
      }
      if (ground != null && car.posY <= car.groundY + 0.05f) {
        car.posY = car.groundY;
        if (car.velY < 0)
          car.velY = 0;
        car.rotationX = 0;
        car.airTicks = 0;
        car.setSurface(ground.getGroup().name.startsWith("track") ? 1 : 2);
      }
      for (int z = 0; z < boostZones.length; z++) {
        if (boostZones[z].intersect(car.posX, car.posZ, zoneResult) != null)
          car.boostTicks = 30;
      }
      for (int z = 0; z < jumpZones.length; z++) {
        if (jumpZones[z].intersect(car.posX, car.posZ, zoneResult) != null && car.posY < zoneResult[0]) {
          car.posX = car.prevX;
          car.posZ = car.prevZ;
          car.velX = -car.velX * 0.5f;
          car.velZ = -car.velZ * 0.5f;
          car.collisions++;
          if (slot == currentCar)
            bumpSound.play();
        }
      }
      if (checkpointCount == 0 || car.finished || !hasRumble)
        continue;
      // The next sector is tested at the car and halfway back to where it was, so a fast car
      // cannot jump over a thin sector mesh.
      Mesh sector = checkpoints[(car.lastCheckpoint + 1) % checkpointCount];
      if (sector.intersect(car.posX, car.posZ, zoneResult) == null
          && sector.intersect((car.posX + car.prevX) * 0.5f, (car.posZ + car.prevZ) * 0.5f, zoneResult) == null)
        continue;
      car.lastCheckpoint++;
      if (car.lastCheckpoint % checkpointCount != 0)
        continue;
      car.lap++;
      lapSplits[car.lap][slot] = kartLapTotals[slot];
      long lapTime = kartLapTotals[slot] - lapSplits[car.lap - 1][slot];
      if (slot == currentCar) {
        if (bestLapMs <= 0 || lapTime < bestLapMs) {
          bestLapMs = lapTime;
          bestLapTimer.minutes = lapTime / 60000L;
          bestLapTimer.seconds = lapTime / 1000L % 60L;
          bestLapTimer.hundredths = lapTime / 10L % 100L;
        }
        if (!isTimeTrial && (track.bestLapTime <= 0 || lapTime < track.bestLapTime))
          track.bestLapTime = lapTime;
        if (car.lap <= totalLaps) {
          cameraTarget.value = car.lap + 1;
          bonusB.setText(car.lap == totalLaps ? "Final Lap" : "Lap " + (car.lap + 1));
          bonusB.visible = true;
          bonusHideTimer = 90;
        }
      }
      if (car.lap <= totalLaps)
        continue;
      car.finished = true;
      car.finishTime = kartLapTotals[slot];
      car.timeMinutes = (int) (car.finishTime / 60000L);
      car.timeSeconds = (int) (car.finishTime / 1000L % 60L);
      car.timeHundredths = (int) (car.finishTime / 10L % 100L);
      if (slot != currentCar || isOnline)
        continue;
      raceOver = true;
      backPromptA = true;
      backPressTimer = 0;
      raceTime = car.finishTime;
      // The finish banner; the result stages take it down.
      hudButtonJ.texture = finishTexture;
      hudButtonJ.visible = true;
      if (!isTimeTrial) {
        if (!challengeMode && (track.bestTime <= 0 || raceTime < track.bestTime))
          track.bestTime = raceTime;
      } else if (!challengeMode && (bestTimeRecord <= 0 || raceTime < bestTimeRecord)) {
        // A time trial's new best time for the car's class: the ghost is saved (when the whole
        // run fit into lapData) and the player is asked to upload it. A timed challenge goes on
        // through the stages to its scoring.
        bestTimeRecord = raceTime;
        newBestTime = true;
        bgmPlaying = countdownFrames < 1800;
        // The new ghost gets a record of its own, never the shared empty one.
        if (sharedState == emptyTrackCache)
          sharedState = new SaveRecord();
        sharedState.bestTime = raceTime;
        if ("B".equals(playerCar.speedRating)) {
          if (isoMode) track.bestLapTimeTTBI = raceTime; else track.bestLapTimeTTBN = raceTime;
        }
        if ("A".equals(playerCar.speedRating)) {
          if (isoMode) track.bestLapTimeTTAI = raceTime; else track.bestLapTimeTTAN = raceTime;
        }
        if ("S".equals(playerCar.speedRating)) {
          if (isoMode) track.bestLapTimeTTSI = raceTime; else track.bestLapTimeTTSN = raceTime;
        }
        uploadDialog.show();
      }
    }
  }
}
