package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// Main canvas class: acts as menu system and the main
// class for the game play class PlayGame


//--------------------------------------------------------------
class GameScreen extends GameCanvas implements Runnable
{

// Lots of menu options & some game data (like the track list/best times)

private Random random;
static game_2 midlet;
private static final int SCREENWIDTH = 176;
private static final int SCREENHEIGHT = 208;
private static final String RECNAME = "speed";

font myfont = null;
font mysmallfont = null;

Key key = null;

int frames = 0;

private static int FIX = 8;

private Keyboard keyboard = null;

private int MENU = 10;		//  10 = intro screen

private int iMenu = 0;
private int iAbout;
private int iCar = 0;
private int iCarNext;
private int[] iCarMaxSpeed;

private int iCarXPos;
private int iCarDX;

boolean bVibrate = true;

private int iTrack = 0;
private int iTrackUnBlocked = 0;// highest level achieved
private int iCarsUnblocked = 0;

PlayGame playgame = null;

volatile boolean bDrawLoading;
boolean draw = false;

int[] iBestTime;
String[] sBestTime;

Image2 I2Back;
Image2 I2Arrow;
Image2 I2Cars;
Image2 I2Circuits;
Image2 I2Environments;

boolean bMenuGFXLoaded = false;

String[][]	sMenu =
{
	{"Arcade"},
	{"TimeTrial"},
	{"Options"},
	{"Help"},
	{"About"},
	{"Quit"}
};


//---------------------------------------------
String[][]	sHelp =
{
	{"Drive fast","Watch out for","objects and cars"},
	{"Unlock tracks ","for timetrial by","finishing them in ","the arcade mode"},
	{"each 3 laps", "unlocked unlocks","a new car"},
	{"Arcade mode","drive as far","as you can"}
};
String[][]	sAbout =
{
	{	"Credits",
		"Lead Developper",
		"Anton Berg"
	},
	{	"Credits",
		"Lead Designer",
		"Paul Renard"	
	},
	{	"Speed Addict",
		"is the exclusive",
		"property of",
		" Northgate 2004 "
	}
};

String[]	sMenuTitle =
{
	"MENU",
	"HELP",
	"ABOUT",
	"CHOOSE CAR   ",
	"CHOOSE LAP   "
};

String[]	sTrackDifficulty =
{
	"EASY",
	"MEDIUM",
	"HARD"
};

String[][]	sSendScore =
{
	{
		"Do you want",
		"to send your best",
		"lap time to the",
		"Worlds Best Hiscores"
	}
};

String[]	sLapName =
{
	"Paris",
	"Road 66",
	"Moscow",
	"NewYork",
	"Mexico",
	"Stockholm",
	"Pisa",
	"Grodziec",
	"Gemla"
};


//---------------------------------------------
public GameScreen(game_2 m)
{
	super(false);
	this.setFullScreenMode(true);

	iTrackUnBlocked = 0;
	iBestTime = new int[9];
	sBestTime = new String[9];

	iCarMaxSpeed = new int[3];
		iCarMaxSpeed[0] = 175;
		iCarMaxSpeed[1] = 220;
		iCarMaxSpeed[2] = 250;

	midlet = m;

	// Create font
	myfont = new font(SCREENWIDTH, SCREENHEIGHT, "/gfx/font_02.png");
	mysmallfont = new font(SCREENWIDTH, SCREENHEIGHT, "/gfx/font_range.png");

	// Create key handling class
	key = new Key();
	myfont.CHARXSIZE = 14;
	myfont.CHARYSIZE = 14;
	myfont.CHARXSPACING = 9;
	myfont.CHARYSPACING = 17;

	random = new Random();

	Thread t = new Thread(this);
	t.start();
}

//---------------------------------------------
public void keyPressed(int keyCode)
{
	key.keyPressed(keyCode);
}

//---------------------------------------------
public void keyReleased(int keyCode)
{
	key.keyReleased(keyCode);
}

//---------------------------------------------

public void saveBiggestLap(int i)
{
	// Levels reaching iTrackUnBlocked+1 are already stored, so only a higher level causes a write;
	// the stored value is level-1 as one digit char.
	if (i <= iTrackUnBlocked + 1) return;	// only save if bigger than last record

	Store storage = new Store(RECNAME);
	// Stored as a single character '0'+n, so the count must stay within 0..9 to read back with
	// charAt(0)-48.
	storage.saveRecord("lapsdone", "" + (char)(48+(i-1)));
	storage = null;
	System.gc();

	iTrackUnBlocked = i - 1;		// Max level = level achieved -1
	// Integer division unlocks one car per three tracks, e.g. 7 tracks unlocked gives car index 2.
	iCarsUnblocked = (iTrackUnBlocked)/3;		// next car every 3 races

}

//---------------------------------------------
public void run()
{
	boolean bRunning = true;

	boolean bAborted = false;

	draw = true;

	boolean bMoveLeft = false;
	boolean bMoveRight = false;
	boolean bSelect = false;

	boolean bOptionArcade = true;

	int igc = 0;

	// Load & move all the time
	while (bRunning)
	{
		// Run GC every now and then
		if (++igc > 100) { igc = 0; System.gc(); }

		// -----------------------------------------------
		if (MENU == 0 && playgame != null)
		{
			// Run it
			if (playgame.run() == false)
			{
				System.out.println("You lost / quit");
				draw = false;
				sleep(30);

				if (bOptionArcade == true)
				{
					// If no new track was reached go back to menu,
					// otherwise save the unlocked tracks
					if (playgame.level <= iTrackUnBlocked + 1 && playgame.bDoneLevel9 == false)
					{
						MENU = 2;
						draw = true;
					}
					else
					{
						// have done the lap/track
						if (playgame.bDoneLevel9 == true) iTrackUnBlocked = 9;
						else
							iTrackUnBlocked = playgame.level - 1;


						if (iTrackUnBlocked < 0) iTrackUnBlocked = 0;
						iCarsUnblocked = (iTrackUnBlocked)/3;
						// Cap at 3 even though only car indices 0..2 exist; nine tracks give 9/3 =
						// 3.
						if (iCarsUnblocked > 3) iCarsUnblocked = 3;

						MENU = 12;
						draw = true;
					}


					// Kill the game thread
					playgame.crng = null;
					System.gc();
					playgame = null;
					System.gc();

					// Reload GFX
					loadGFX();
				}
				else
				{
					// Time trial
					// Get the best lap time
					int i = playgame.crng.iBestLap;

					// Kill the game thread
					playgame.crng = null;
					System.gc();
					playgame = null;
					System.gc();
	
					// Reload GFX
					loadGFX();

					// compare with the best lap time for this track (iBestTime[iTrack])
					// if bigger than go to record time score

					if (iBestTime[iTrack] > i && i > 0)
					{
						iBestTime[iTrack] = i;
						MENU = 14;	// STOP register best time, ask for pseudo
					}
					else
					{
						// Clears the direction keys so a press held while the game ended does not
						// move the track selection on the next pass.
						for(int ii=0; ii<10; ii++) key.key_num[ii] = false;
						key.left = false;
						key.right = false;

						// else go back to menu
						MENU = 6;
					}
					draw = true;
				}
			}
			else
			{
				// Saves progress during arcade play as each new level is reached, so it persists
				// even if the game is left before it ends.
				if (playgame.level > iTrackUnBlocked + 1)
				{
					// save this!
					saveBiggestLap(playgame.level);
				}

			}
		}	// PLAY GAME!



		if (MENU == 12)
		{
			// Save the unlocked tracks
			Store storage = new Store(RECNAME);
			storage.saveRecord("lapsdone", "" + (char)(48+iTrackUnBlocked));
			storage = null;
			System.gc();

			MENU = 2;
		}


		// Toplist input
		if (MENU == 14)
		{
			if (keyboard == null)
			{
				// init
				keyboard = new Keyboard(SCREENWIDTH,SCREENHEIGHT, 36,67, 142,120, 62, 131, key, "", 3, mysmallfont);
			}
			else
			{
				// Run
				if (keyboard.run() == false)
				{
					draw = false;

					// save best time

					String m = keyboard.name; // Get the player pseudo
					keyboard = null;
					System.gc();

					// add score etc to memory + save it to file!!
					sBestTime[iTrack] = m;

					Store storage = new Store(RECNAME);
					for(int i=0; i<9; i++)
					{
						// Stored as 999 minus the time so a higher stored score means a faster
						// lap; loading reverses it, so times must stay below 1000 to stay
						// positive.
						storage.iHiscoreScore[i] = 999-iBestTime[i];
						storage.sHiscorePseudo[i] = sBestTime[i];
					}
					storage.saveHiscores();
					storage = null;
					System.gc();

					MENU = 6; // time best/lap select
					bSelect = false;
	
					draw = true;
				}
			}

		} // keyboard



		if (MENU == 15)
		{
			// Send highscore? Yes or No ?

			if (key.menu_left == true)
			{
				key.menu_left = false;
				MENU = 6;
			}
			if (key.menu_right == true)
			{
				key.menu_right = false;
				MENU = 16;
			}
		}

		// Handle input
		if (MENU > 0)
		{
			bMoveLeft = false;
			bMoveRight = false;

			// Keys 1, 4 and 7 and the left direction act as left; each flag is cleared once read
			// so one press moves the menu by a single step.
			if (key.key_num[1]==true || key.key_num[4]==true || key.key_num[7]==true || key.left==true)
			{
				key.key_num[1] = false;
				key.key_num[4] = false;
				key.key_num[7] = false;
				key.left = false;
				bMoveLeft = true;
			}
			if (key.key_num[3]==true || key.key_num[6]==true || key.key_num[9]==true || key.right==true)
			{
				key.key_num[3] = false;
				key.key_num[6] = false;
				key.key_num[9] = false;
				key.right = false;
				bMoveRight = true;
			}

			// Left soft key or key 5 selects; bSelect stays set until a menu state uses and clears
			// it.
			if (key.menu_left == true || key.key_num[5]==true)
			{
				bSelect = true;
				key.menu_left = false;
				key.key_num[5] = false;
			}
		}

		// --------------------------------------------
		if (MENU == 3)	// Help
		{
			if (bSelect == true)
			{
				bSelect = false;
				iAbout++;
				// iAbout indexes sHelp, which has four pages, so the fifth press returns to the
				// menu.
				if (iAbout == 4)
				{
					// Go back
					MENU = 2;
				}
			}
		}
		// --------------------------------------------
		if (MENU == 4)	// About
		{
			if (bSelect == true)
			{
				bSelect = false;
				iAbout++;
				// sAbout has three pages.
				if (iAbout == 3)
				{
					// Go back
					MENU = 2;
				}
			}
		}

		if (MENU == 2)	// Menu
		{
			if (bMoveLeft == true)
			{
				iMenu--;
				if (iMenu == -1) iMenu = 5;
				// Option index 2 (Options) is skipped when scrolling in either direction, so the
				// vibrate toggle cannot be reached by scrolling.
				if (iMenu == 2) iMenu = 1;
			}
			if (bMoveRight == true)
			{
				iMenu++;
				if (iMenu == 6) iMenu = 0;
				if (iMenu == 2) iMenu = 3;
			}
			// Select submenu
			if (bSelect == true)
			{
				if (iMenu == 0)
				{
					// Go to car select
					MENU = 5;
					bOptionArcade = true;	// Arcade mode
				}
				if (iMenu == 1)
				{
					// Go to car select
					MENU = 5;
					bOptionArcade = false;	// Time trial mode
				}
				if (iMenu == 2)
				{
					bVibrate = !bVibrate;
				}
				if (iMenu == 3)
				{
					// Help
					MENU = 3;
				}
				if (iMenu == 4)
				{
					// About
					MENU = 4;
				}
				if (iMenu == 5)
				{
					// Quit
					bRunning = false;
				}

				// Each submenu opens on its first page.
				iAbout = 0;
				bSelect = false;
			}
		}	// Menu

// -----------------------------------------------------------
		if (MENU == 5)	// Car select
		{
			if (bMoveLeft == true)
			{
				// Left scrolls forward through cars 0..2 and right scrolls back, both wrapping
				// around.
				iCarNext = iCar+1;
	

				if (iCarNext == 3) iCarNext = 0;
	
				iCarDX = -5;
				MENU = 51;
			}

			if (bMoveRight == true)
			{
				iCarNext = iCar-1;
	
				if (iCarNext == -1) iCarNext = 2;
	
				iCarDX = -5;
				MENU = 53;
			}

			// Select ?
			if (bSelect == true && iCar <= iCarsUnblocked)
			{
				if (bOptionArcade == false)
				{
					// In time trial mode go to select track
					MENU = 6;
				}
				else
				{
					// In arcade go straight to game
					MENU = 7;
				}
			}
			bSelect = false;

			if (key.menu_right == true)
			{
				key.menu_right = false;
				// back to menu
				MENU = 2;
			}
		}

		// Car select: Rotate right -> left
		if (MENU == 51)
		{
			// The speed grows by 4 each frame so the car accelerates off the left edge; states
			// 51-54 animate the swap and return to 5 once the new car is centred.
			iCarXPos -= iCarDX;
			iCarDX += 4;
			if (iCarXPos+I2Cars.dx < 0)
			{
				iCar = iCarNext;
				iCarXPos = SCREENWIDTH;
				MENU = 52;
			}
		}
		// Car select: Rotate left -- center
		if (MENU == 52)
		{
			iCarXPos -= iCarDX;
			// On the way back in the speed drops by 4 each frame, and the car snaps to the centre
			// once its middle passes the screen middle.
			iCarDX -= 4;
			if (iCarXPos+(I2Cars.dx >> 1) < (SCREENWIDTH >> 1))
			{
				iCarXPos = (SCREENWIDTH-I2Cars.dx) >> 1;
				MENU = 5;
			}
		}

		// Car select: Rotate left -> right
		if (MENU == 53)
		{
			iCarXPos += iCarDX;
			iCarDX += 4;
			if (iCarXPos > SCREENWIDTH)
			{
				iCar = iCarNext;
				iCarXPos = -I2Cars.dx;
				MENU = 54;
			}
		}
		// Car select: Rotate left -- center
		if (MENU == 54)
		{
			iCarXPos += iCarDX;
			iCarDX -= 4;
			if (iCarXPos+(I2Cars.dx >> 1) > (SCREENWIDTH >> 1))
			{
				iCarXPos = (SCREENWIDTH-I2Cars.dx) >> 1;
				MENU = 5;
			}
		}


// -----------------------------------------------------------
		if (MENU == 6)	// Track select
		{
			if (bMoveLeft == true)
			{
				iTrack--;
				if (iTrack == -1) iTrack = 8;
			}
			if (bMoveRight == true)
			{
				iTrack++;
				if (iTrack == 9) iTrack = 0;
			}
			// Select ?
			if (bSelect == true && iTrack < iTrackUnBlocked)
			{
				// Move to game play
				MENU = 7;
			}
			bSelect = false;

			if (key.menu_right == true)
			{
				key.menu_right = false;
				// back to car select
				MENU = 5;
			}
		}

// -----------------------------------------------------------
		// Start new game
		if (MENU == 7)
		{
			if (bOptionArcade == true)
			{
				// Arcade mode: start at track 0
				iTrack = 0;
				// Waits for paint to draw the loading banner and clear this flag before the menu
				// images are freed.
				bDrawLoading = true;
				repaint();
				while (bDrawLoading) { }	// wait till drawn

				deLoadGFX();

				// Arcade always starts at level 1; the level argument is 1-based, hence iTrack+1
				// in time trial.
				playgame = new PlayGame(SCREENWIDTH,SCREENHEIGHT,random,mysmallfont,key, true, 
											1, iCar+1, 10, 5, iCarMaxSpeed[iCar], 18, 20, 9, sLapName, bVibrate);

				MENU = 0;
				draw = true;
			}
			else
			{
				// Time trial mode: start at the selected track
				bDrawLoading = true;
				repaint();
				while (bDrawLoading) { }	// wait till drawn

				deLoadGFX();

				playgame = new PlayGame(SCREENWIDTH,SCREENHEIGHT,random,mysmallfont,key, false,
											iTrack+1, iCar+1, 10, 5, iCarMaxSpeed[iCar], 18, 20, 9, sLapName, bVibrate);
				MENU = 0;
				draw = true;
			}
		}

		if (MENU == 11)
		{
			// Load the recorded lap times...
			Store storage = new Store(RECNAME);
			storage.loadHiscores();
			for(int i=0; i<9; i++)
			{
				iBestTime[i] = 999-storage.iHiscoreScore[i];
				sBestTime[i] = storage.sHiscorePseudo[i];
			}
			String[] s = storage.getRecord("lapsdone");
			// No record yet means a first run, so zero unlocked tracks is written.
			if (s == null) storage.saveRecord("lapsdone", "0");
			else
			{
				// Reverses the single digit encoding used when saving, e.g. '4' gives 4.
				iTrackUnBlocked = s[0].charAt(0)-48;
			}

			// A stored character below '0' would give a negative count, so it is clamped to zero.
			if (iTrackUnBlocked < 0) iTrackUnBlocked = 0;
			iCarsUnblocked = (iTrackUnBlocked)/3;
			if (iCarsUnblocked > 3) iCarsUnblocked = 3;

			// work out trackunblocked + carsunblocked from recordstore
			MENU = 2;

			storage = null;
			System.gc();
		}

		// Repaint
		repaint();
		sleep(80);
	}

	midlet.quit();

} // run


//---------------------------------------------------------
void loadGFX()
{
	// Load the gfx
	I2Back			= new Image2("/gfx/menuscreen.png",1,1,true);
	I2Arrow			= new Image2("/gfx/menu_arrow.png", 2,1,true);
	I2Cars			= new Image2("/gfx/menu_cars.png", 3,1, true);
	I2Circuits		= new Image2("/gfx/circuits.png", 10,1, true);
	I2Environments	= new Image2("/gfx/environements.png", 3,1, true);

	iCarXPos = (SCREENWIDTH-I2Cars.dx) >> 1;

	System.gc();

	bMenuGFXLoaded = true;
}

//---------------------------------------------------------
void deLoadGFX()
{
	bMenuGFXLoaded = false;
	draw = false;

	// Lets a paint already in progress finish before the images it draws are set to null.
	sleep(30);

	I2Back = null;
	I2Arrow = null;
	I2Cars = null;
	I2Circuits = null;
	I2Environments = null;

	System.gc();
}

//---------------------------------------------------------
public void paint(Graphics g)
{
	// The game thread clears draw while it swaps states or frees images, so paint skips frames
	// that would use null images.
	if (draw == false) return;
	if (playgame != null)
	{
		if (playgame.draw == false) return;
	}

	if (bDrawLoading)
	{
		// Loading track...
		g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);

		g.setColor(228,228,228);

		int y = 99;
		g.fillRect(0,y-3,SCREENWIDTH,myfont.CHARYSIZE + 3 + 4);
		g.setColor(40,40,40);
		g.drawLine(0,y-3,SCREENWIDTH,y-3);
		g.drawLine(0,y + myfont.CHARYSIZE + 3,SCREENWIDTH,y + myfont.CHARYSIZE + 3);


		myfont.printMiddle(g,y, "Loading " + sLapName[iTrack]);
		bDrawLoading = false;
		return;
	}


	if (MENU == 0)
	{
		if (playgame != null) playgame.paint(g);
	}
	else if (MENU == 10)
	{
		// The logo shows at frame 0 and the intro at frame 20; both depend on frames, which paint
		// increments.
		if (frames == 0)
		{
			Image2 im = new Image2("/gfx/mediaplazza.png",1,1,true);
			im.draw(g, (SCREENWIDTH-im.dx)>>1,(SCREENHEIGHT-im.dy)>>1);
			im = null;
			System.gc();
		}

		if (frames == 20)
		{
			Image2 im = new Image2("/gfx/introscreen.png",1,1,true);
			im.draw(g, 0,0);
			im = null;
			System.gc();

			MENU = 11;		// read best lap times!
		}

	}
	else if (MENU >= 10 && MENU <= 50 && MENU != 15 && MENU != 16)
	{
		// Name input for a new best lap
		if (MENU == 14)
		{
			// The game thread creates the board a moment after MENU turns 14 and drops it at End.
			Keyboard board = keyboard;
			if (board != null)
			{
				I2Back.draw(g, 0,0);
				board.paint(g);
			}
		}
	}
	else
	{
		// Graphics are loaded lazily after deLoadGFX and this frame is skipped.
		if (bMenuGFXLoaded == false)
		{
			loadGFX();
			return;
		}

		// Menu system
		I2Back.draw(g, 0,0);

		if (MENU == 15)
		{
			System.out.println("Send hiscore ?");
			myfont.print(g, sSendScore[0]);		// send highscore ?

			//Print ignore + yes buttons
			int y = -1;
			myfont.print(g,1,y,"No", Graphics.BOTTOM);
			myfont.print(g,-1,y,"Yes", Graphics.BOTTOM | Graphics.RIGHT);
		}


		// Titles are indexed by MENU-2, so states 2 to 6 map to entries 0 to 4 and the car
		// animation states reuse the car title.
		if ((MENU > 1 && MENU < 7) || (MENU > 50))
		{
			if (MENU > 50)
				myfont.printMiddle(g,39,sMenuTitle[3]);
			else
				myfont.printMiddle(g,39,sMenuTitle[MENU-2]);
		}

		if ((MENU == 6) && iTrackUnBlocked <= iTrack)
		{
			// dont draw OK toggle
		}
		else
		{
			if ((MENU != 5 && MENU < 50) || iCar <= iCarsUnblocked)
			{
				if (MENU == 2 && iMenu == 2)
				{
					myfont.print(g,1,-1,"CHANGE", Graphics.BOTTOM);
				}
				else
				{
					myfont.print(g,1,-1,"OK", Graphics.BOTTOM);
				}
			}
		}
		if (MENU == 5 || MENU == 6 || MENU > 50)
		{
			myfont.print(g,-1,-1,"BACK", Graphics.BOTTOM | Graphics.RIGHT);
		}

		// Draw... the menu of something
		if (MENU == 2)
		{
			myfont.print(g, sMenu[iMenu]);
			// if vibration option print on/off state
			if (iMenu == 2)
			{
				if (bVibrate)
					myfont.printMiddle(g, 78, "vibrate");
				else
					myfont.printMiddle(g, 78, "dont vibrate");
			}
		}
		if (MENU == 3) myfont.print(g, sHelp[iAbout], 0);
		if (MENU == 4)
		{
			myfont.print(g, sAbout[iAbout], 0);
		}
		if (MENU == 5 || (MENU >= 51 && MENU <= 54))
		{
			// Car select
			I2Cars.drawFrame(g, iCarXPos, (SCREENHEIGHT-I2Cars.dy) >> 1, iCar);
			if (MENU == 5)
			{
				if (iCar <= iCarsUnblocked)
					myfont.print(g, 55,155,"MAXSPEED " + iCarMaxSpeed[iCar]);
				else
					myfont.print(g, 55,155," LOCKED");
			}
		}

		if (MENU == 2 || MENU == 5 || MENU == 6)
		{
			// (frames>>2)&1 toggles every four frames, making the arrows bob by one pixel.
			I2Arrow.drawFrame(g, 1 + ((frames>>2)&1), 95, 1);
			I2Arrow.drawFrame(g, SCREENWIDTH-I2Arrow.dx-1 -((frames>>2)&1), 95, 0);
		}

		// Draw circuit
		if (MENU == 6)
		{
			int x = 106;
			int y = 76;
			int dx = 32;	// clip x
			int dy = 32;	// clip y

			// Environment frames repeat every three tracks, and the difficulty below is one per
			// group of three.
			I2Environments.drawFrame(g,28,76, (iTrack % 3));
			I2Circuits.drawFrame(g, x,y, iTrack);
			myfont.printMiddle(g, 7, sLapName[iTrack]);

			if (iTrackUnBlocked <= iTrack)
			{
				// Locked track
				g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);
				g.setColor(192, 0, 0);
				g.drawLine(x,y,x+dx,y+dy);
				g.drawLine(x,y+dy,x+dx,y);
				myfont.print(g, 59,155,"LOCKED");
			}
			else
			{
				// Hiscores for track
				myfont.print(g, 59,155,"Fastest lap");
				myfont.print(g, 59,171,iBestTime[iTrack] + " by " + sBestTime[iTrack]);
			}

			// Print difficulty!
			myfont.print(g,107,115,sTrackDifficulty[iTrack/3]);
		}

	}

	// Clear below
	g.setClip(0,(SCREENHEIGHT),SCREENWIDTH,SCREENHEIGHT+12);
	g.setColor(0,0,0);
	g.fillRect((0),(SCREENHEIGHT),SCREENWIDTH,SCREENHEIGHT+12);

	frames++;
}

//-----------------------------------------------------------------------

	public void sleep(int milliSeconds)		// Sleep current thread
	{
		try {Thread.sleep(milliSeconds);} catch (InterruptedException e) { }
	}

} // Gamescreen
