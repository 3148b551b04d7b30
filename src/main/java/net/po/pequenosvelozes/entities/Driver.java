package net.po.pequenosvelozes.entities;

import java.util.Random;

import net.po.enceladus.graphics.mesh.Mesh;
import net.po.enceladus.math.MathUtils;
import net.po.enceladus.render.TrackNode;
import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.Vector3;
import net.po.enceladus.scene.path.Waypoint;
import net.po.pequenosvelozes.race.RaceScreen;

/**
 * Classe que representa uma instância de um piloto dentro da corrida. O piloto
 * contém todos os dados de física e estado do seu respectivo veículo.
 */
public final class Driver extends Object3D implements Comparable

{
	private static Random random = new Random();
	public float startX, startY, startZ, speed;
	public Model frontLeftWheel, frontRightWheel;
	public Model rearLeftWheel, rearRightWheel;
	public int checkpointsPassed;
	public float progress;
	public float wheelSpinL, wheelSpinR, lateralG, slip, poseF;
	private int surface;
	private Model bodyNode;;
	private Model othersNode;
	private Waypoint trackPoints[];
	public int waypointCount;
	public float waypointX[], waypointZ[];
	public int historyIndex;
	public long timeBase;
	public int rankIndex;
	public float lastSteer;
	public float poseA, poseB, poseC, poseD, poseE;
	public float resetX, resetY, resetZ;
	/** Aceleração atual [0,1]. */
	public float throttle = 0;
	/** Esterçamento atual das rodas [-1,1]. */
	public float steering = 0;
	/** Intensidade do freio aplicado pela IA. */
	private float brakeLevel = 0;
	/** Tempo em ticks que o piloto está sem conseguir avançar. */
	private int stuckCounter = 0;
	public boolean crossed = false;
	/** Trecho da pista que o piloto está passando atualmente. */
	public Mesh currentSegment = null;
	/** Checkpoint atual que o piloto está indo. */
	public int checkpointIndex = 0;
	/** Distância real ao ponto atual. */
	public float distToCurrent = 0;
	/** Menor distância registrada ao ponto atual. */
	private float bestDist = Float.MAX_VALUE;
	/** Distância real até o próximo ponto. */
	private float distToNext = 0;
	/** O quanto a direção atual está desviada do ponto atual. */
	private float headingError = 0;
	/** Altura mínima do chão. */
	private float floorY = -7;
	private float turnSpeed = 0;
	public int collisions = 0;
	public int lastCheckpoint = -1;
	public int points = 0;
	public int firstPlaces = 0, secondPlaces = 0, thirdPlaces = 0;
	private int cooldown = 0;
	public float maxDistance = 1000;
	public float baseSpeed = 0.3f;
	public float offroadSpeed = 0.3f;
	public float minDrag = 0.05f;
	public float offroadGrip = 0.04f;
	public float turnFactor = 4f;
	public float throttleStep = 0.009f;
	public float brakePower = 0.05f;
	public float steerStep = 0.095f;
	public float deadZone = 0.1f;
	public boolean frozen = false;
	public boolean lockedSteer = false;
	public int historyLength = 6;
	/**
	 * Arrays are sized once from historyLength (6). step wraps historyIndex by historyLength, so
	 * historyLength must never exceed the array length.
	 */
	public float[] dirXHistory = new float[historyLength];
	public float[] dirZHistory = new float[historyLength];
	public int resetCount = 0;
	public int airTicks = 0;
	private int belowLimitTicks = 0;
	public boolean turboArmed = false;
	public int gearA = 0;
	public int gearB = 0;
	public boolean finished = false;
	public String name = "Driver";
	public long lapTicks = 0;
	public long bestTicks = 0;
	public long idleTicks = 0;
	public int boostTicks = 0;
	public float[] poseArrA = new float[]{ 0, 0, 0 };
	public float[] poseArrB = new float[]{ 0, 0, 0 };
	public boolean turboOn = false;
	public float turboCharge = 0;
	public int skidTimer = 0;
	public int stepCounter = 100;
	public float speedScale = baseSpeed;
	public int padding;
	public float gripScale = 0.7f;
	public float lateralLoad = 0;
	public float yawRate = 0;
	public float slipAngle = 0;
	public float rollAngle = 0;
	public float pitchAngle = 0;
	/** Dados do carro (CarData) copiados na preparação da corrida. */
	public float grip, braking, acceleration, downforce, dragFactor, turning, suspension, traction, price;
	/** Multiplicados por CarData.applyTuning. */
	public float speedFactor = 1, accelerationFactor = 1;
	/** Posição do carro no vetor de carros da corrida. */
	public int slot;
	public int lap;
	public long finishTime;
	public int status;
	public boolean connected, controllable, playerControlled;
	public float cameraDistance, lastCameraDistance;
	/** Câmera que segue o carro: deslocamento do ponto seguido e distâncias. */
	public Vector3 offset = new Vector3( 0, 0, 0 );
	public float shiftX, shiftZ, nearestCameraDistSq, focusDistance;
	public int timeMinutes, timeSeconds, timeHundredths;
	public boolean zoneEntered;
	public float zoneHeight, prevHeight;
	public TrackNode nextNode;
	public float nextNodeDistance;
	public int framesSinceSkidMark;
	public boolean hasLastSkidMark;
	public float lastSkidLeftX, lastSkidLeftY, lastSkidLeftZ, lastSkidRightX, lastSkidRightY, lastSkidRightZ;
	/** Sombra: inclinação e altura do chão sob o carro. */
	public float groundTiltX, groundTiltZ, groundY;
	/** Colisão: largura e os pontos de trás e da frente dentro da caixa do carro. */
	public float hitWidth, backX, backY, backZ, frontX, frontY, frontZ;

	// *********************************************************************************
	// seção dos construtores

	public Driver()
	{
		super( 0, 0, 0 );
		float[] gearTable = new float[]{ 3.154f, 0, 3.154f, 2.158f, 1.762f, 1.44f, 1.133f, 0.941f, 0 };
	}

	public Driver( byte yamaha )
	{
		super( 0, 0, 0 );
		float[] gearTable = new float[]{ 3.154f, 0, 3.154f, 2.158f, 1.762f, 1.44f, 1.133f, 0.941f, 0 };
	}

	// *********************************************************************************
	/**
	 * Reseta o estado do piloto e registra a posição atual como largada.
	 */
	public final void reset()
	{
		throttle = 0;
		lateralLoad = 0;
		slipAngle = 0;
		collisions = 0;
		turboOn = false;
		resetX = posX;
		resetY = posY;
		resetZ = posZ;
		startX = posX;
		startY = posY;
		startZ = posZ;
		crossed = false;
		// Seeds the whole direction history with the current heading. Call it after the driver has
		// its starting orientation.
		fillHistory();
		stepCounter = 100;
		turboCharge = 0;
		boostTicks = 0;
		timeBase = 0;
		lapTicks = 0;
		bestTicks = 0;
		idleTicks = 0;
		finished = false;
		lastCheckpoint = -1;
		checkpointIndex = 0;
		distToNext = 0;
		distToCurrent = 0;
		resetCount = 0;
	}

	public final void setSurface( int state )
	{
		surface = state;
	}

	/** Referência visual do modelo do carro. */
	public final void setBody( Model model )
	{
		bodyNode = model;
	}

	/** Referência da parte "others" do carro. */
	public final void setOthers( Model others )
	{
		othersNode = others;
	}

	/**
	 * Define o throttle.
	 */
	public final void applyThrottle( boolean on )
	{
		// true raises throttle by throttleStep and false lowers it by 0.01. The result is clamped
		// to [0,1].
		if( on ) throttle += throttleStep;
		else throttle -= 0.01;
		if( throttle > 1 ) throttle = 1;
		if( throttle < 0 ) throttle = 0;
	}

	/**
	 * Define a referência para os pontos de controle da pista.
	 */
	public final void setTrackPoints( Waypoint checkpoints[] )
	{
		trackPoints = checkpoints;
		// The chase cameras look toward the waypoint after the current one.
		waypointCount = checkpoints.length;
		waypointX = new float[waypointCount];
		waypointZ = new float[waypointCount];
		for( int i = 0; i < waypointCount; i++ )
		{
			waypointX[i] = checkpoints[i].getPosition().x;
			waypointZ[i] = checkpoints[i].getPosition().z;
		}
	}

	public final void step() // faz as movimentaçãos do vector
	{
		float speedNow = baseSpeed + velY;
		float followRate = 0, targetSpeed;
		if( surface == 2 )
		{
			followRate = offroadGrip * 1.2f;
			targetSpeed = offroadSpeed;
		}
		else
		{
			followRate = minDrag + (1 - throttle) * 0.2f;
			targetSpeed = speedNow;
		}
		cooldown--;
		if( boostTicks > 0 )
		{
			motionX = dirX * throttle * speedScale * 1.8f;
			motionZ = dirZ * throttle * speedScale * 1.8f;
			boostTicks--;
		}
		else if( turboOn && turboCharge > 0.1 )
		{
			turboCharge -= 0.01;
			motionX = dirX * throttle * speedScale * 1.8f;
			motionZ = dirZ * throttle * speedScale * 1.8f;
		}
		else
		{
			motionX = dirX * throttle * targetSpeed;
			motionZ = targetSpeed * ( dirZ * throttle );
		}

		// turboCharge rises 0.001 per tick and is kept in [0,1]. While boosted turboOn drains 0.01
		// per tick, the net change is -0.009.
		turboCharge += 0.001;

		if( turboCharge <= 0 )
		{
			turboOn = false;
			turboCharge = 0;
		}

		if( turboCharge > 1 ) turboCharge = 1;
		stepCounter++;
		float retain = 1 - followRate;
		// após os primeiros ticks a velocidade deixa de seguir o alvo
		if( airTicks > 3 )
		{
			retain = 1;
			followRate = 0;
		}
		velX = velX * retain + motionX * followRate;
		velZ = retain * velZ + followRate * motionZ;
		float slipX = motionX - velX;
		float slipZ = motionZ - velZ;
		slip = (float)Math.sqrt( slipX * slipX + slipZ * slipZ );

		if( slip > 0.5f ) slip = 0.5f;

		if( slip > 0.3f )
		{
			// Example: slip at the 0.5 cap scales throttle by 0.97 each tick.
			throttle *= 1.0f - slip * 0.06f;
		}
		if( slip > 0.2f && surface == 1 ) skidTimer = 2;
		else skidTimer--;
		MathUtils.angle( velX, -velZ );
		speed = (float)Math.sqrt( velX * velX + velZ * velZ + velY * velY );

		prevX = posX;
		prevY = posY;
		prevZ = posZ;

		float targetTurn = turnFactor * steering;
		// During the first 3 ticks, turnSpeed only grows toward the steering target and never
		// shrinks below it in magnitude.
		if( airTicks < 3 )
		{
			if( targetTurn > 0 )
			{
				if( turnSpeed > targetTurn ) targetTurn = turnSpeed;
			}
			else
			{
				if( turnSpeed < targetTurn ) targetTurn = turnSpeed;
			}
			turnSpeed = targetTurn;
		}
		rotationY += turnSpeed;
		if( RaceScreen.isoMode ) turnSpeed = 0;
		else if( airTicks < 3 )
		{
			// Below magnitude 1.5 it decays 9% per tick, above it 6%. After the first ticks the
			// decay is 3%.
			if( turnSpeed < 1.5 && turnSpeed > -1.5 )turnSpeed *= 0.91f;
			else turnSpeed *= 0.94f;
		}
		else turnSpeed *= 0.97f;
		airTicks++;

		float wheelAngle = steering * 40;

		frontLeftWheel.setRotationY( wheelAngle );
		frontRightWheel.setRotationY( wheelAngle );
		// Spin adds to the current X rotation. At speed 0.3 that is -45 degrees per tick.
		wheelAngle = frontLeftWheel.parts[0].x;

		wheelAngle -= this.speed * 150;

		frontLeftWheel.setRotationX( wheelAngle );
		frontRightWheel.setRotationX( wheelAngle );
		rearRightWheel.setRotationX( wheelAngle );
		rearLeftWheel.setRotationX( wheelAngle );

		float tilt = steering * -4;

		bodyNode.setRotationZ( tilt );

		if( othersNode != null )
		{
			othersNode.setRotationZ( tilt );
		}

		posX += velX;
		posZ += velZ;

		posY += velY;

		// guard de queda
		if( posY < floorY - 0.3f )
		{
			velX = 0;
			velY = 0;
			velZ = 0;
			belowLimitTicks++;
			posY = floorY - 0.3f;
		}
		// belowLimitTicks is cumulative. It only returns to 0 on this respawn, so 35 clamped ticks
		// trigger it even if they are not consecutive.
		if( belowLimitTicks == 35 )
		{
			// recoloca o carro no ponto de controle anterior, virado para o atual
			int pointIndex = checkpointIndex - 1;
			// Example with 10 points: checkpointIndex 0 respawns at point 9, facing point 0.
			if( pointIndex < 0 ) pointIndex = trackPoints.length - 1;
			Waypoint trackPointNow = trackPoints[pointIndex];
			pointIndex++;
			int ahead = pointIndex >= trackPoints.length ? 0 : pointIndex;
			float angleY;
			Waypoint trackPointAhead = trackPoints[ahead];

			Vector3 ptNow = trackPointNow.getPosition();
			Vector3 ptAhead = trackPointAhead.getPosition();

			angleY = MathUtils.angle( ptAhead.x - ptNow.x, -( ptAhead.z - ptNow.z ) );

			rotationY = angleY - 90;
			posX = ptNow.x;
			posY = ptNow.y;
			posZ = ptNow.z;
			velX = 0;
			velY = 0;
			velZ = 0;
			throttle = 0;
			belowLimitTicks = 0;
		}

		// Example: from 0, rotationX reaches the -75 floor after 63 ticks at 1.2 per tick.
		if( airTicks > 3 && belowLimitTicks <= 0 )
		{
			surface = 3;
			rotationX -= 1.2f;
			if( rotationX < -75 ) rotationX = -75;
		}
		MathUtils.rotatePoint( rotationX, rotationY, rotationZ, poseA, poseB, poseC, poseArrA );
		MathUtils.rotatePoint( rotationX, rotationY, rotationZ, poseD, poseE, poseF, poseArrB );

		// motion is overwritten with the negated displacement. The next step recomputes it from
		// dir and throttle before reading it.
		motionX = prevX - posX;
		motionY = prevY - posY;
		motionZ = prevZ - posZ;

		// Gravity is applied after this tick's move, so it shows up in the next tick's posY.
		velY -= 0.018;
		historyIndex++;
		if( historyIndex >= historyLength ) historyIndex = 0;
		dirXHistory[historyIndex] = dirX;
		dirZHistory[historyIndex] = dirZ;
		updateTransform( 0 );

	}

	/** Referência para a roda dianteira esquerda. */
	public final void setFrontLeftWheel( Model leftWheel )
	{
		frontLeftWheel = leftWheel;
	}

	/**
	 * More points sort first (-1). With equal points, firstPlaces decides, then secondPlaces, then
	 * thirdPlaces, with larger values first. Full equality returns 0.
	 */
	@Override
	public final int compareTo( Object object )
	{
		int result = -1;
		Driver other = (Driver)object;
		if( points <= other.points )
		{
			if( points == other.points )
			{
				if( firstPlaces > other.firstPlaces ) return result;
				else if( firstPlaces == other.firstPlaces )
				{
					if( secondPlaces > other.secondPlaces ) return result;
					else if( secondPlaces == other.secondPlaces )
					{
						if( thirdPlaces > other.thirdPlaces ) return result;
						else if( thirdPlaces < other.thirdPlaces ) return 1;
						result = 0;
						return result;
					}
					else if( secondPlaces < other.secondPlaces ) return 1;
				}
				else if( firstPlaces < other.firstPlaces ) return 1;
			}

			result = 1;
		}
		return result;
	}

	/** Referência para a roda dianteira direita. */
	public final void setFrontRightWheel( Model rightWheel )
	{
		frontRightWheel = rightWheel;
	}

	/**
	 * Muda o estado do turbo.
	 * 
	 * @param value
	 *            true se o turbo está ligado, false caso contrário
	 */
	public final void setTurbo( boolean value )
	{
		turboOn = value;
	}

	/** Referência para a roda traseira direita. */
	public final void setRearRightWheel( Model rightWheel )
	{
		rearRightWheel = rightWheel;
	}

	public final void applyBrake( float brakeLevel )
	{
		// This only acts in the first 2 ticks and for 0 < brakeLevel <= 1.
		if( brakeLevel > 0 && brakeLevel <= 1 ) if( airTicks < 2 )
		{
			velX *= 1 - brakePower * brakeLevel;
			velZ *= 1 - brakePower * brakeLevel;
		}
	}

	/** Referência para a roda traseira esquerda. */
	public final void setRearLeftWheel( Model leftWheel )
	{
		rearLeftWheel = leftWheel;
	}

	public final void steer( float direction )
	{
		// Reversing direction doubles the step, so steering crosses back through center faster.
		if( direction > 0 && steering < 0 || direction < 0 && steering > 0 ) direction *= 2;
		steering += steerStep * direction;
		// With small or opposing input, steering moves toward 0 by deadZone and snaps to 0 inside
		// it. Example with deadZone 0.1: 0.5 becomes 0.4, and 0.05 becomes 0.
		if( -deadZone < direction && direction < deadZone || steering > 0 && direction < 0 || steering < 0 && direction > 0 )
		{
			if( steering < deadZone && steering > 0 )
			{
				steering = 0;
			}
			else if( steering > -deadZone && steering < 0 )
			{
				steering = 0;
			}
			else
			{
				if( steering > 0 ) steering -= deadZone;
				else if( steering < 0 ) steering += deadZone;
			}
		}
		if( steering > 1 ) steering = 1;
		if( steering < -1 ) steering = -1;
	}

	public final void smoothSteer( float direction )
	{
		// Each call moves 20% of the way toward direction.
		steering = 0.8f * steering + 0.2f * direction;
		if( steering > 1 ) steering = 1;
		if( steering < -1 ) steering = -1;

	}

	public final void setSteer( float value )
	{
		steering = value;
		if( steering > 1 ) steering = 1;
		if( steering < -1 ) steering = -1;
	}

	/** Define a aceleração proporcional à velocidade base. */
	public final void setThrottle( float value )
	{
		// Example: baseSpeed 0.3 and value 0.15 give throttle 0.5. There is no upper clamp here,
		// and baseSpeed must be nonzero.
		throttle = value / baseSpeed;
		if( throttle < 0 ) throttle = 0;
	}

/****************************************************************
 * define o nivel de queda
 ****************************************************************/
	public final void setTrackLimit( float lowerLimit )
	{
		floorY = lowerLimit;
	}

	/****************************************************************
	 * Funcionalidade de SuperVisao (IA de controle)
	 ****************************************************************/
	public final void updateTrack()
	{
		if( trackPoints == null ) return;

		// checkpointIndex must be within trackPoints. It wraps to 0 below.
		Waypoint trackPointNow = trackPoints[checkpointIndex];
		Vector3 ptNow = trackPointNow.getPosition();
		currentSegment = trackPointNow.getMesh();

		int next = checkpointIndex + 1;
		if( next >= trackPoints.length ) next = 0;

		Vector3 ptAhead = trackPoints[next].getPosition();
		float destX = ptNow.x, destZ = ptNow.z, targetX = ptAhead.x, targetZ = ptAhead.z;

		float facingAngle = MathUtils.angle( dirX, -dirZ );
		float angleNow = MathUtils.angle( destX - posX, -destZ + posZ );
		float angleAhead = MathUtils.angle( targetX - posX, -targetZ + posZ );

		// This maps angles outside [-180,180] back by 360 degrees.
		if( angleNow > 180 ) angleNow = angleNow - 180 + -180;
		if( angleNow < -180 ) angleNow = angleNow + 180 + 180;

		headingError = MathUtils.angleDiff( facingAngle, angleNow );
		angleAhead = MathUtils.angleDiff( facingAngle, angleAhead );
		float angleNext = angleAhead;

		// With speed 0, ticksToNext is infinite and turnA/turnB become 0, or NaN if distToNext is also
		// 0. Either way they never exceed limitAngle.
		float ticksToNext = distToNext / speed;
		float turnA = headingError / ticksToNext;
		float turnB = angleAhead / ticksToNext;
		float limitAngle = turnFactor * 0.15f;
		if( turnA < 0 ) turnA = -turnA;
		if( turnB < 0 ) turnB = -turnB;
		if( !frozen && !lockedSteer )
		{
			if( headingError > 10 || headingError < -10 ) turboOn = false;

			// só mira no ponto seguinte quando perto do atual e em curva fechada
			if( !( distToNext + distToCurrent < 40 && turnB > limitAngle ) ) angleNext = headingError;

			if( angleNext > 2 ) steer( -1 );
			else if( angleNext < -2 ) steer( 1 );
			else
			{
				steer( 0 );
				if( distToNext > 20 && turboCharge > 0.4 && random.nextFloat() > 0.98f ) turboOn = true;
			}

			if( throttle > 0.2f && turnA > limitAngle )
			{
				// At 0.005 per call, brakeLevel reaches the 0.4 cap after 80 calls.
				brakeLevel += 0.005;
				if( brakeLevel > 0.4f ) brakeLevel = 0.4f;
				applyBrake( brakeLevel );
				applyThrottle( false );
			}
			else
			{
				brakeLevel = 0;
				applyThrottle( true );
			}
		}
		// Distances are refreshed after the steering decision, so steering always uses the
		// previous call's distToNext/distToCurrent. Right after reset both are 0.
		float distX = posX - destX, distZ = posZ - destZ;
		float distX2 = posX - targetX, distZ2 = posZ - targetZ;

		distToCurrent = (float)Math.sqrt( distX * distX + distZ * distZ );
		distToNext = (float)Math.sqrt( distX2 * distX2 + distZ2 * distZ2 );

		// Example: lastCheckpoint 2, checkpointsPassed 5 and 10 units from the point gives 200000
		// + 5000 + 990 = 205990. lastCheckpoint dominates, and distance only separates drivers
		// tied on both counts.
		progress = lastCheckpoint * 100000 + checkpointsPassed * 1000 + ( 1000 - distToCurrent );

		// Example: baseSpeed 0.3 at full throttle gives 6. Anything below 5 is raised to 5.
		float passRadius = baseSpeed * throttle * 2 * 10;
		if( passRadius < 5 ) passRadius = 5;
		// Getting close to the next point also counts as passing the current one.
		if( distToCurrent < passRadius || distToNext < passRadius )
		{
			checkpointIndex++;
			checkpointsPassed++;
			bestDist = Float.MAX_VALUE;
			stuckCounter = 0;
			if( checkpointIndex >= trackPoints.length ) checkpointIndex = 0;
		}
		else
		{
			stuckCounter++;
			bestDist = distToCurrent < bestDist ? distToCurrent : bestDist;
		}

		if( stuckCounter > 450 && !frozen )
		{
			stuckCounter++;
		}

	}

	public final void fillHistory()
	{
		for( int i = 0; i < dirZHistory.length; i++ )
		{
			dirZHistory[i] = dirZ;
			dirXHistory[i] = dirX;
		}
	}

	public final void updateWheels()
	{
		float turnDegrees = frontLeftWheel.parts[0].x;
		turnDegrees -= speed * 150;

		frontLeftWheel.setRotationX( turnDegrees );
		frontRightWheel.setRotationX( turnDegrees );
		rearRightWheel.setRotationX( turnDegrees );
		rearLeftWheel.setRotationX( turnDegrees );
	}

}
