/*
 * Holds everything the game keeps for a player, plus the fixed catalogues every screen reads. The
 * statics are built once when the class loads: twelve car objects shared by careerCars, allCars
 * and the three class arrays, so a car is the same object in each, and one set of default tracks.
 * Each instance carries options, name, level and experience, 24 challenge racers, its own 20
 * tracks and five cups. A new save opens the first three challenges and then builds the cups with
 * itself; a loaded one skips all of that and takes its fields from the stream.
 */
package net.po.pequenosvelozes;

import java.io.Serializable;

import net.po.pequenosvelozes.cars.AvengerCar;
import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.cars.EclairCar;
import net.po.pequenosvelozes.cars.Forward101TCar;
import net.po.pequenosvelozes.cars.GladiatoreCar;
import net.po.pequenosvelozes.cars.HayaiCar;
import net.po.pequenosvelozes.cars.KamikazeCar;
import net.po.pequenosvelozes.cars.MercenaryCar;
import net.po.pequenosvelozes.cars.MuscleCar;
import net.po.pequenosvelozes.cars.RoadRunnerCar;
import net.po.pequenosvelozes.cars.SpeedsterCar;
import net.po.pequenosvelozes.cars.UltimateCar;
import net.po.pequenosvelozes.cars.VeloceCar;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.cups.OffRoadCup;
import net.po.pequenosvelozes.cups.RockCup;
import net.po.pequenosvelozes.cups.RoundHillCup;
import net.po.pequenosvelozes.cups.TimeToRockCup;
import net.po.pequenosvelozes.cups.TinyCup;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.levels.career.AroundCirclesLevel;
import net.po.pequenosvelozes.entities.levels.career.MuscleCarsLevel;
import net.po.pequenosvelozes.entities.levels.career.NewKidLevel;
import net.po.pequenosvelozes.entities.levels.career.PlayingOutsideLevel;
import net.po.pequenosvelozes.entities.levels.career.RunwayChallengeLevel;
import net.po.pequenosvelozes.entities.levels.career.TinyPoolLevel;
import net.po.pequenosvelozes.entities.levels.career.TrackStudyLevel;
import net.po.pequenosvelozes.entities.levels.career.TunnelLightLevel;
import net.po.pequenosvelozes.entities.tracks.BeachRideTrack;
import net.po.pequenosvelozes.entities.tracks.BlackAndWhiteTrack;
import net.po.pequenosvelozes.entities.tracks.DirtCrossingTrack;
import net.po.pequenosvelozes.entities.tracks.DuneStrikeTrack;
import net.po.pequenosvelozes.entities.tracks.DustTrapTrack;
import net.po.pequenosvelozes.entities.tracks.GoingOffRoadTrack;
import net.po.pequenosvelozes.entities.tracks.NapoliGpTrack;
import net.po.pequenosvelozes.entities.tracks.OasisRunTrack;
import net.po.pequenosvelozes.entities.tracks.PoolTableTrack;
import net.po.pequenosvelozes.entities.tracks.RaceOfTiniesTrack;
import net.po.pequenosvelozes.entities.tracks.RomanRacingTrack;
import net.po.pequenosvelozes.entities.tracks.SlotRaceTrack;
import net.po.pequenosvelozes.entities.tracks.TheChainTrack;
import net.po.pequenosvelozes.entities.tracks.TheCrocTrack;
import net.po.pequenosvelozes.entities.tracks.TheGardenTrack;
import net.po.pequenosvelozes.entities.tracks.TheLibraryTrack;
import net.po.pequenosvelozes.entities.tracks.TheRunwayTrack;
import net.po.pequenosvelozes.entities.tracks.TheZeroTrack;
import net.po.pequenosvelozes.entities.tracks.Tlr500Track;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.entities.tracks.VulcanRideTrack;
import net.po.pequenosvelozes.levels.offroad.CircularOffroadRace;
import net.po.pequenosvelozes.levels.offroad.ComplicatedOffroadTrack;
import net.po.pequenosvelozes.levels.offroad.FigureEightTrack;
import net.po.pequenosvelozes.levels.offroad.FirstAppointmentRace;
import net.po.pequenosvelozes.levels.offroad.MixedSurfaceTrack;
import net.po.pequenosvelozes.levels.offroad.OffTheRoadRace;
import net.po.pequenosvelozes.levels.offroad.OffroadSeriousRace;
import net.po.pequenosvelozes.levels.offroad.RetroRace;
import net.po.pequenosvelozes.levels.tarmac.ChainRaceTrack;
import net.po.pequenosvelozes.levels.tarmac.ChampionsRace;
import net.po.pequenosvelozes.levels.tarmac.GardenRun;
import net.po.pequenosvelozes.levels.tarmac.HorseRace;
import net.po.pequenosvelozes.levels.tarmac.IsometricDreamRace;
import net.po.pequenosvelozes.levels.tarmac.LibraryStepTrack;
import net.po.pequenosvelozes.levels.tarmac.VeloceOneMakeRace;

/**
 * The player's save: settings, name, level and experience, the 24 career challenges, the 20 track
 * records and the five cups. Only the fields below are written; the transient parts of tracks,
 * cups and challenges are rebuilt by GameScreens after each load.
 */
public class GameSave implements Serializable {

	/**
	 * Kept fixed so saves already written still read back; if a load fails, GameScreens falls back
	 * to a new GameSave, so changing it starts every player over.
	 */
	private static final long serialVersionUID = 1L;

	// The cars, one instance each (CarData is not serializable, so no save field holds one).
	private static final CarData speedster = new SpeedsterCar(), mercenary = new MercenaryCar(),
			muscle = new MuscleCar(), hayai = new HayaiCar(), roadRunner = new RoadRunnerCar(),
			forward101T = new Forward101TCar(), veloce = new VeloceCar(), avenger = new AvengerCar(),
			eclair = new EclairCar(), kamikaze = new KamikazeCar(), gladiatore = new GladiatoreCar(),
			ultimate = new UltimateCar();

	/** The career's cars: 5-7 offroad, 0-2 and 8 road, 3, 4, 9 and 10 super cars. */
	public static final CarData[] careerCars = { muscle, speedster, roadRunner, forward101T, veloce, hayai,
			mercenary, eclair, gladiatore, ultimate, kamikaze };
	/** Every car, by model number; a ghost's carModel is an index here. */
	public static final CarData[] allCars = { speedster, mercenary, muscle, hayai, roadRunner,
			forward101T, veloce, avenger, eclair, kamikaze, gladiatore, ultimate };
	/** The cars of career class A (speed rating S), B (rating A) and C (rating B, offroad). */
	public static final CarData[] classACars = { forward101T, veloce, kamikaze, ultimate };
	/**
	 * With classACars and classCCars, four cars each, every car of allCars falls in exactly one
	 * class.
	 */
	public static final CarData[] classBCars = { speedster, muscle, roadRunner, gladiatore };
	/**
	 * avenger is a class C car here yet has no place in careerCars, which holds the other eleven.
	 */
	public static final CarData[] classCCars = { mercenary, hayai, avenger, eclair };

	/** The tracks the challenges race on, by ghost number - 1 (not saved). */
	public static final Track[] defaultTracks = newTracks();

	/** Experience needed to pass each level. */
	public static final int[] levelXp = { 200, 400, 600, 800, 1000, 1500, 2000, 2500, 3000, 4000, 5000,
			6000, 8000, 10000 };

	public int dificulty = 1;
	/**
	 * GameScreens turns sound on at start-up only when this is 1.
	 */
	public int sound = 1;
	public int camera = 0;
	public int isoCamera = 0;
	/**
	 * A value of 1 turns on the motion sensor at start-up; any other value leaves it off.
	 */
	public int control = 0;
	public int sensitivity = 1;
	public int invertButtons = 0;
	public int closeButtons = 0;
	public float controlsAlpha = 0.6f;
	/**
	 * Copied into Engine.detailLevel at start-up, before the resources are refreshed.
	 */
	public int detail = 2;

	public String playerName = "Player";
	public int level = 0;
	public int experience = 0;

	/** Career class C (offroad) 0-7, class B 8-15, class A (tarmac) 16-23. */
	public Racer[] challenges = {
			new RetroRace(), new FigureEightTrack(), new FirstAppointmentRace(), new OffTheRoadRace(),
			new ComplicatedOffroadTrack(), new CircularOffroadRace(), new OffroadSeriousRace(),
			new MixedSurfaceTrack(),
			new MuscleCarsLevel(), new AroundCirclesLevel(), new RunwayChallengeLevel(), new TinyPoolLevel(),
			new TunnelLightLevel(), new PlayingOutsideLevel(), new TrackStudyLevel(), new NewKidLevel(),
			new ChainRaceTrack(), new LibraryStepTrack(), new ChampionsRace(), new VeloceOneMakeRace(),
			new IsometricDreamRace(), new HorseRace(), new net.po.pequenosvelozes.levels.tarmac.PoolTableTrack(),
			new GardenRun() };
	/**
	 * Built by the same factory as defaultTracks but as separate objects, so this save's records
	 * never touch the defaults, and index i names the same track in both.
	 */
	public Track[] tracks = newTracks();
	/**
	 * Left null by the initializers and set in the constructor, because each cup is built with the
	 * save it belongs to.
	 */
	public Cup[] cups;

	/**
	 * Runs only for a new save: Java deserialization of this class runs neither this constructor
	 * nor the field initializers, so a loaded save keeps its stored availability and cups.
	 */
	public GameSave() {
		// These three class C challenges are opened here; the others keep whatever state Racer
		// gives them.
		challenges[0].available = true;
		challenges[1].available = true;
		challenges[2].available = true;
		// Field initializers have already run, so challenges and tracks exist when each cup
		// receives this.
		cups = new Cup[] { new RockCup(this), new RoundHillCup(this), new TinyCup(this), new OffRoadCup(this),
				new TimeToRockCup(this) };
	}

	/**
	 * Returns twenty new instances on every call; the order fixes what each index means, so ghost
	 * numbers in defaultTracks and a save's tracks line up only while this order holds.
	 */
	private static Track[] newTracks() {
		return new Track[] { new TheZeroTrack(), new VulcanRideTrack(), new TheChainTrack(), new TheCrocTrack(),
				new NapoliGpTrack(), new Tlr500Track(), new RaceOfTiniesTrack(), new TheRunwayTrack(),
				new TheLibraryTrack(), new PoolTableTrack(), new TheGardenTrack(), new SlotRaceTrack(),
				new GoingOffRoadTrack(), new DustTrapTrack(), new DirtCrossingTrack(), new BlackAndWhiteTrack(),
				new BeachRideTrack(), new RomanRacingTrack(), new OasisRunTrack(), new DuneStrikeTrack() };
	}
}
