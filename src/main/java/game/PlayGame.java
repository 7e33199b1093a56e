/*
 * Runs one race: run() is called once per tick to handle pause, the timers, level changes,
 * steering, speed, obstacle hits and the enemy cars, then advances the CarEngine with crng.run();
 * paint() draws the world through crng.paint() and then the dashboard on top. Most state lives in
 * fixed point with FIX fractional bits, and crng is shared both ways: this class writes its speed
 * and obstacle grid, and reads its road position, curves and checkpoint count. run() and paint()
 * coordinate through bDrawing and bStopPaint so that freeGraphics() only nulls the sprites after
 * painting has stopped. Explosions and sparks live in small slot arrays that newExplosion() fills
 * and drawExplosion() ages.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class PlayGame {

  /**
   * When set, keypad 4 to 6 spawn test sparks, menu_left skips a level, up sets damage 1 and time
   * 10, and down restores damage 100 and time 400.
   */
  boolean cheat = false; //make sure to set to false when releasing
  public boolean draw = true;
  private volatile boolean bStopPaint = false;
  private int frames = 0;
  public CarEngine crng;
  private Key key;
  private font myfont;
  private Random random;
  /**
   * Number of fractional bits in every ...Fix value; the constructor sets it to 8, so 1 << FIX =
   * 256 is one whole pixel, lane or road row. It is static, so all instances share it.
   */
  private static int FIX;
  public boolean bDoneLevel9 = false;
  
  private int SCREENWIDTH,SCREENHEIGHT;

  private int iCarBrakes;
  private int iCarAcc;
  private int iCarTopSpeed;
  public int iCarDamage = 100; //amount of hits car can take before dying
  private Image2 I2Damage,I2CheckPoint,I2LastLap,I2Go;
  private Image2 I2Interface1,I2Interface2,I2CarDamaged;
  private Image2 I2TooSlow;
  private Image2 I2SparkLeft,I2SparkMiddle,I2SparkRight;
  
  //game stuff
  private int iSteeringSpeedFix;
  /**
   * Steering position from 0 to (7 << FIX) - 1, centred at 3 << FIX = 768.
   */
  public  int iSteeringWheelFix;
  public int iXCarFix;
  private int iCarWidth; 
  /**
   * Configured strength of the outward push in curves; iCentrifugalActualForce is the smoothed
   * push that is actually subtracted from iXCarFix each tick.
   */
  private int iCentrifugalForce;
  private int iCentrifugalActualForce = 0;

  /**
   * Ticks of shaking left after hitting obstacle code 2; iWobbleUp is a random 0..3 offset renewed
   * each of those ticks.
   */
  public int iWobble = 0;
  public int iWobbleUp = 0;
  public int iFlashCheckpoint = 0;

  //explosions
  static final int MAXNOFEXPLOSIONS = 8;
  /**
   * Explosion slots hold x, y and a packed state: the low 8 bits are the ticks left and the higher
   * bits the kind (0 and 1 for obstacle flashes, 10, 11 and 12 for left, middle and right sparks).
   */
  int[] iExplx = new int[MAXNOFEXPLOSIONS],iExply = new int[MAXNOFEXPLOSIONS],iExpls = new int[MAXNOFEXPLOSIONS];
  /**
   * Incremented on each spawn; drawExplosion skips all work while it is zero.
   */
  int iNofExpl = 0;
  Image2 I2Expl1,I2Expl2;

  //enemy cars
  public static final int MAXNOFENEMIECARS = 8;
  public int ENEMIECARS;
  /**
   * Enemy lane (lane index << FIX), road row in fixed point, and an accumulator that tells when a
   * car has moved a whole row.
   */
  int[] iCarXFix = new int[MAXNOFENEMIECARS];
  private int[] iCarGotoX = new int[MAXNOFENEMIECARS]; //lane the car steers to
  int[] iCarYFix = new int[MAXNOFENEMIECARS],iCarYFixCheck = new int[MAXNOFENEMIECARS];
  /**
   * Per-tick forward speed in fixed units and the cap that speed climbs back to.
   */
  private int[] iCarDYFix = new int[MAXNOFENEMIECARS],iCarDYMAXFix = new int[MAXNOFENEMIECARS];
  /**
   * Pixel x that checkCollissionWithMe compares against the player's pixel x.
   */
  public int[] iCarXPixPos = new int[MAXNOFENEMIECARS];
  public int[] iCarI2 = new int[MAXNOFENEMIECARS];

  private int iRoadLength;
  /**
   * Level names; the loading screen shows sLapName[level - 1].
   */
  private String[] sLapName;
  
  //pictures
  Image2 I2Car;
  Image2[] I2EnemyCar;
  boolean bArcade;
  public int level;

  private boolean bVibrate;
  int iFlatObstacles = 2;

  /**
   * The order matters: CarEngine must exist and load the level before iRoadLength is copied, and
   * FIX must be set before the shifts that centre the car and register the enemies.
   */
  public PlayGame(int SCREENWIDTH, int SCREENHEIGHT, Random random,
      font myfont, Key key, boolean bArcade, int level, int iCarIndex, int iCarBrakes, int iCarAcc, int iCarTopSpeed, int iSteeringSpeedFix, int iCarWidth, int iCentrifugalForce, String[] sLapName, boolean bVibrate) {

    this.key = key; this.myfont = myfont; this.random = random;
    this.SCREENWIDTH = SCREENWIDTH; this.SCREENHEIGHT = SCREENHEIGHT;

    this.iCarBrakes = iCarBrakes; this.iCarAcc = iCarAcc; this.iCarTopSpeed = iCarTopSpeed;
    this.iCarWidth = iCarWidth; this.iCentrifugalForce = iCentrifugalForce;

    this.bArcade = bArcade; this.level = level; this.bVibrate = bVibrate; this.sLapName = sLapName;

    I2EnemyCar = new Image2[3];
    I2EnemyCar[0] = new Image2("/gfx/car1.png", 3, 1, true);
    I2EnemyCar[1] = new Image2("/gfx/car2.png", 3, 1, true);
    I2EnemyCar[2] = new Image2("/gfx/car3.png", 3, 1, true);

    I2Car = new Image2("/gfx/voiture" + iCarIndex + ".png", 7, 1, true);
    I2Expl1 = new Image2("/gfx/stuff1_b.png", 1, 1, true);
    I2Expl2 = new Image2("/gfx/stuff6_b.png", 1, 1, true);
    I2Damage = new Image2("/gfx/interface_car.png", 1, 1, true);
    I2CheckPoint = new Image2("/gfx/interface_checkpoint.png", 1, 1, true);
    I2LastLap = new Image2("/gfx/interface_last_lap.png", 1, 1, true);
    I2Go = new Image2("/gfx/interface_go.png", 1, 1, true);
    I2Interface1 = new Image2("/gfx/interface_s60_01.png", 1, 1, true);
    I2Interface2 = new Image2("/gfx/interface_s60_02.png", 1, 1, true);
    I2CarDamaged = new Image2("/gfx/interface_car_damaged.png", 1, 1, true);
    I2TooSlow = new Image2("/gfx/interface_tooslow.png", 1, 1, true);
    I2SparkLeft = new Image2("/gfx/sparks_1.png", 5, 1, true);
    I2SparkMiddle = new Image2("/gfx/sparks_3.png", 6, 1, true);
    I2SparkRight = new Image2("/gfx/sparks_2.png", 5, 1, true);

    //load the current level
		crng = new CarEngine(SCREENWIDTH,SCREENHEIGHT,0,3,100,4,6,3,iFlatObstacles,bArcade,random,myfont,this);
    crng.loadLevel(level);
    FIX = 8;
    iRoadLength = crng.iRoadLength;
    //car moving left and right
    this.iSteeringSpeedFix = iSteeringSpeedFix;
    iSteeringWheelFix = 3 << FIX; //steering wheel in the middle
    // Subtraction binds tighter than the shift, so this is SCREENWIDTH << 7, which is half the
    // width in fixed point; a width of 176 gives 22528, that is 88 << 8.
    iXCarFix = SCREENWIDTH << FIX-1; 

    //register cars

    ENEMIECARS = 0;
    // Arguments are sprite, lane, target lane, starting row, starting speed and top speed; top
    // speeds grow by 5 per level, so on level 3 this car is capped at 110.
    addCar(0,  3,3,  4,0, 95+level*5);
    addCar(0,  3,3, 20,0,100+level*5);

    addCar(1,  3,3, 45,10,120+level*5);
    addCar(1,  3,3, 70,10,130+level*5);

    addCar(2,  3,3, 105,10,150+level*5);
    addCar(2,  3,3, 188,10,155+level*5);
    addCar(2,  3,3, 105,10,160+level*5);
  }
  
  //register cars
	void addCar(int iI2,int iXFix,int iGotoX,int iYFix,int iDYFix,int iDYMaxFix) {
	  iCarI2[ENEMIECARS] = iI2;
	  iCarXFix[ENEMIECARS] = iXFix << FIX;
	  iCarGotoX[ENEMIECARS] = iGotoX;
	  iCarYFix[ENEMIECARS] = iYFix << FIX;
	  iCarDYFix[ENEMIECARS] = iDYFix;
	  iCarDYMAXFix[ENEMIECARS] = iDYMaxFix;
	  iCarYFixCheck[ENEMIECARS] = 0;
	  ENEMIECARS++;
	}
  

  private int brake() {
    return iCarBrakes;
  }

  private int accelerate() {
    // The gain shrinks linearly as speed nears the top, and the +1 keeps it positive: with top
    // 200, acc 10 and speed 100 it is 100 * 10 / 200 + 1 = 6.
    return ((iCarTopSpeed - crng.ifSpeed) * iCarAcc / iCarTopSpeed)+1 ;
  }

  private int turnFix() {
    // The steering wheel moves by this much per tick, both when a key is held and when it
    // re-centres on its own.
    return 200;
  }

  private int leftright() {
    // Sideways step is the wheel's offset from centre times speed, shifted right by 6: an offset
    // of 256 at speed 100 gives 400, about 1.56 px.
    return (iSteeringWheelFix - (3 << FIX)) * crng.ifSpeed >> 6;
  }

  /**
   * Takes the first slot whose state is 0; when all eight are busy the effect is dropped. s is the
   * lifetime in ticks and i the kind.
   */
  void newExplosion(int x,int y,int s,int i) {
    //try to fin a open space
    for(int iSlot = 0; iSlot < MAXNOFEXPLOSIONS; iSlot++) {
      if(iExpls[iSlot] == 0) {
        iExplx[iSlot] = x;iExply[iSlot] = y;
        iExpls[iSlot] = s + (i << 8);iNofExpl++;
        break;
      }
    }
  }

  /**
   * Obstacle codes: any positive code costs an eighth of the speed (160 becomes 140); code 1
   * flashes at the car; code 2 starts a wobble; codes above 2 are removed from the grid; code 6
   * also costs one damage point, vibrates and flashes at the obstacle's lane.
   */
  private void doCrash(int iLane,int y,int x,int iScreenY) {
    byte b = crng.iStuff[iLane][y];
    if(b > 0) {
      crng.ifSpeed -= crng.ifSpeed >> 3;

      if(b == 1) {
        newExplosion(iXCarFix >> FIX,iScreenY + (random.nextInt() & 3) - 2,3,0);
      }

      if(b == 2) {
        iWobble = 9;
      }

      if(b > 2) {
        crng.iStuff[iLane][y] = 0;
      }

      if(b == 6) {
        iCarDamage--;
        vibr(100,1000);
        newExplosion(crng.iObstacleStartX + crng.iObstacleDeltaX * iLane + (random.nextInt() & 3) - 2,iScreenY + (random.nextInt() & 3) - 2,3,1);
      }
    }
  }

  /**
   * Turns the car's centre x into the lanes under its left and right edges and tests the row for
   * obstacles under each of them. Java division truncates toward zero, so an edge up to one lane
   * width left of iObstacleStartX still counts as lane 0.
   */
  private void crash(int x2,int y,int iCarWidth) {

    x2-=crng.iObstacleStartX;
    int x2a = (x2-(iCarWidth>>1)) / crng.iObstacleDeltaX;
    int x2b = (x2+(iCarWidth>>1)) / crng.iObstacleDeltaX;
    // iCarRow keeps the left-edge lane unless the right edge is past lane 3; run() reads it for
    // the border penalties.
    iCarRow = x2a;
    if(x2b > 3) iCarRow=x2b;

    int iScreenY = SCREENHEIGHT - ((y - (crng.iRoadCounter >> FIX)) * 11); //here you tweak the buttom graphics interface overlap
    if(x2a >= 0 && x2a <= 4) {
      if(crng.iStuff[x2a][y] > 0) doCrash(x2a,y,x2,iScreenY);
      if(x2a != x2b) {
        // A right-edge lane outside 0..4 skips its check, and so does a right edge in the same
        // lane as the left one.
        if(x2b < 0 || x2b > 4) return;

        if(crng.iStuff[x2b][y] > 0) doCrash(x2b,y,x2,iScreenY);
      }
    }
  }

  //--------------------------------------------------------------------------

  //delete memory of our graphics ONLY when the gameloop stops
  void freeGraphics() { 
    //things like free imagelists and images and stuff should be done here!
    I2EnemyCar[0] = null;
    I2EnemyCar[1] = null;
    I2EnemyCar[2] = null;
    I2Car = null;
    I2Expl1 = null;
    I2Expl2 = null;
    I2Damage = null;
    I2CheckPoint = null;
    I2LastLap = null;
    I2Go = null;
    I2Interface1 = null;
    I2Interface2 = null;
    I2CarDamaged = null;
    I2TooSlow = null;
    I2SparkLeft = null;
    I2SparkMiddle = null;
    I2SparkRight = null;
    System.gc();
  }

  /**
   * The countdown lasts three phases of 11 ticks each, one for each frame of the start light;
   * driving is allowed once fewer than 11 ticks remain.
   */
  private static final int STARTLIGHTGREENTIME = 11;
  private static final int STARTLIGHTTIME = 3 * STARTLIGHTGREENTIME;

  private int vxfix = 0,vyfix = 0;
  /**
   * Counted down by paint(), not run(), so the countdown follows the paint rate.
   */
  private int iStartLightOn = STARTLIGHTTIME;
  private Image2 I2StartLight = new Image2("/gfx/startlight.png",3,1,false);

  /**
   * Lane found by the most recent crash() call; it starts at 2, the middle.
   */
  private int iCarRow = 2;

  int iTest = 0;
  boolean bLoadNextLevel = false;
  boolean bPause = false;
  /**
   * Position kept after the previous tick's border handling; a border hit restores it pushed 500
   * units (about 2 px) back inward.
   */
  private int iOldXCarFix = 50 << FIX;

  //--------------------------------------------------------------------------
  //	returns false when gameloop is finished  
  boolean bTurnedLeft,bTurnedRight;

  //--------------------------------------------------------------------------
	//this is the 'gameloop' it should return true when 1loop is finished
  int n,trn;
  /**
   * Road row at which crash() last ran, so obstacles are tested once per row; -1 forces the first
   * test.
   */
  int last = -1;
  public boolean run() {
    // While paused, menu_left quits by returning false and menu_right resumes; each key is cleared
    // so that one press acts only once.
    if(bPause) {
      if(key.menu_left) {
        key.menu_left = false;
        return false;
      }

      if(key.menu_right) {
        key.menu_right = false;
        bPause = false;
      }
      return true;
    } 
    if(key.menu_right) {
      key.menu_right = false;
      bPause = true;
      return true;
    }
    if(bArcade) {
      // Arcade time only starts falling once the light is green, and the race ends when it drops
      // below -40.
      if(iStartLightOn < STARTLIGHTGREENTIME) {
        crng.iTime--; 
      }
      if(crng.iTime < -40) {
        //nofity game
        bStopPaint = true;
        // paint sets bDrawing while it uses the images. This waits until it is clear before
        // freeGraphics nulls them; bStopPaint keeps any later paint from starting.
        while(bDrawing) {
          //wait for paint to finish
        }
        freeGraphics();
        return false;                   
      }
    } else {
      if(iStartLightOn < STARTLIGHTGREENTIME) {
        // Outside arcade mode iTime counts up as elapsed time.
        crng.iTime++;
      }
    }
    // A wrecked car that has stopped keeps decrementing the damage as a timer: starting from 0 it
    // takes 36 ticks to get below -35 and end the game.
    if(iCarDamage <= 0 && crng.ifSpeed == 0) {
      if(--iCarDamage < -35) {	    
        //nofity game
        bStopPaint = true;
        while(bDrawing) {
          //wait for paint to finish
        }
        freeGraphics();
        return false;
      }
    }

    // Runs one tick after the flag is set, so paint() shows the loading screen in between; level
    // was already advanced below.
    if(bLoadNextLevel) {
      crng.loadLevel(level);
      iCarDamage = 100; //amount of hits car can take before dying
      crng.iCheckpointsDone = 0;
      bLoadNextLevel = false;
      iStartLightOn = STARTLIGHTTIME;
      iXCarFix = SCREENWIDTH << FIX-1; //car in the middle
      crng.ifSpeed = 0;
    }

    if(cheat) {
      //insert new explosions for testing
      if(key.key_num[4]) newExplosion(0,SCREENHEIGHT-28,5,10);
      if(key.key_num[5]) newExplosion(0,SCREENHEIGHT-45,5,11);
      if(key.key_num[6]) newExplosion(0,SCREENHEIGHT-28,5,12);
    }

    if(iWobble > 0) {
      iWobble--;
      // The jitter adds 0..3 px and subtracts 0..3 px, so the car shakes by up to 3 px each way
      // per tick.
      iWobbleUp = random.nextInt() & 3;
      iXCarFix += (random.nextInt() & 3) << FIX;
      iXCarFix -= (random.nextInt() & 3) << FIX;
    } else {
      iWobbleUp = 0;
    }

    // Seven checkpoints finish a level; after level 9 play wraps to level 1 and bDoneLevel9 is
    // set.
    if(crng.iCheckpointsDone == 7 || (cheat && key.menu_left)) {
      if(cheat) key.menu_left = false;

      if(!bLoadNextLevel) {
        level++;
        if(level == 10) {
          level = 1;
          bDoneLevel9 = true;
        }
      }
      bLoadNextLevel = true;
    }

    if(key.up && cheat) {
      iCarDamage = 1;
      crng.iTime = 10;
    }

    if(key.down && cheat) {
      iCarDamage = 100;
      crng.iTime = 400;
    }

    if(iStartLightOn < STARTLIGHTGREENTIME) {

      /* car movements */
      //keys
      bTurnedLeft=false;
      bTurnedRight=false;
      // Keypad 1, 4 and 7 steer left and 3, 6 and 9 steer right; 7 and 9 also brake below.
      if(key.left || key.key_num[1] || key.key_num[4] || key.key_num[7]) {
        iSteeringWheelFix -= turnFix(); bTurnedLeft=true;
      }
      if(key.right || key.key_num[3] || key.key_num[6] || key.key_num[9]) {
        iSteeringWheelFix += turnFix(); bTurnedRight=true;}

      //auto-drift

      // when the left key is not pressed and the car is on the left the steering wheel should be put in the middle
      if(!bTurnedLeft) {
        trn = turnFix();
        // The wheel springs back by 200 per tick and snaps to the centre when it is closer than
        // that: at 600, n = 168 < 200, so it becomes 768.
        if(iSteeringWheelFix < (3 << FIX)) {
          n = (3 << FIX) - iSteeringWheelFix;
          if(n < trn) {
            iSteeringWheelFix = 3 << FIX;
          } else {
            iSteeringWheelFix += trn;
          }
        }
      } 

      // when the right key is not pressed and the car is on the right the steering wheel should be put in the middle
      if(!bTurnedRight) {
        trn = turnFix();
        if(iSteeringWheelFix > (3 << FIX)) {
          n = iSteeringWheelFix - (3 << FIX);
          if(n < trn) {
            iSteeringWheelFix = 3 << FIX;
          } else {
            iSteeringWheelFix -= trn;
          }
        }
      }

      //limit our steering wheel position
      if(iSteeringWheelFix < 0)
        iSteeringWheelFix = 0;
      if(iSteeringWheelFix >= 7 << FIX)
        iSteeringWheelFix = (7 << FIX) - 1;

      //move car 
      int curve = crng.iRoad[crng.iRoadCounter >> FIX] - 5;

      iXCarFix += leftright();

      // Last tick's push is applied before the new one is computed.
      iXCarFix -= iCentrifugalActualForce;
      int centrifugal = curve * crng.ifSpeed * (iCentrifugalForce + crng.iWeather) >> 1; 

      if(centrifugal != 0) {
        // Opposite signs mean the bend reversed, so the push resets; otherwise it closes half the
        // gap each tick, moving toward a target of 100 as 50, 75, 87.
        if((centrifugal*iCentrifugalActualForce) < 0) {
          //curve changed direction. You made a drift
          iCentrifugalActualForce = 0;
        } else {
          iCentrifugalActualForce += (centrifugal - iCentrifugalActualForce) >> 1;
        }
      } else {
        iCentrifugalActualForce = 0;
      }

      // Below speed 25 there is no outward push.
      if(crng.ifSpeed < 25) {
        iCentrifugalActualForce = 0;
      }

      //Left Border
      if(iCarRow <= 0){ iTest++;

        crng.ifSpeed -= crng.ifSpeed >> 4;
        iXCarFix = iOldXCarFix+500;
        iCarDamage--;
        newExplosion((iXCarFix >> FIX)+15,SCREENHEIGHT - 28,5,10);
      }

      //Right Border
      if(iCarRow >= 4) {
	iTest++;
        crng.ifSpeed -= crng.ifSpeed >> 4;
        iXCarFix = iOldXCarFix-500;
        iCarDamage--;
        newExplosion((iXCarFix >> FIX)-15,SCREENHEIGHT - 28,5,12);
      }
      iOldXCarFix = iXCarFix;
      //border
      if(last != crng.iRoadCounter >> FIX) {
        last = crng.iRoadCounter >> FIX;
        if(crng.iObstacleDeltaX != 0) {
          // Obstacles are checked at the car's centre (x plus half the sprite width) in the row
          // just ahead.
          crash((iXCarFix >> FIX)+(I2Car.dx >> 1),(crng.iRoadCounter >> FIX) + 1,iCarWidth);
        }
      }
      //accelerate
      if(bArcade && crng.iTime >= 0 || !bArcade) {
        if(key.down || key.key_num[7] || key.key_num[8] || key.key_num[9]) {
          crng.ifSpeed -= brake();
          if(crng.ifSpeed < 0) crng.ifSpeed = 0;
        } else {
          // With negative damage the car loses speed by the acceleration amount instead of gaining
          // it, and coasts to a stop.
          if(iCarDamage >= 0)
            crng.ifSpeed += accelerate();
          else {
            crng.ifSpeed -= accelerate();
            if(crng.ifSpeed < 0) crng.ifSpeed = 0;
          }
        }
      } else {
        crng.ifSpeed -= brake();
        if(crng.ifSpeed < 0) crng.ifSpeed = 0;
      }

      //move enemy cars
      moveCars();
    }
    // The speed cap applies even during the countdown.
    if(crng.ifSpeed > iCarTopSpeed) crng.ifSpeed = iCarTopSpeed;

    //update the enviroment
    crng.run();

    return true;
  }

  /**
   * Set by paint() while it uses the sprites; run() spins on it before freeing them.
   */
  public volatile boolean bDrawing = false;

  //--------------------------------------------------------------------------
  // your screen is redrawn when this is called

  String[][] sStrings = new String[][]{
    {   "TOO SLOW"  },
    {   "CRASH"     },
    {   "LOADING"   },
    {   "CAR DAMAGED"   },
    {"CHECKPOINT"},
    {"LAST LAP"}
  };
  
  /**
   * frames drives every blink below: (frames >> 1) & 1 flips every two paints.
   */
  public void paint(Graphics g) {

    frames++;
    // bDrawing is set before bStopPaint is read: either run() waits for this paint, or this paint
    // sees bStopPaint and draws nothing.
    bDrawing = true;
    if(bStopPaint) {
      bDrawing = false;
      return; //this kind of ends the engine
    }

    if(bLoadNextLevel) {
      g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);
      g.setColor(228,228,228);
      int y = 99;
      g.fillRect(0,y - 3,SCREENWIDTH,myfont.CHARYSIZE + 3 + 4);
      g.setColor(40,40,40);
      g.drawLine(0,y - 3,SCREENWIDTH,y - 3);
      g.drawLine(0,y + myfont.CHARYSIZE + 3,SCREENWIDTH,y + myfont.CHARYSIZE + 3);
      myfont.printMiddle(g,y,"Loading "+sLapName[level-1]);
      bDrawing = false; 
      return;
    }

    if(bPause) {
      myfont.printMiddle(g,(SCREENHEIGHT >> 1) - 10,"PAUSE");
      myfont.print(g,1,-1,"Quit",Graphics.BOTTOM);
      myfont.print(g,-1,-1,"Back",Graphics.BOTTOM | Graphics.RIGHT);
      bDrawing = false;
      return;
    }

    crng.paint(g); //drawing the background
    I2Interface1.draw(g,0,0);
    I2Interface2.draw(g,SCREENWIDTH - I2Interface2.dx,SCREENHEIGHT - I2Interface2.dy);
    int iR,iG;
    // The damage bar colour shades from green through yellow to red: damage 75 gives R = 127, G =
    // 255, and damage 25 gives R = 255, G = 127.
    if(iCarDamage >= 0) {
      if(iCarDamage > 50) {
        iR = (100-iCarDamage) * 255 / 50;
        iG = 255;
      } else {
        iR = 255;
        iG = iCarDamage * 255 / 50;
      }
    } else {
      iR = 255; iG = 0;
    }

    g.setColor(iR,iG,0);
    g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);
    g.fillRect(2,2,I2Damage.dx,I2Damage.dy);
    I2Damage.draw(g,2,2);
    if(iCarDamage >= 0) {
      myfont.print(g,3 + I2Damage.dx,2,"" + iCarDamage);
    } else {
      myfont.print(g,4 + I2Damage.dx,2,"0");
      if(((frames >> 1) & 1) == 0) {
        I2CarDamaged.draw(g);
      }
    }

    if(iStartLightOn == 0) { 
      if(bArcade) {
        if(iFlashCheckpoint > 0) {
          iFlashCheckpoint--;
          // The checkpoint banner is skipped at or below 1 checkpoint and at 5, when the last-lap
          // banner shows instead.
          if(((iFlashCheckpoint >> 1) & 1) == 0 && crng.iCheckpointsDone != 5 && crng.iCheckpointsDone > 1) {
            I2CheckPoint.draw(g);
          }
        }
        // Two checkpoints count as a lap: 1 shows lap 1, 3 shows lap 2, and 5 or more shows lap 3.
        int iLapCount = ((crng.iCheckpointsDone+1) >> 1);
        if(iLapCount > 3) iLapCount = 3;
        myfont.print(g,-1,2,"Lap "+iLapCount,Graphics.RIGHT);
      }

      myfont.print(g,-1,-10 - myfont.CHARYSIZE,""+crng.ifSpeed,Graphics.BOTTOM | Graphics.RIGHT);
      myfont.print(g,-1,-10,"KMH",Graphics.BOTTOM | Graphics.RIGHT);
    } else {
      if(!I2StartLight.loaded)
        I2StartLight.load();

      iStartLightOn--;
      // After the decrement, 32..22 gives frame 0, 21..11 frame 1 and 10..0 frame 2, which is also
      // when GO is drawn.
      I2StartLight.drawFrame(g,(SCREENWIDTH - I2StartLight.wi/3) / 2,30,2-iStartLightOn/STARTLIGHTGREENTIME);
      if(iStartLightOn == 0) I2StartLight.deLoad();

      if(iStartLightOn/STARTLIGHTGREENTIME == 0) {
        I2Go.draw(g);
      }
    }

    if(iTest > 0) {
      iTest--;
    }
    int iTime = crng.iTime;
    if(iTime >= 0) {
      myfont.print(g,-(SCREENWIDTH - 21) >> 1,7,""+iTime,Graphics.RIGHT);
    }

    if(bArcade) {
      if(iTime < 0) {
        if(((frames >> 1) & 1) == 0) {
          I2TooSlow.draw(g); }
      }
      // The last-lap banner blinks only for the first 20 rows after the fifth checkpoint.
      if(crng.iCheckpointsDone == 5 && (crng.iRoadCounter>>FIX) < 20) {
        if(((frames >> 1) & 1) == 0) {
          I2LastLap.draw(g); 
        }
      }
    } else {
      if(crng.iBestLap != 0) {
        myfont.print(g,-2,2,""+crng.iBestLap, Graphics.RIGHT);
      }
    }

    if(cheat) {
      myfont.print(g,1,194,"Cheat");
    }

    bDrawing = false;
  }

  //draw explosions
  void drawExplosion(Graphics g) {
    if(iNofExpl == 0) return;
    int i;
    for(i = 0; i < MAXNOFEXPLOSIONS; i++) {
      if((iExpls[i] & 255) > 0) {
        iExpls[i]--;
        if(iExpls[i] == 0) {
          iNofExpl--;
        }

        if((iExpls[i] >> 8) == 0) {
          I2Expl1.draw(g, iExplx[i]-(I2Expl1.dx >> 1),iExply[i]-I2Expl1.dy);
        }

        if((iExpls[i] >> 8) == 1) {
          I2Expl2.draw(g,iExplx[i]-(I2Expl2.dx >> 1),iExply[i]-I2Expl2.dy);
        }

        if((iExpls[i] >> 8) == 10) {
          // Spark frame = 4 - ticks left, so a lifetime of 5 plays frames 0 to 4; during the first
          // two frames the sparks follow the player's x.
          int iFrame = 4-(iExpls[i] & 255);
          if(iFrame < 2) iExplx[i] = (iXCarFix >> FIX)-15-I2SparkLeft.dx;
          I2SparkLeft.drawFrame(g,iExplx[i],iExply[i],iFrame);
        }

        if((iExpls[i] >> 8) == 11) {
          int iFrame = 5-(iExpls[i] & 255);
          if(iFrame < 2) iExplx[i] = (iXCarFix >> FIX)-(I2SparkMiddle.dx>>1);
          I2SparkMiddle.drawFrame(g,iExplx[i],iExply[i],iFrame);
        }

        if((iExpls[i] >> 8) == 12) {
          int iFrame = 4-(iExpls[i] & 255);
          if(iFrame < 2) iExplx[i] = (iXCarFix >> FIX) + 15;
          I2SparkRight.drawFrame(g,iExplx[i],iExply[i],iFrame);
        }
      } else {
        iExpls[i] = 0;
      }
    }
  }

  /**
   * A hit needs horizontal overlap within half the car width plus 12 px, with the player from one
   * row behind the enemy to two rows past it.
   */
  void checkCollissionWithMe(int iCarNo,int iCarX,int iCarY,int iCarDY) {
    int x = iXCarFix >> FIX;
    int y = crng.iRoadCounter >> FIX;
    int iCarWidth2 = iCarWidth >> 1;
    int d = 12;

    if(iCarX+d+iCarWidth2 > x && iCarX-d-iCarWidth2 < x && y >= iCarY-1 && y <= iCarY+2) {
      y = y - iCarY;
      switch(y) {
        case -1: //hit car in front
          iTest++;
          iCarDamage--;
          newExplosion(iXCarFix >> FIX,SCREENHEIGHT - 45,6,11);
          vibr(100,1000);
          // Hitting the car in front drops the player to three quarters of its speed, less one
          // acceleration step, but not below zero.
          crng.ifSpeed = iCarDY-(iCarDY>>2) - accelerate();
          if(crng.ifSpeed < 0) crng.ifSpeed = 0;
          break;
        case 0: 
        case 1: /* You have hit a slow car */
          iTest++;
          iCarDamage--;
          vibr(100,1000);


          // x becomes the overlap: with iCarX 100, player x 90, half width 10 and d 12, x = -10 +
          // 22 = 12, so the player moves 12 px left, the enemy is pushed right, and an enemy in
          // the middle lane is sent to lane 3.
          if(iCarX > x) {
            //you have hit his right side
            newExplosion((iXCarFix >> FIX)-15,SCREENHEIGHT - 28,5,12);
            x -= iCarX;
            x += iCarWidth2 + d;
            iSteeringWheelFix = (3 << FIX);
            iXCarFix -= x << FIX;
            iCarXPixPos[iCarNo] += x << FIX;
            if(iCarGotoX[iCarNo] == 2) {
              iCarGotoX[iCarNo]++;
            }
          } else {
            //you have hit his left side
            newExplosion((iXCarFix >> FIX)+15,SCREENHEIGHT - 28,5,10);
            x = iCarX-x;
            x += iCarWidth2 + d;
            iSteeringWheelFix = (3 << FIX);
            iXCarFix += x << FIX;
            iCarXPixPos[iCarNo] -= x << FIX;
            if(iCarGotoX[iCarNo] == 2) {
              iCarGotoX[iCarNo]--;
            }
          }
          break;
        default:
          // When the player is two rows ahead, the enemy is placed in lane 1 or 3 and set back by
          // its speed minus half a row.
          if(y >= 2) {
            //New car when car is far away
            int iDx = (1+((random.nextInt() & 1)*2));
            iCarGotoX[iCarNo] = iDx;
            iCarXFix[iCarNo] = iDx << FIX;
            iCarYFix[iCarNo] -= (iCarDYFix[iCarNo]-(1<<FIX-1));
            iCarXPixPos[iCarNo] = 0;
          }
      }
    }
  }
  
  void moveCars() {
    int x,d,y;
    for(int i = 0; i < ENEMIECARS; i++) {
      checkCollissionWithMe(i,iCarXPixPos[i],iCarYFix[i] >> FIX,iCarDYFix[i]);
      // x is the lane the car is in and d the fraction past it; a positive d means the car also
      // overlaps lane x + 1.
      x = iCarXFix[i] >> FIX;
      d = iCarXFix[i] - (x << FIX);
      // Row just ahead of the car after this tick's move, wrapped to the road length.
      y = ((iCarYFix[i]+iCarDYFix[i] >> FIX) + 1);
      y %= iRoadLength;
      if(y < 0) y = -y;

      iCarYFixCheck[i] += iCarDYFix[i];
      // Once a whole row has been covered, only the fraction is kept, so obstacle checks run about
      // once per row.
      if(iCarYFixCheck[i] >> FIX > 0) {
        iCarYFixCheck[i] &= 255;
        if(y - 1 >= 0) {
          if(crng.iStuff[x][y - 1] > 0 || (d > 0 && crng.iStuff[x+1][y - 1] > 0)) {
            if(crng.iStuff[x][y - 1] == 6) {
              crng.iStuff[x][y - 1] = 0;
              // Hitting code 6 removes that obstacle and drops this car's speed to zero; it then
              // climbs back by one per tick.
              iCarDYFix[i] -= iCarDYFix[i];
            }

            if(d > 0) {
              if(crng.iStuff[x+1][y - 1] == 6) {
                crng.iStuff[x+1][y - 1] = 0;
                iCarDYFix[i] -= iCarDYFix[i];
              }
            }
          }
        }
        if(crng.iStuff[x][y+1] > 0 || (d > 0 && crng.iStuff[x+1][y+1] > 0)) {
          // An obstacle ahead makes the car change one lane: from lanes 0 and 1 it moves right,
          // otherwise it moves left.
          if(x < 2) {
            iCarGotoX[i] = x+1;
          } else {
            iCarGotoX[i] = x-1;
          }
        }
      }
      if(iCarXFix[i] != iCarGotoX[i] << FIX) {
        d = (iCarGotoX[i] << FIX) - iCarXFix[i];
        // Within 30 units the car snaps into its lane; otherwise it moves an eighth of the gap,
        // and the ±1 keeps the step from rounding to zero. One lane (256) moves 32 per tick.
        if(d < 30 && d > -30 ) {
          iCarXFix[i] = iCarGotoX[i] << FIX;
        } else {
          if(d < 0) d--; else d++;
          iCarXFix[i] += (d >> 3);
        }
      }
      if(iCarDYFix[i] < iCarDYMAXFix[i]) {
        iCarDYFix[i]++;
      }

      iCarYFix[i] += iCarDYFix[i];
      // Rows wrap at the road length so the cars keep looping the track.
      if(iCarYFix[i] >> FIX >= iRoadLength) iCarYFix[i] -= iRoadLength << FIX;

      // Each tick has a 1 in 32 chance of a lane decision: then a 1 in 4 chance moves a car in
      // lane 1 or 3 back to the middle, otherwise a car in the middle picks lane 1 or 3.
      if((random.nextInt() & 31) == 1) {
        if((random.nextInt() & 3) == 1) {
          if(iCarGotoX[i] == 1) {
            iCarGotoX[i] = 2;
          } else if(iCarGotoX[i] == 3) {
            iCarGotoX[i] = 2;
          }
        } else {
          if(iCarGotoX[i] == 2) {
            iCarGotoX[i] = 1+((random.nextInt() & 1) << 1);
          }
        }
      }
    }
  }

  void vibr(int i,int iDuration) {
    // Does nothing unless vibration was enabled in the constructor.
    if(!bVibrate) return;
    Display.getDisplay(GameScreen.midlet).vibrate(iDuration);
  }
}
