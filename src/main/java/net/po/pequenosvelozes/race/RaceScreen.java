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

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import net.po.enceladus.core.Game;
import net.po.enceladus.core.Scene;
import net.po.enceladus.core.Settings;
import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.core.data.DataRecord;
import net.po.enceladus.core.input.InputListener;
import net.po.enceladus.graphics.Cursor;
import net.po.enceladus.graphics.Effect;
import net.po.enceladus.graphics.Node;
import net.po.enceladus.graphics.Part;
import net.po.enceladus.graphics.Projection;
import net.po.enceladus.graphics.Quad;
import net.po.enceladus.graphics.Sprite;
import net.po.enceladus.graphics.Transform;
import net.po.enceladus.graphics.Vector3;
import net.po.enceladus.graphics.mesh.MeshFilter;
import net.po.enceladus.graphics.mesh.MeshGroup;
import net.po.enceladus.graphics.mesh.Model;
import net.po.enceladus.graphics.ui.Button;
import net.po.enceladus.graphics.ui.Camera;
import net.po.enceladus.graphics.ui.Dialog;
import net.po.enceladus.graphics.ui.UiListener;
import net.po.enceladus.math.MathUtils;
import net.po.enceladus.texture.Texture;
import net.po.pequenosvelozes.GameProgress;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.Spark;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;

public final class RaceScreen
extends Scene
implements UiListener, InputListener
{
  /**
   * Public statics can be read and written from any class without an instance, so they keep their
   * values across every RaceScreen ever constructed.
   */
  public static DataRecord carSelection;
  public static int bestPosition;
  public static int opponentMedalTier;
  public static long raceTime;
  private static int pendingEvent;
  public static Track menuController;
  public static boolean isDemo;
  public static boolean finished2;
  public static boolean challengeMode;
  public static int achievedMedal;
  public static boolean hardSteering;
  public static Cup hud;
  public static CarData playerCar;
  public static int raceIndex;
  
  /**
   * Three single-byte codes kept as mutable statics rather than constants; anything comparing
   * against them reads their current values.
   */
  private static byte msgStart = 1;
  private static byte msgDrive = 2;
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
  private static float uvLane1[] = {0.0F, 0.19F, 1.0F, 0.19F, 1.0F, 0.001F, 0.0F, 0.19F, 1.0F, 0.001F, 0.0F, 0.001F};
  private static float uvLane2[] = {0.0F, 0.39F, 1.0F, 0.39F, 1.0F, 0.201F, 0.0F, 0.39F, 1.0F, 0.201F, 0.0F, 0.201F};
  private static float uvLane3[] = {0.0F, 0.59F, 1.0F, 0.59F, 1.0F, 0.41F, 0.0F, 0.59F, 1.0F, 0.41F, 0.0F, 0.41F};
  private static float uvRect3[] = {0.0F, 0.79F, 1.0F, 0.79F, 1.0F, 0.61F, 0.0F, 0.79F, 1.0F, 0.61F, 0.0F, 0.61F};
  private static float uvRect4[] = {0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.8F, 0.0F, 1.0F, 1.0F, 0.8F, 0.0F, 0.8F};
  /**
   * uvLane4, uvRect6 and uvRect7 hold identical values, all covering the band from v 0.75 to 1.0.
   */
  private static float uvLane4[] = {0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
  private static float uvRect6[] = {0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
  private static float uvRect7[] = {0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
  private static float uvLane5[] = {0.0F, 0.75F, 1.0F, 0.75F, 1.0F, 0.5F, 0.0F, 0.75F, 1.0F, 0.5F, 0.0F, 0.5F};
  
  /**
   * sharedState is protected and static, so subclasses in the package and every instance see the
   * same SaveRecord object.
   */
  protected static SaveRecord sharedState = new SaveRecord();
  private static SaveRecord emptyTrackCache = new SaveRecord();
  public static boolean forceSave = false;
  public static boolean cupMode = false;
  public static boolean hasReplayData = false;
  private static boolean invertSteer = false;
  public static boolean paused = false;
  public static boolean drawShadows = false;
  public static long elapsedMillis = 0L;
  public static long bestMillis = 0L;
  public static long lapMillis = 0L;
  public static String playerName = "";
  public static int counter = 0;
  /**
   * Starts at 3 and, being static, keeps whatever value was last assigned for every later screen.
   */
  private static int totalLaps = 3;
  /**
   * carSkinIndex and opponentCars have five slots, while carIndex, lapCounts, penaltyCounts and
   * bestLapTimes have six; cars, edgePoints, kartLapTotals, buffers, effects and actors are also
   * sized six, so changing the field size means changing all of these together.
   */
  private static int[] carSkinIndex = new int[5];
  public static final CarData[] opponentCars = new CarData[5];
  public static String playerName2 = null;
  public static Racer challenge = null;
  /**
   * carIndex is final, so the array reference can never be replaced, but its elements can still be
   * written.
   */
  public static final int carIndex[] = new int[6];
  private static int[] lapCounts = new int[6];
  private static int[] penaltyCounts = new int[6];
  private static int[] bestLapTimes = new int[6];
  
  private ByteBuffer inBuffer, outBuffer;
  private net.po.pequenosvelozes.entities.tracks.LapSample[] lapData;
  
  private Button calibrateButton;
  
  private Texture buttonUp, buttonDown, buttonLeft, buttonRight, buttonAccel;
  private Texture buttonBrake, buttonPause, buttonMenu, buttonBack, buttonSelect;
  private Texture arrowTexture, arrowTexture2;
  private MeshGroup backdrop;
  
  private float leftBtnMinX, leftBtnMaxX, leftBtnMinY, leftBtnMaxY;
  private float gridX, gridY, gridZ, cameraX, cameraY, cameraZ;
  private float countdown, brake;
  private float brakeMaxX, brakeMinY, brakeMaxY;
  
  private ArrayList carList;
  private Dialog background, uploadDialog;
  private Button exitYesButton, exitNoButton;
  private Button hudSpeedBar, hudBoostBar;
  private Dialog backgroundC;
  
  private boolean isReady, raceOver;
  
  private Model[] carParts;
  
  private Driver firstCar, hudBottom, bronzeMarker, fourthCar, fifthCar;
  private Driver hudLap, goldOpponentMarker, hudTime, bronzeOpponentMarker;
  private Driver fourthOpponentMarker, fifthOpponentMarker;
  
  private long bestLapMs;
  
  private Part rearRightWheel;
  private Part rearLeftWheel;
  private Part frontRightWheel;
  private Part frontLeftWheel;
  private Part bodyPart;
  private Part othersPart;
  
  private float edgeSpacing;
  private int lapsTotal;
  
  private Texture finishBanner;
  private Texture dirtTexture;
  private Texture blastTexture;
  private Spark effectTextures;
  
  private Cursor cursor;
  
  private boolean hasRumble;
  
  private Sound dustParticles;
  private Sound audioPlayer, hornSound, bumpSound, groundSound;
  
  private Model[] groundMeshes, bodyModels;
  private Model[] boostZones, jumpZones, lightModels;
  private Model[] checkpoints, decalModels;
  
  private float horizontalInput, boostLevel, actionInput;
  private float leftPressed, heightTarget;
  private int dragMinX, dragMaxX, dragMinY, dragMaxY;
  
  private Projection camera2;
  private float sensitivityFactor, deadZone;
  
  private boolean initialized = false;
  
  private Camera camera = null;
  
  /**
   * Fixed-size byte arrays; 3, 42 and 332 bytes are the only capacities available without
   * reallocating.
   */
  private byte commandBuffer[] = new byte[3];
  private byte frameHeader[] = new byte[42];
  private byte dataBlock[] = new byte[332];
  
  /**
   * ByteBuffer.wrap shares the backing array instead of copying it, so writes through dataBuffer
   * land directly in dataBlock and writes through dataBuffer2 land in frameHeader; each buffer's
   * limit starts at its array's full length.
   */
  private ByteBuffer dataBuffer = ByteBuffer.wrap(dataBlock, 0, 332);
  private ByteBuffer dataBuffer2 = ByteBuffer.wrap(frameHeader, 0, 42);
  
  private net.po.pequenosvelozes.entities.tracks.LapSample[] lapSamples = null;
  
  private float[] lightDir = {0.0F, 0.0F, 0.0F};
  
  /**
   * Six scratch arrays of 17 floats each, all starting at zero, are allocated once per screen and
   * can be reused without allocating new ones.
   */
  private float[] hitBuffer = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  private float[] scratchMatrixB = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  private float[] scratchMatrixC = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  private float[] scratchMatrixD = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  private float[] scratchMatrixE = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  private float[] scratchMatrixF = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
  
  private float[] normal2 = {0.0F, 0.0F};
  private float[] uvScrollB = {0.0F, 0.0F};
  private float[] uvScrollC = {0.0F, 0.0F};
  
  private int bubbleCount = 0;
  
  private Transform cameraPosA = new Transform();
  private Transform bestLapTimer = new Transform();
  private Node cameraTarget = new Node();
  
  private Quad carNodeFront = new Quad(), leftButton = new Quad(), rightButton = new Quad();
  private Quad carNodeRight = new Quad(), brakeButton = new Quad(), brakeButton2 = new Quad();
  private Quad boostButton = new Quad(), cameraButton = new Quad();
  
  private Sprite lapCounter = new Sprite("Race Standings", 0.0F, 0.0F, (byte) 0);
  private Sprite bodyMaterial = new Sprite("Cup Standings", 0.0F, 0.0F, (byte) 0);
  private Sprite ghostLabel = new Sprite("Touch Screen to Continue", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelB = new Sprite("P1", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelC = new Sprite("P2", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelD = new Sprite("P3", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelE = new Sprite("P4", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelF = new Sprite("P5", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelG = new Sprite("P6", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelH = new Sprite("P1", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelI = new Sprite("P2", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelJ = new Sprite("P3", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelK = new Sprite("P4", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelL = new Sprite("P5", 0.0F, 0.0F, (byte) 0);
  private Sprite hudPanelM = new Sprite("P6", 0.0F, 0.0F, (byte) 0);
  
  private Transform positionA = new Transform();
  private Transform positionB = new Transform();
  private Transform positionC = new Transform();
  private Transform positionD = new Transform();
  private Transform positionE = new Transform();
  private Transform bestTimeFormat = new Transform();
  
  private Node leftFrontJoint = new Node();
  private Node markerB = new Node();
  private Node leftRearJoint = new Node();
  private Node markerD = new Node();
  private Node bodyJoint = new Node();
  private Node markerF = new Node();
  
  private MeshGroup collisionGroupA = new MeshGroup(), collisionGroupB = new MeshGroup(), collisionGroupC = new MeshGroup();
  
  private Quad hudButtonB = new Quad(), hudButtonC = new Quad(), hudButtonD = new Quad();
  private Quad hudPanelBarE = new Quad(), hudPanelBarF = new Quad(), hudPanelBarG = new Quad();
  private Quad hudPanelBarH = new Quad(), hudPanelBarI = new Quad(), hudButtonJ = new Quad(), hudButtonK = new Quad();
  
  private Sprite bonusA = new Sprite("/", 0.0F, 0.0F, (byte) 0), bonusB = new Sprite("", 0.0F, 0.0F, (byte) 0);
  
  private int messageTimer = 0;
  
  private Driver[] cars = new Driver[6];
  
  /**
   * Unlike cars, which starts with six null slots, edgePoints is filled with six Driver objects
   * when the screen is constructed, so its entries can be read before anything assigns them.
   */
  private Driver[] edgePoints = new Driver[]{new Driver(), new Driver(), new Driver(), new Driver(), new Driver(), new Driver()};
  
  private long[] kartLapTotals = new long[6];
  
  /**
   * Reads Settings.fps once, when the field is initialised; the +1 keeps the divisor at least 1
   * even when fps is 0. At 60 fps the value is 1000 / 61, about 16.39.
   */
  private float cameraSpeed = 1000.0F / (Settings.fps + 1);
  
  /**
   * A 99 by 6 table: 99 rows, each with one long per slot of the six-entry per-kart arrays.
   */
  private long[][] lapSplits = new long[99][6];
  
  private int checkpointCount = 0;
  
  private Vector3[] renderers = new Vector3[5];
  
  private boolean backPromptA, backPromptB, backPromptC, isCrashed, isPitting;
  private int backPressTimer;
  private int countdownFrames = 0;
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
  
  private HashMap meshByName = new HashMap<>();

  private Vector3 rankings[] = new Vector3[5];
  
  private Vector3 origin = new Vector3(0.0F, 0.0F, 0.0F);
  
  private Texture[] actors = new Texture[6];
  private ArrayList checkpointList = new ArrayList<>();
  /**
   * These indices start at -1, a value no array index can take.
   */
  private int lastSectorIndex = -1, lastPitIndex = -1, lastWaypoint = -1;
  private int brakePointer = -1, flagTimer = -1;
  
  private int dragPointer = -1, dragStartX, dragStartY;
  private float steerHeading;
  private int baseX, baseY;
  private boolean touchActive;
  
  /**
   * maxFramesSolo and maxFramesSplit start at 3 and 2, and finishCountdown starts at 0.
   */
  private int maxFramesSolo = 3, maxFramesSplit = 2, finishCountdown = 0;
  
  private long elapsedTicks, lapStartTime, bestLapNanos, totalNanos;
  private boolean finished;
  
  private Sound[] buffers = new Sound[6];
  
  {
    new Projection(0.0F);
  }
  
  private float fadeAlpha, blurAmount, glowAmount;
  
  private boolean hasCollision, hasCrashed;
  
  /**
   * Four-element float arrays; accelBuffer starts at (-2, 3.5, -0.5, 0), while diffuseLight and
   * magBuffer both start at (1, 1, 0.95, 1).
   */
  private float accelBuffer[] = {-2F, 3.5F, -0.5F, 0.0F};
  private float diffuseLight[] = {1.0F, 1.0F, 0.95F, 1.0F};
  private float magBuffer[] = {1.0F, 1.0F, 0.95F, 1.0F};
  
  private boolean bgmPlaying = false;
  
  private byte detailLevel = 4;
  
  private int currentCar = 0;
  
  private boolean isOnline = false;
  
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
  
  private GameSave controlSettings;
  private GameProgress careerSave;
  
  /**
   * Stores the game reference and then fetches the save and progress objects once, so later code
   * reuses these same two objects. The casts throw ClassCastException if the Game passed in is not
   * a GameScreens.
   */
  public RaceScreen(Game c)
  {
    super(c);
    
    this.game = c;
    this.controlSettings = ((GameScreens)c).getSave();
    this.careerSave = ((GameScreens)c).getProgress();
  }
  
  //turns the steering control toward the drag point when it lies within a quarter of the screen height
  private void updateSteerTarget()
  {
    // Both offsets are measured from the base point to the drag start point, in the same screen
    // units as Settings.screenHeight.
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
    if(dist >= Settings.screenHeight * 0.25F) return;
    
    // The 90-degree offset is added to the result of MathUtils.angle, and the same value is
    // written to carNodeRight.z so the drawn control matches the stored heading.
    this.steerHeading = MathUtils.angle(dx, dy) + 90.0F;
    this.carNodeRight.z = this.steerHeading;
    
    // Scales the heading so 90 degrees gives -1 and 45 gives -0.5; the sign is flipped, so a
    // positive heading produces a negative horizontal input.
    this.horizontalInput = -(this.steerHeading / 90.0F);
  }
}
