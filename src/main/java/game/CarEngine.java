/*
 * Pseudo-3D road renderer and race state for a J2ME racing game. loadLevel reads one packed track
 * from a resource, and expandTrack unpacks it into per-row byte arrays and loads only the road
 * sets and obstacle sprites that track uses. run advances the fixed-point road position and
 * handles arcade checkpoint bonuses. paint first draws the road rows into an off-screen buffer and
 * records each row's screen edges in the iStuff* arrays. Later passes read those arrays to place
 * the sky, scenery, obstacles, enemy cars from the shared PlayGame, tunnels, checkpoint gates, the
 * player car and weather. The track arrays are null until loadLevel has run, so run and paint need
 * a level loaded first.
 */
package game;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CarEngine
{
	/**
	 * Incremented once at the end of every paint call.
	 */
	private int frames = 0;

    /**
     * Fixed-point shift: positions such as iRoadCounter hold 256 units per road row, so >>FIX
     * gives the row index and &0xFF the fraction.
     */
    public static final int FIX = 8;

    
    private Random random;
    //perspectives and element
    static final  int NOFROWS = 9;

    //timer adjustements
    private static final int STARTTIME = 400;
    /**
     * Arcade bonuses: the big one is added at the second checkpoint, the small one at the start
     * line from the second lap on.
     */
    private static final int CHECKPOINTBIGTIME = 200;
    private static final int CHECKPOINTSMALLTIME = 100;

    //dbl buffers and hills
    private Image IDblBuffer = null;

    //sky and houses
    private Image2 I2Sky = null;
    private Image2 I2House1;
    private Image2 I2House2;
    private Image2 I2Cloud;
    /**
     * Scroll offset of the repeating house strip, kept within 0..I2House1.wi by paint.
     */
    private int iHouse1 = 0;
    /**
     * X of the single second house sprite, which wraps from one screen side to the other.
     */
    private int iHouse2 = 0;
    //tunnels and weather
    private Image2 I2TunnelLight;
    private Image2 I2Rain;

    /**
     * Used to centre the tunnel light between the two tunnel walls.
     */
    private int iTunnelLightHalfWi = 0;
    //checkpoints
    private Image2 I2Checkpoint;
    /**
     * Road row a third along the expanded track; set at the end of expandTrack.
     */
    private int SECONDCHECKPOINT;
    /**
     * X of the cloud, moved one pixel per paint and reset to -62 once it passes the screen width.
     */
    int cloud;


    //Time and lap times
    public int iTime = 0;
    /**
     * Shortest lap in non-arcade mode; 0 means no lap has been recorded yet.
     */
    public int iBestLap = 0;
    //set once the second checkpoint of the lap was passed
    private boolean bFirstLapStarted = false;
    

    //no of checkpoints done this lap
    public int iCheckpointsDone = 0;
    
    //Arcade mode / normal mode
    boolean bArcade;
	/**
	 * Hides the cloud; loadLevel sets it while the sky image is being replaced.
	 */
	public boolean bNoCloud = false;

    //Weather Conditions: bit 0 rain, bit 1 snow
	public int iWeather = 0;
    //size of tunnel
    private static int TUNNELSIZE = 30;
    private static int TUNNELHEIGHT = 10;
    /**
     * First dimension of the edge image tables, one entry per curve step; loadRGGR fills NOFROWS
     * entries, and both are 9.
     */
    private static int LEFTRIGHTIMAGES = 9;
    //width of the widest road edge image
    private final static int WIDTHOFRGGR = 29;
    /**
     * Read from the level file as a count of packed words, then multiplied by the expansion factor
     * in expandTrack.
     */
    public int iRoadLength;

    /**
     * Left lane x and lane spacing of the nearest row, published in each paint for code outside
     * this class.
     */
    public int iObstacleStartX;
    public int iObstacleDeltaX;
    
    /**
     * Edge image tables indexed [curve step][road set]; the suffix is the row height in pixels.
     * ILeft comes from the gr files and IRight from the rg files.
     */
    private Image[][] ILeft11;
    private Image[][] IRight11;
    private Image[][] ILeft9;
    private Image[][] IRight9;
    private Image[][] ILeft7;
    private Image[][] IRight7;
    private Image[][] ILeft5;
    private Image[][] IRight5;
    /**
     * Obstacle sprites indexed by obstacle code minus one; expandTrack loads only the codes found
     * on the track.
     */
    private Image2[] I2Stuff;
    /**
     * Width of step 0 of the left edge of the last loaded road set; it offsets the right road edge
     * in paint.
     */
    private int iStuffWi;
    private Image2 I2TriLeft;
    private Image2 I2TriRight;
    
    private int iTriWi;
    /**
     * Frame count of the obstacle sprites; paint chooses higher frames for nearer rows.
     */
    private int LOD;
    /**
     * Track position in FIX fixed point: the row is iRoadCounter>>8 and the fraction within the
     * row is the low 8 bits.
     */
    public int iRoadCounter = 0;
    // speed in 1/256 road lines per frame
    public int ifSpeed = 0;
    //per road set: side color (r,g,b) and road color (r,g,b)
	private static int[] iRoadColor = {0x55, 0xee, 0x44, 0x44, 0x44, 0x44,
                                           0xff, 0xff, 0xff, 0x44, 0x44, 0x44,
                                           0xff, 0xdd, 0x11, 0x44, 0x44, 0x44};



    /**
     * STUFFS is fixed at 15 obstacle slots; ROADSETS is the column count of the edge tables.
     */
    private static int STUFFS;
    private static int ROADSETS;

    /**
     * Height of the road buffer; the horizon falls inside it.
     */
    private int iDBLBufferY;
    private static int SCREENWIDTH;
    private static int HALFSCREENWIDTH;
    private static int SCREENHEIGHT;
    
    /**
     * Obstacle indices below this are drawn flat and centred on their row; the rest are drawn
     * upright, standing on it.
     */
    private static int iStuffFlatObstacles;
    /**
     * Static, so every instance shares the last PlayGame passed in; cars, explosion, player sprite
     * and level are read from it.
     */
    private static PlayGame cPlayGame;


    /**
     * Ground tiles for rows 5, 7, 9 and 11 pixels tall; only the last road set loaded keeps its
     * tiles here.
     */
    Image2 I2g5;
    Image2 I2g7;
    Image2 I2g9;
    Image2 I2g11;

    /**
     * Per-row screen data from the road pass: the y of each row in buffer coordinates, the left
     * lane x, the right lane x and a quarter of the gap. Index 9 holds the horizon row.
     */
    int iStuffY[] = new int[10];
    int iStuffX1[] = new int[10];
    int iStuffX5[] = new int[10];
    int iStuffDX[] = new int[10];

    /**
     * Road type of the row being drawn; it selects the colour triple and the edge image column.
     */
    int iRoadSetd;
    //rain
    private final static int RAINDROPS = 30;
    /**
     * RAININTENSITY is the target; PRAININTENSITY ramps toward it by 15 per frame and sets the
     * per-slot chance of spawning a drop, out of 256.
     */
    public int RAININTENSITY = 180;
    private int PRAININTENSITY = 0;
    /**
     * Drop position and frame counter; 0 marks a free slot, and 1..4 play animation frames 0..3.
     */
    int iRainDropx[] = new int[RAINDROPS];
    int iRainDropy[] = new int[RAINDROPS];
    int iRainDropI[] = new int[RAINDROPS];

    //snow
    private final static int SNOWFLAKES = 50;
    /**
     * Snow works like rain, with a ramp of +6 per frame and a fade of -8 per frame.
     */
    public int SNOWINTENSITY = 180;
    private int PSNOWINTENSITY = 0;
    /**
     * Flake position and age; 0 marks a free slot, and ages 1..7 grow the flake and move it down a
     * pixel each frame.
     */
    int iSnowFlakex[] = new int[SNOWFLAKES];
    int iSnowFlakey[] = new int[SNOWFLAKES];
    int iSnowFlakeI[] = new int[SNOWFLAKES];

    
    
    
    /**
     * Road set loaded last by loadRoadSet; paint uses it to read the width of the right edge
     * image.
     */
    int iGetRoad;
    /**
     * Bitmask built by expandTrack: bits 0..3 mark road types in use, and bit code+8 marks each
     * obstacle code in use.
     */
    int iStuffnRoadLoad;
    /**
     * One packed 32-bit word per track entry as read by loadLevel; expandTrack unpacks it into the
     * byte arrays below.
     */
    int iTrack[] = null;
    byte iWet[] = null;
    byte iTunnel[];
    byte iRoad[];
    byte iHeight[];
    // 5 stuff per line
    public byte iStuff[][];
    byte iRoadType[];


    /**
     * Stores the screen size and collaborators, allocates the empty edge tables and loads the
     * sprites used on every track. Road and obstacle images come later, from expandTrack.
     */
    public CarEngine(int screenwidth, int screenheight, int someval, int roadsets, int dblBufferY, 
            int stuffsXdiff, int flipdirRadius, int lod, int StuffFlatObstacles, boolean arcadeMode,
            Random random, font textFont, PlayGame playGame)
    {
    	cloud = 0;
    	// These are static fields, so creating another engine overwrites them for all instances.
    	SCREENWIDTH = screenwidth;
    	SCREENHEIGHT = screenheight;
    	HALFSCREENWIDTH = screenwidth/2;
        STUFFS = 15;
        ROADSETS = roadsets;
        iStuffFlatObstacles = StuffFlatObstacles;
        this.random = random;
        cPlayGame = playGame;
        bArcade = arcadeMode;

        LOD = lod;
        iDBLBufferY = dblBufferY;
        I2Stuff = new Image2[STUFFS];
    	// Sized [LEFTRIGHTIMAGES][roadsets]; loadRGGR writes column gs, so roadsets must exceed
    	// every road type a track uses.
    	ILeft11 = new Image[LEFTRIGHTIMAGES][roadsets];
        IRight11 = new Image[LEFTRIGHTIMAGES][roadsets];
        ILeft9 = new Image[LEFTRIGHTIMAGES][roadsets];
        IRight9 = new Image[LEFTRIGHTIMAGES][roadsets];
        ILeft7 = new Image[LEFTRIGHTIMAGES][roadsets];
        IRight7 = new Image[LEFTRIGHTIMAGES][roadsets];
        ILeft5 = new Image[LEFTRIGHTIMAGES][roadsets];
        IRight5 = new Image[LEFTRIGHTIMAGES][roadsets];
        
        //images
        I2TunnelLight = new Image2("/gfx/tunnellight.png", 1, 1, true);
        I2Rain = new Image2("/gfx/rain.png", 4, 1, true);
        iTunnelLightHalfWi = 	I2TunnelLight.im.getWidth()/2;
        I2Checkpoint = new Image2("/gfx/check.png", 1, 3, true);

        I2Cloud = new Image2("/gfx/cloud.png", 1, 1, true);
        
        I2TriLeft = new Image2("/gfx/triL.png", 1, 1, true);
        I2TriRight = new Image2("/gfx/triR.png", 1, 1, true);
        iTriWi = I2TriLeft.wi;


        //DblBuffering in Memory
        IDblBuffer =  Image.createImage(screenwidth, iDBLBufferY);

    }
    
    //diffs on left and right
    final static int DIFF = 3;
    final static int STUFFDX1 = 5;
    final static int STUFFDX2=-5;
    
    /**
     * Moves the track position by ifSpeed each call. For example, ifSpeed 128 advances half a row,
     * and 256 advances a whole row.
     */
    public void run()
    {
        //ifSpeed 0..256 , FIX = 8
        iRoadCounter += ifSpeed;
        // The clamp comes after the add, so an over-fast frame still moves; clearing bits 0..6
        // then leaves the position on a half-row boundary.
        if (ifSpeed>256)
        {
        	ifSpeed = 256;
        	//drop the low fraction bits
        	iRoadCounter -= iRoadCounter & 0x7F;
        }
        //wrap around at the end of the track
        if ((iRoadCounter>>FIX) >= iRoadLength)
        	iRoadCounter = 0;


        //Checkpoints
        int iRC = iRoadCounter>>FIX;
        if (bArcade)
        {
	        // The start line is rows 0..9. The first pass (count 0) only moves the count to 1;
	        // from count 2 on each pass adds the small bonus and flashes the checkpoint.
	        if ((iCheckpointsDone&0x01) == 0 && iRC<10)
	        {
	        	if (iCheckpointsDone>1)
	        	{
	        	    iTime += CHECKPOINTSMALLTIME;
	        	    cPlayGame.iFlashCheckpoint = 20;
	        	}
	        	iCheckpointsDone++;
	        }
	
	        if ((iCheckpointsDone&0x01) == 1)          
	        {
		        // A 20-row window after SECONDCHECKPOINT catches the pass; the count then turns
		        // even, so the bonus is paid once per lap.
		        if (iRC>=SECONDCHECKPOINT  && iRC<SECONDCHECKPOINT+20)
		        {
		        	iTime += CHECKPOINTBIGTIME;
		    	    cPlayGame.iFlashCheckpoint = 20;
		        	iCheckpointsDone++;
		        }
	        }
        }

    }

    /**
     * Draws one frame in phases: road rows near to far into the buffer, then the buffer, flat
     * obstacles, sky, scenery, upright objects far to near, the player car and finally weather.
     * Later phases depend on the iStuff* arrays filled by the first.
     */
    public void paint(Graphics g)
    {
    	
   //###################### Paint Road in DBLBufferRam! #####################	
    	
        //getGraphics on dbl Buffer in Ram
        Graphics gb = IDblBuffer.getGraphics();
        gb.setClip(0,0,SCREENWIDTH, iDBLBufferY);

        int iRoadPassed = 0;

        // Row fraction scaled to 0..4 pixels, e.g. fraction 128 gives (128*5)>>8 = 2; rows slide
        // down by this much for smooth scrolling.
        int tmp = ((iRoadCounter-((iRoadCounter>>FIX)<<FIX))*5)>>FIX;

	    int iLeft = 0;
	    int iRight = 0;
	    int xl = 0;
	    int xr = 0;
	    // Starts tmp pixels below the buffer bottom and moves up by each row's height.
	    int yp = iDBLBufferY+tmp;

	    //diff road line
	    int ddx = -2-tmp*DIFF/11;
	    int ddx2= (2+SCREENWIDTH-iStuffWi/2-DIFF)+tmp*DIFF/11;
	    
	    // iRoad values are 1..8 after expandTrack.
	    int rop = iRoad[(iRoadCounter>>FIX)+NOFROWS-1];
	    ddx = ddx-(rop-4)*2*tmp/11;
	    ddx2 = ddx2-(rop-6)*2*tmp/11;

        int iRoadSetOp = 0;

        //tunnel segment of the previous (farther) row
        int iLastX1 = 0;
        int iLastX2 = 0;
        int iLastY = 0;
        int iLastFloorY = 0;
        int iLastTunnel = 0;

 	    int iRoadCounterShifted = iRoadCounter>>FIX;
 	    int p;
 	    // p = 0 is the nearest row at the bottom of the buffer.
 	    for (p = 0; p<NOFROWS; p++)
	    {

	    	// Left uses curve value+1 and right uses value-1. For value 5: iLeft 0 and xl +3,
	    	// iRight -3 and xr -3, so the edges close in by 3 px per row. The left image index
	    	// becomes 5 and the right index 3.
	    	rop = iRoad[iRoadCounterShifted];
	    	rop++;

	    	iLeft = 0;
	    	if (rop<5) iLeft = -(5-rop)*DIFF;
        	xl = (rop-5)*DIFF;
	    	rop -= 2;
	    	iRight = 0;
	    	if (rop<5) iRight = -(5-rop)*DIFF;
        	xr = (rop-5)*DIFF;
        	rop += 1;

	    	// Height code from expandTrack, -4..3: 0 gives 11-pixel rows, 1 gives 9, 2 gives 7,
	    	// and any other value gives 5.
	    	byte roh = iHeight[iRoadCounterShifted];

	    	int yPrev = yp;
            //stuff to stuffenginge
            iStuffX1[p] = ddx+iLeft;
            iStuffX5[p] = ddx2+iRight+IRight11[rop-2][iGetRoad].getWidth();
            //Width of Stuff lines
            iStuffDX[p] = ((iStuffX5[p]-iStuffX1[p])>>2);

            
            iStuffY[p] = yp;
            
            iRoadSetd = iRoadType[iRoadCounterShifted];

            if (roh == 0)
            {
            	yp -= 11;
            	gb.drawImage(ILeft11[rop][iRoadSetOp + iRoadSetd], ddx+iLeft, yp, 0);
	            gb.drawImage(IRight11[rop-2][iRoadSetOp + iRoadSetd], ddx2+iRight, yp, 0);
	            iRoadPassed = 11;
            }
            else
	        if (roh == 1)
	        {
	            	yp -= 9;
	            	gb.drawImage(ILeft9[rop][iRoadSetOp + iRoadSetd], ddx+iLeft, yp, 0);
		            gb.drawImage(IRight9[rop-2][iRoadSetOp + iRoadSetd], ddx2+iRight, yp, 0);
	            	iRoadPassed = 9;
	        }
	        else
	        if (roh == 2)
	        {
	            	yp -= 7;
	            	gb.drawImage(ILeft7[rop][iRoadSetOp + iRoadSetd], ddx+iLeft, yp, 0);
		            gb.drawImage(IRight7[rop-2][iRoadSetOp + iRoadSetd], ddx2+iRight, yp, 0);
	            	iRoadPassed = 7;
	        }
	        else
	        {
	            	yp -= 5;
	            	gb.drawImage(ILeft5[rop][iRoadSetOp + iRoadSetd], ddx+iLeft, yp, 0);
		            gb.drawImage(IRight5[rop-2][iRoadSetOp + iRoadSetd], ddx2+iRight, yp, 0);
	            	iRoadPassed = 5;
	        }



        	// Folds the curve step into 0..4, the same way loadRGGR folds it, so these match the
        	// cut image widths.
        	int rop1 = rop;
        	int rop2 = rop - 2;
        	if (rop1>4) rop1 = 8 - rop1;
        	if (rop2>4) rop2 = 8 - rop2;
        	
            // iRLj is where the left edge image ends and the road fill starts; iRRj is where the
            // right edge image ends and grass resumes.
            int iRLj = ddx+iLeft+((WIDTHOFRGGR)-rop1*DIFF);
            int gw = -iRLj+ddx2+iRight;
	    	int iRRj = ddx2+iRight+((WIDTHOFRGGR)-rop2*DIFF);

        	// iRoadColor holds six values per road type: side rgb, then road rgb.
        	int gc = iRoadColor[iRoadSetd*6];
        	int gc1 = iRoadColor[iRoadSetd*6+1];
        	int gc2 = iRoadColor[iRoadSetd*6+2];
        	gb.setColor(gc, gc1, gc2);

        	//grass tiles left and right of the road
        	int r = ddx;
        	// Tiles of the matching height are drawn every 30 px from the left edge leftward, and
        	// from iRRj rightward.
        	int rowH = yPrev - yp;
        	while (r>0)
	        {
            	r -= 30;
	            		if (rowH == 5)
	            			I2g5.draw(gb, r, yp);
	            		if (rowH == 7)
	            			I2g7.draw(gb, r, yp);
	            		if (rowH == 9) 
	            			I2g9.draw(gb, r, yp);
	            		if (rowH == 11) 
	            			I2g11.draw(gb, r, yp);
	        }

	        	for (int r1 = iRRj; r1<SCREENWIDTH; r1+=30)
	        	{
	        		if (rowH == 5)
	        			I2g5.draw(gb, r1, yp);
	        		if (rowH == 7)
	        			I2g7.draw(gb, r1, yp);
	        		if (rowH == 9)
	        			I2g9.draw(gb, r1, yp);
	        		if (rowH == 11)
	        			I2g11.draw(gb, r1, yp);
	    	        
	        	}
            gb.setClip(0,0,SCREENWIDTH, iDBLBufferY);

            gb.setColor(iRoadColor[iRoadSetd*6+3], iRoadColor[iRoadSetd*6+4], iRoadColor[iRoadSetd*6+5]);
            gb.fillRect(iRLj, yp, gw, yPrev-yp);
            
            // Moves the edges by this row's curve drift for the next, farther row.
            ddx = ddx+xl;
            ddx2 = ddx2+xr;

            iRoadCounterShifted++;
        }
    	// After the loop p equals NOFROWS, so the horizon line goes into entry 9.
    	iStuffY[p] = yp;
        iStuffX1[p] = ddx+iLeft;
        iStuffX5[p] = ddx2+iRight+IRight11[rop-2][iGetRoad].getWidth();
        
        //for horizon
        int tunnelAdaptX2 =  (ddx+xl+ddx2+xr)/2 - (HALFSCREENWIDTH) + 14 - 5;
        // Screen y of the horizon; it bounds the sky, clips the background and hides cars too
        // close to it.
        int tunnelAdaptY2 = SCREENHEIGHT-iDBLBufferY+iStuffY[NOFROWS]-tmp + iRoadPassed;
        
    //end DblBuffer is full Road view
    //######################################################################################################

        g.setClip(0,0,SCREENWIDTH, SCREENHEIGHT);
        g.drawImage(IDblBuffer, 0, SCREENHEIGHT-iDBLBufferY, 0);



        //flat obstacles, far to near
        int ro;
        int xs1;
        byte byt;
        int deltaX;
        int iRoadCounterShifted1 = iRoadCounter>>FIX;

        // Rows run from the horizon row to the nearest. Codes are stored 1-based, so an empty cell
        // (0) becomes -1 and is skipped.
        for (p = NOFROWS; p>=0; p--)
        {
            // With LOD 3: p=9 gives 3-1-(24/9) = 0 and p=1 gives 2; p=0 also gives 2, because -3/9
            // truncates to 0.
            ro = LOD - 1 - ((p-1)*LOD/NOFROWS);
        	
            xs1 = iStuffX1[p];
            deltaX = (iStuffX5[p] - iStuffX1[p])/4;

            for (int i=0; i<5; i++)
            {
            	
                byt = iStuff[i][iRoadCounterShifted1 + p];
                byt -= 1;
                if (byt < iStuffFlatObstacles && byt >= 0)
                	I2Stuff[byt].drawFrame(g, xs1-(I2Stuff[byt].dx>>1), SCREENHEIGHT-iDBLBufferY+iStuffY[p]-(I2Stuff[byt].he>>1), ro);
                xs1 += deltaX;
            }
        }

    	//then we draw sky
    	
        if (I2Sky != null)
        {
            // Enough sky tiles to cover from 5 px above the horizon to the top, drawn two wide.
            int iSi = (tunnelAdaptY2-5)/I2Sky.dy+1;
            for (int i1 = 1; i1<=iSi; i1++)
            {
                I2Sky.draw(g, 0, tunnelAdaptY2-I2Sky.dy*i1-5);
                I2Sky.draw(g, I2Sky.dx, tunnelAdaptY2-I2Sky.dy*i1-5);
            }
        }

        //background only above the horizon
        g.setClip(0,0,SCREENWIDTH, tunnelAdaptY2);
        
	    // Moves by tunnelAdaptX2*ifSpeed/1024, e.g. 40*256>>10 = 10 px per frame. The wrap keeps
	    // the offset in one tile width, so drawing from iHouse1-wi covers the screen.
	    iHouse1 -= ((tunnelAdaptX2*ifSpeed)>>10);
        
        if (iHouse1 < 0)
                iHouse1 += I2House1.wi;
        if (iHouse1 > I2House1.wi)
                iHouse1 -= I2House1.wi;
        for (int a = iHouse1 - I2House1.wi; a < SCREENWIDTH;  a+= I2House1.wi)
                I2House1.draw(g, a, tunnelAdaptY2-I2House1.he);
        if (I2House2 != null)
        {
        	
            // Moves 1.5 times as fast as the house strip: the same inputs give 40*256*3>>11 = 15
            // px.
            iHouse2 -= ((tunnelAdaptX2*ifSpeed*3)>>11);
            if (iHouse2 < -I2House2.wi)
            	iHouse2 = SCREENWIDTH;
            if (iHouse2 > SCREENWIDTH)
            	iHouse2 = -I2House2.wi;
            I2House2.draw(g, iHouse2, tunnelAdaptY2-I2House2.he);
        }
        
        // No cloud on levels where level%3 == 2; loadLevel gives those levels sky_02.
        if (cPlayGame.level%3 != 2 && !bNoCloud)
        {
            I2Cloud.draw(g, cloud++, tunnelAdaptY2/3);
        }
        if (cloud>SCREENWIDTH)
        		cloud = -62;

        //upright obstacles, cars, tunnels and checkpoints, far to near
        deltaX = 0;
        int tunnelAdaptY = 0;
        int iInTunnel = 0;

        iRoadCounterShifted1 = iRoadCounter>>FIX;
        // Upright pass over rows 8..0. With LOD 3, NOFROWS/LOD is 3, so rows 0..2 use frame 2,
        // rows 3..5 frame 1 and rows 6..8 frame 0.
        for (p = 8; p>=0; p--)
        {
            ro = LOD - 1 - ((p)/(NOFROWS/LOD));
        	
            xs1 = iStuffX1[p];
            deltaX = (iStuffX5[p]-iStuffX1[p])/4;

            if (p==0)
            {
            	iObstacleStartX = xs1;
            	iObstacleDeltaX = deltaX;
            }
            
            for (int i=0; i<5; i++)
            {

                byt = iStuff[i][iRoadCounterShifted1+p];
                byt -= 1;
                // Upright sprites stand on the row: their full height is subtracted, while flat
                // ones are centred.
                if (byt >= iStuffFlatObstacles)
                {
                	I2Stuff[byt].drawFrame(g, 
                        xs1-(I2Stuff[byt].dx>>1),
                        SCREENHEIGHT-iDBLBufferY+iStuffY[p]-I2Stuff[byt].he, ro);
                }
                
                //enemy cars on this row and lane
                for (int cars = 0; cars<cPlayGame.ENEMIECARS; cars++)
            	{
                    // A car is drawn on the row it occupies, compared modulo iRoadLength, and in
                    // the lane that equals the integer part of iCarXFix.
                    int roc = (iRoadCounterShifted1+p)%iRoadLength;
                	int rocar = cPlayGame.iCarYFix[cars]>>FIX;
                    if (rocar == roc)
                    {
                    	if (cPlayGame.iCarXFix[cars]>>FIX == i)
                    	{
                			// Interpolates toward the next farther row by the car's row fraction.
                			// For example, a gap of -11 px at fraction 128 adds -1408>>8 = -6.
                			int carY = SCREENHEIGHT-iDBLBufferY+iStuffY[p]
                			        + ((iStuffY[p+1]-iStuffY[p])*(cPlayGame.iCarYFix[cars]&0xFF)>>FIX);

	        				//only cars below the horizon
	                        if (carY >= tunnelAdaptY2+4)
	                        {
	                                tunnelAdaptY = carY-(cPlayGame.I2EnemyCar[0].he);
	                                
	                                // The pixel x is written back to PlayGame for other code to
	                                // use; the lane fraction moves the car between lane points.
	                                cPlayGame.iCarXPixPos[cars] = xs1+
                                                (deltaX*(cPlayGame.iCarXFix[cars]&0xFF)>>FIX);
                                        cPlayGame.I2EnemyCar[cPlayGame.iCarI2[cars]].drawFrame(g,
                                                        cPlayGame.iCarXPixPos[cars]-(cPlayGame.I2EnemyCar[0].dx>>1),
                                        tunnelAdaptY, ro);
	                        }
                    	}
                	}
            	}

                xs1 += deltaX;
            }
            // Tunnel rows draw the walls and roof frame. iLastTunnel means the previous, nearer
            // row was also a tunnel, so its corners are joined to this row's corners.
            if (iTunnel[iRoadCounterShifted1+p] != 0)
            {
	            	if (p==0)
	            	{
	            		iInTunnel = 1;
	            	}

                	g.setColor(127, 127, 127);
                    g.setClip(0,0,SCREENWIDTH, SCREENHEIGHT);

                    // iTunnelH falls linearly from the full screen height at the buffer bottom
                    // toward the horizon. For example, with height 160, horizon 100 and a row 30
                    // px up: 160-30*160/71 = 93.
                    int iTunnelY = -iDBLBufferY+iStuffY[p];
                	
                    int iTunnelH = -iTunnelY;
                    iTunnelH = SCREENHEIGHT-
                    iTunnelH*SCREENHEIGHT/
                                (SCREENHEIGHT-tunnelAdaptY2+9+2);

                    int iTunnelW = TUNNELSIZE;
                	// Two walls TUNNELSIZE wide outside the lane edges, plus a roof bar of the
                	// same thickness spanning both.
                	g.fillRect(iStuffX1[p]- iTunnelW, 
                    		SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
                    		iTunnelW, iTunnelH);
                	
                    g.fillRect(iStuffX5[p], 
                    		SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
                    		iTunnelW, iTunnelH);

                    g.fillRect(iStuffX1[p]-iTunnelW, 
                    		SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH-iTunnelW, 
                      		(iStuffX5[p]+iTunnelW)-(iStuffX1[p]-iTunnelW), iTunnelW);

                    
                    if (iLastTunnel != 0)
	                    {
	                	g.setColor(255, 255, 255);
	                    g.drawLine(iStuffX1[p], 
	                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
	                            iLastX1, iLastY);
	
	                    g.drawLine(iStuffX5[p], 
	                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
			                    iLastX2, iLastY);

	                    // When the farther row sits inside the nearer one, triangle sprites fill
	                    // the corner gap at the farther floor.
	                    if (iLastX1>iStuffX1[p])
	                    {
	                        I2TriLeft.draw(g, iStuffX1[p], iLastFloorY);
	                    }
	                        
	                    if (iLastX2<iStuffX5[p])
	                    {
	                        I2TriRight.draw(g, iStuffX5[p]-6, iLastFloorY);
	                    }
	                    }
	                    
                    else
	                   {
                        // Where the farther row is not tunnel, this row is the entrance and gets a
                        // black outline.
                        g.setColor(0, 0, 0);
                    g.drawLine(iStuffX1[p], 
                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
                            iStuffX5[p], 
                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH);
	                    
                    g.drawLine(iStuffX1[p],
                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
                            iStuffX1[p], SCREENHEIGHT-iDBLBufferY+iStuffY[p]-1);
                    g.drawLine(iStuffX5[p], 
                            SCREENHEIGHT-iDBLBufferY+iStuffY[p]-iTunnelH, 
   		                    iStuffX5[p], SCREENHEIGHT-iDBLBufferY+iStuffY[p]-1);
                	}
                    iLastX1 = iStuffX1[p];
                    iLastX2 = iStuffX5[p];

                    iLastY = SCREENHEIGHT - 
                    iDBLBufferY+iStuffY[p]-iTunnelH;
                    iLastFloorY = iLastY + iTunnelH;

                    iLastTunnel = 1;

	                    //light on every second tunnel row
	                    if (((iRoadCounterShifted1+p)&1) == 0)
                        I2TunnelLight.draw(g, 
                            ((iLastX1+iLastX2)>>1) - 
                            iTunnelLightHalfWi,
	                            iLastY);
            }
            else
            	iLastTunnel = 0;
            
            // A lap only counts once the second checkpoint row has come into view.
            if (((iRoadCounterShifted1+p)%iRoadLength) == SECONDCHECKPOINT)
            {
            	bFirstLapStarted = true;
            }
            
            // A gate is drawn at track row 0, and in arcade mode also at SECONDCHECKPOINT.
            if ((iRoadCounterShifted1+p)%iRoadLength == 0 ||
                    (bArcade) && ((iRoadCounterShifted1+p)%iRoadLength == SECONDCHECKPOINT))
            {
            	
            	// Lap timing runs only while the start line is the nearest row. Clearing the flag
            	// makes later frames on that row skip the reset.
            	if (!bArcade && p==0)
            	{
                	if (bFirstLapStarted && (iBestLap>iTime||iBestLap==0))
                	{
                		iBestLap = iTime;
                	}
                	if (bFirstLapStarted)
                		iTime = 0;
                	bFirstLapStarted = false;
            	}

                g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                
                // The gate is 18 px taller for each row nearer: 18 at p=8 and 162 at p=0.
                int cpH = (9-p)*18;
                int cpX1 = iStuffX1[p];
                int cpX2 = iStuffX5[p];
                int cpY1 = SCREENHEIGHT-iDBLBufferY+iStuffY[p] - cpH;
                int cpY2 = SCREENHEIGHT-iDBLBufferY+iStuffY[p];
                
                // Three shades, each offset by a pixel, give the posts and the bar a bevel.
                g.setColor(115,115,115);
                g.drawLine(cpX1,cpY1,cpX1,cpY2);
                g.drawLine(cpX2,cpY1,cpX2,cpY2);
                g.drawLine(cpX1,cpY1,cpX2,cpY1);

                g.setColor(64,64,64);
                g.drawLine(cpX1 - 1,cpY1 - 1,cpX1 - 1,cpY2);
                g.drawLine(cpX2 - 1,cpY1 + 1,cpX2 - 1,cpY2);
                g.drawLine(cpX1,cpY1 - 1,cpX2,cpY1 - 1);

                g.setColor(145,145,145);
                g.drawLine(cpX1 + 1,cpY1 + 1,cpX1 + 1,cpY2);
                g.drawLine(cpX2 + 1,cpY1,cpX2 + 1,cpY2);
                g.drawLine(cpX1 + 1,cpY1 + 1,cpX2 - 1,cpY1 + 1);

                I2Checkpoint.drawFrame(g, (cpX1 + cpX2 - I2Checkpoint.dx)>>1,
                        cpY1 - (I2Checkpoint.dy>>1), ro);
            }
        }

        //Enemy Cars just behind the current row
        for (int cars = 0; cars<cPlayGame.ENEMIECARS; cars++)
    	{
            // Cars one row behind the player are drawn at the bottom, rising by their row
            // fraction. They use the nearest row's lane start, and deltaX is left over from p = 0.
            if (cPlayGame.iCarYFix[cars]>>FIX == (iRoadCounter>>FIX)-1)
            {
                tunnelAdaptY = SCREENHEIGHT-
                        (cPlayGame.I2EnemyCar[0].he*(cPlayGame.iCarYFix[cars]&0xFF)>>FIX);

                cPlayGame.iCarXPixPos[cars] = iStuffX1[0]+
                        deltaX*(cPlayGame.iCarXFix[cars]>>FIX);
                cPlayGame.I2EnemyCar[cPlayGame.iCarI2[cars]].drawFrame(g,
                        cPlayGame.iCarXPixPos[cars]-(cPlayGame.I2EnemyCar[0].dx>>1),
                        tunnelAdaptY, LOD-1);
            }
    	}
    	
    	
        //explosion is drawn behind the player car
        cPlayGame.drawExplosion(g);

        // The player car is centred on iXCarFix, lifted by iWobbleUp, with its frame picked by the
        // integer part of the steering value.
        cPlayGame.I2Car.drawFrame(g, (cPlayGame.iXCarFix>>FIX)-(cPlayGame.I2Car.dx>>1),
        		SCREENHEIGHT-cPlayGame.I2Car.he-2 - cPlayGame.iWobbleUp, cPlayGame.iSteeringWheelFix>>FIX);
        
        
     // bit 0 rain, bit 1 snow
    	iWeather = iWet[iRoadCounter>>FIX];

    	//no weather inside a tunnel
    	if (iInTunnel == 0)
    	{
	    	// The block keeps running while intensity remains, so the rain fades out. At target
	    	// 180 it takes 12 frames to ramp up by 15s.
	    	if ((iWeather&1)==1 || PRAININTENSITY > 0)
	    	{
	    		if (PRAININTENSITY< RAININTENSITY && (iWeather&1)==1 )
	    			PRAININTENSITY += 15;
	    		if ((iWeather&1)!=1 && PRAININTENSITY > 0)
	    			PRAININTENSITY -= 15;

	    		for (int iR = 0; iR < RAINDROPS; iR++)
	    		{
	    			if (iRainDropI[iR] != 0)
	    			{
	    				I2Rain.drawFrame(g, iRainDropx[iR],
	    						iRainDropy[iR], iRainDropI[iR]-1);
	    				iRainDropI[iR]++;
	    				if (iRainDropI[iR] == 5)
	    					iRainDropI[iR] = 0;
	    			}
	    			else
	    			{
	    				// Each free slot spawns with chance PRAININTENSITY/256, about 70% at 180.
	    				if ((random.nextInt()&0xFF) < PRAININTENSITY)
	    				{
	    					// >>>1 makes the random value non-negative, so the modulo gives an
	    					// on-screen coordinate.
	    					iRainDropx[iR] = (random.nextInt()>>>1) % SCREENWIDTH;
	    					iRainDropy[iR] = (random.nextInt()>>>1) % SCREENHEIGHT;
	    					iRainDropI[iR] = 1;
	    				}
	    			}
	    		}

	    		
	            g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);

	            g.setColor(155,184,202);
	    		// PRAININTENSITY>>3 fresh random streaks per frame, e.g. 22 at 180.
	    		for (int iR = 0; iR < PRAININTENSITY>>3; iR++)
	    		{
	    			int xj = (random.nextInt()>>>1) % SCREENWIDTH;
	    			int yj = (random.nextInt()>>>1) % SCREENHEIGHT;
	    			g.drawLine(xj, yj, xj+10, yj+12);
	    		}
	    	}

	    	if ((iWeather&2)==2 || PSNOWINTENSITY > 0)
	    	{
	    		// Snow rises by 6 and falls by 8, so from 180 it takes 30 frames in and about 23
	    		// frames out.
	    		if (PSNOWINTENSITY< SNOWINTENSITY && (iWeather&2)==2 )
	    			PSNOWINTENSITY += 6;
	    		if ((iWeather&2)!=2 && PSNOWINTENSITY>0)
	    			PSNOWINTENSITY -= 8;
    			g.setColor(255,255,255);
	            g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);

	    		for (int iR = 0; iR < SNOWFLAKES; iR++)
	    		{
	    			if (iSnowFlakeI[iR] != 0)
	    			{
	    				// Side length age>>1 gives 0,1,1,2,2,3,3 over ages 1..7, so a flake grows
	    				// while falling one pixel per frame.
	    				g.fillRect(iSnowFlakex[iR],
	    						iSnowFlakey[iR], iSnowFlakeI[iR]>>1, iSnowFlakeI[iR]>>1);
	    				iSnowFlakey[iR]++;
	    				iSnowFlakeI[iR]++;
	    				if (iSnowFlakeI[iR] == 8)
	    					iSnowFlakeI[iR] = 0;
	    			}
	    			else
	    			{
	    				if ((random.nextInt()&0xFF) < PSNOWINTENSITY)
	    				{
	    					iSnowFlakex[iR] = (random.nextInt()>>>1) % SCREENWIDTH;
	    					iSnowFlakey[iR] = (random.nextInt()>>>1) % SCREENHEIGHT;
	    					iSnowFlakeI[iR] = 1; 
	    				}
	    			}
	    		}
	    		// PSNOWINTENSITY/6 extra 2x2 specks, e.g. 30 at 180.
	    		for (int iR = 0; iR < PSNOWINTENSITY/6; iR++)
	    		{
	    			int xj = (random.nextInt()>>>1) % SCREENWIDTH;
	    			int yj = (random.nextInt()>>>1) % SCREENHEIGHT;
	    			g.fillRect(xj, yj, 2, 2);
	    		}
	    	}
    	}
    	frames++;
    }

    /**
     * Drops every road set image so the memory can be reclaimed before new sets are loaded;
     * collection runs after each set.
     */
    private void freeRoadSets()
    {
        I2g5 = null;
        I2g7 = null;
        I2g9 = null;
        I2g11 = null;
        int i = 0;
        int a = 0;
        for (i = 0; i<ROADSETS; i++)
        {
	         for (a = 0; a<(NOFROWS); a++)
	         {
	         	ILeft11[a][i] = null;
	         	IRight11[a][i] = null;
	         	ILeft9[a][i] = null;
	         	IRight9[a][i] = null;
	         	ILeft7[a][i] = null;
	         	IRight7[a][i] = null;
	         	ILeft5[a][i] = null;
	         	IRight5[a][i] = null;
	         }
	         System.gc();
	    }
    }

    
    /**
     * Loads the ground tiles and all eight edge tables for road type gs. The tile fields are
     * shared, so only the last set's tiles remain, while the edge tables keep each set in column
     * gs.
     */
    void loadRoadSet(int gs)
    {
            I2g5 = new Image2("/gfx/g5_" + gs +".png", 1, 1, true);
            I2g7 = new Image2("/gfx/g7_" + gs +".png", 1, 1, true);
            I2g9 = new Image2("/gfx/g9_" + gs +".png", 1, 1, true);
            I2g11 = new Image2("/gfx/g11_" + gs +".png", 1, 1, true);

            iGetRoad = gs;
	    	loadRGGR(11, false, gs, ILeft11);
	    	loadRGGR(11, true, gs, IRight11);
	    	loadRGGR(9, false, gs, ILeft9);
	    	loadRGGR(9, true, gs, IRight9);
	    	loadRGGR(7, false, gs, ILeft7);
	    	loadRGGR(7, true, gs, IRight7);
	    	loadRGGR(5, false, gs, ILeft5);
	    	loadRGGR(5, true, gs, IRight5);
	        System.gc();
    }

    /**
     * Cuts a vertical strip of NOFROWS frames, each rgH tall, into separate images. Frame i has
     * width WIDTHOFRGGR-ID*DIFF, with ID folding 0..8 into 0..4..0; for example i=6 gives 29-6 =
     * 23.
     */
    void loadRGGR(int rgH, boolean rRg, int gs, Image[][] z)
    {
        Image im = null;
        String s;
        if (rRg)
        	s = "/gfx/rg" + rgH + "_" + gs + ".png";
        else
        	s = "/gfx/gr" + rgH + "_" + gs + ".png";
        try
        {
            im = Image.createImage(s);
        }
        catch(Exception e) { System.out.println("Image: "+" Load Error: " + s);}

        //cut the strip into one image per curve step
        Graphics g;
        for(int i = 0; i<NOFROWS; i++)
        {
        	int ID = i;
        	if (ID>4) ID = 8-ID;
            z[i][gs] = Image.createImage(WIDTHOFRGGR-ID*DIFF, rgH);
            g = z[i][gs].getGraphics();
            // Drawing at -i*rgH brings frame i to the top, and the new image's size clips off the
            // rest.
            g.drawImage(im, 0, -i*rgH, 0);
        }
        im = null;
        System.gc();
    }


    /**
     * The old arrays are released and collected before allocation, so old and new tracks never
     * both sit in memory.
     */
    private void initTrack(int iLength)
    {
            iTunnel = null;
            iRoad = null;
            iHeight = null;
            iStuff = null;
            iWet = null;
            iRoadType = null;
            System.gc();
            iTunnel = new byte[iLength];
            iRoad = new byte[iLength];
            iHeight = new byte[iLength];
            iStuff = new byte[5][iLength];
            iWet = new byte[iLength];
            iRoadType = new byte[iLength];
    }


    /**
     * Unpacks each track word into iRoadProperties consecutive rows and loads what the track uses.
     * With 100 words and factor 2 it builds 218 rows; bi wraps, so rows 200..217 repeat words
     * 0..8.
     */
    void expandTrack(int iRoadProperties)
    {
        freeRoadSets();
        int i = 0;
        for ( i = 0; i < STUFFS; i++)
             I2Stuff[i] = null;
        I2House1 = null;
        I2House2 = null;
        System.gc();
        
        iStuffnRoadLoad = 0;
        
        int i1 = 0;
        int bi=0;
        int iLengthx2 = iRoadLength*iRoadProperties+NOFROWS*2;
        initTrack(iLengthx2);
        // Word layout: bits 0-1 weather, bit 2 tunnel, bits 3-5 curve, bits 6-8 height, bits 9-28
        // five 4-bit obstacle codes, bits 29-30 road type.
        for (i = 0; i<iLengthx2; i++)
        {
        	iTunnel[i1] = (byte)((iTrack[bi]>>2)&1);
        	iRoad[i1] = (byte)(((iTrack[bi]>>3)&7)+1);
        	iHeight[i1] = (byte)(((iTrack[bi]>>6)&7)-4);
        	iWet[i1] = (byte)((iTrack[bi]&3));
        	
        		// Obstacles go only on the first row of each group; the other rows stay 0, which
        		// means empty.
        		if ((i%iRoadProperties)==0)
		        {
		        	iStuff[0][i1] = (byte)((iTrack[bi]>>9)&15);
		        	iStuff[1][i1] = (byte)((iTrack[bi]>>13)&15);
		        	iStuff[2][i1] = (byte)((iTrack[bi]>>17)&15);
		        	iStuff[3][i1] = (byte)((iTrack[bi]>>21)&15);
		        	iStuff[4][i1] = (byte)((iTrack[bi]>>25)&15);
		            iStuffnRoadLoad |= 1<<(iStuff[0][i1] + 8);
		            iStuffnRoadLoad |= 1<<(iStuff[1][i1] + 8);
		            iStuffnRoadLoad |= 1<<(iStuff[2][i1] + 8);
		            iStuffnRoadLoad |= 1<<(iStuff[3][i1] + 8);
		            iStuffnRoadLoad |= 1<<(iStuff[4][i1] + 8);
		        }
	        	iRoadType[i1] = (byte)((iTrack[bi]>>29)&3);
                    
                iStuffnRoadLoad |= 1<<iRoadType[i1];

                i1++;

                // bi moves to the next word after the last row of each group.
                if (i%iRoadProperties == iRoadProperties-1)
                {
	                bi++;
	                bi %= iRoadLength;
                }
        	}
        // 1<<9+i parses as 1<<(9+i), the bit for obstacle code i+1, which uses slot i.
        for (i = 0; i<STUFFS; i++)
             if ((iStuffnRoadLoad&(1<<9+i))>0)
                    I2Stuff[i] = new Image2("/gfx/stuff" + (i+1) + ".png", LOD, 1, true);
        I2House1 = null;
        I2House2 = null;
        System.gc();

        // Bits 0..6 are tested, but only 0..3 can be set above. Later road types overwrite
        // iStuffWi and the house images, so the highest type loaded decides them.
        for (i = 0; i<7; i++)
        if ((iStuffnRoadLoad&(1<<i))>0)
        {
            loadRoadSet(i);
            iStuffWi = ILeft11[0][i].getWidth();

            if (i==0)
            {
                I2House1 = new Image2("/gfx/house1.png", 1, 1, true);
                // For road type 0 the second house depends on the level: 1, 4 and 7 each get their
                // own, and other levels get none.
                if (cPlayGame.level == 1)
                    I2House2 = new Image2("/gfx/house1a.png", 1, 1, true);
                if (cPlayGame.level == 4)
                    I2House2 = new Image2("/gfx/house1b.png", 1, 1, true);
                if (cPlayGame.level == 7)
                    I2House2 = new Image2("/gfx/house1c.png", 1, 1, true);
            }
            if (i==1)
            {
                I2House1 = new Image2("/gfx/house2.png", 1, 1, true);
                I2House2 = null;
            }
            if (i==2)
            {
                I2House1 = new Image2("/gfx/house3.png", 1, 1, true);
                I2House2 = null;
            }

        }
        // The length now counts rows, e.g. 100 words becomes 200 rows with the second checkpoint
        // at row 66.
        iRoadLength *= iRoadProperties;
        //second checkpoint at a third of the track
        SECONDCHECKPOINT = iRoadLength/3;
    }

    /**
     * Converts a signed byte to its unsigned value, e.g. -1 becomes 255.
     */
    int bToi(byte b)
    {
        return (b<0?b+256:b);
    }

    /**
     * Resets race timing, weather and position, reads track l (1-based) from the track resource,
     * expands it and picks a sky. PlayGame's draw flag is false for the whole load.
     */
    public void loadLevel(int l)
    {
	    cPlayGame.draw = false;
		PRAININTENSITY = 0;
		PSNOWINTENSITY = 0;
	    if (bArcade)
	    	iTime = STARTTIME;
	    else 
	    	iTime = 0;
	    iCheckpointsDone = 0;
	    iRoadCounter = 0;
	    bFirstLapStarted = false;

	    iTrack  = null;
	    System.gc();


        byte b[] = new byte[80];
        int lIAdr = 0;
        InputStream is = getClass().getResourceAsStream("/level/trackclu.clu");
        int j, i1, i2;
        try
        {
            // Each level record is 482 bytes: a 2-byte length plus six 80-byte blocks.
            is.skip((482)*(l-1));
            i1 = is.read(b,0,2);
            // Little-endian length, e.g. bytes 0x64,0x00 give 100.
            iRoadLength = bToi(b[0])+(bToi(b[1])<<8);
            iTrack = new int[iRoadLength];

            for (j=0; j<6;j++)
            {
                i1 = is.read(b,0,80);
                i2=0;
                // Each 80-byte block gives up to 20 little-endian words, so one record holds at
                // most 120. Reading stops at iRoadLength, and i1>3 requires a whole word.
                while (i1>3 && lIAdr<iRoadLength)
                {
                	iTrack[lIAdr] = bToi(b[i2+3])<<24 | 
                	bToi(b[i2+2])<<16 | 
                	bToi(b[i2+1])<<8 | 
                	bToi(b[i2]);
                    i2+=4;
                    i1-=4;
                    lIAdr++;
                }
            }
            is.close();
        }
        catch(Exception e)
        {
        	System.out.println("ERROR: chargement Level "+l);
			System.out.println("Exception:"+e);
        }
        is=null;
        b=null;
        System.gc();

        // Factor 2: each stored word becomes two road rows.
        expandTrack(2);
        
		bNoCloud = true;
        I2Sky = null;
        System.gc();

        // Levels with l%3 == 2 get sky_02, matching paint hiding the cloud on those levels.
        if (l%3 == 2)
            I2Sky = new Image2("/gfx/sky_02.png", 1, 1, true);
        else
            I2Sky = new Image2("/gfx/sky.png", 1, 1, true);
		bNoCloud = false;
	    cPlayGame.draw = true;

    }
}
