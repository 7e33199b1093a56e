/*
 * Loads one image resource and treats it as a grid of px by py equal cells, each dx by dy pixels,
 * so one sheet can hold several frames. The constructor loads it only when asked, and every draw
 * call retries the load while loaded is false. Drawing clips to a single cell and shifts the whole
 * sheet so that the chosen cell lands at the given point.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//------------------------------------------------------------------------------

public class Image2
{


//------------------------------------------------------------------------------
    public Image	im;
    public boolean	loaded;
    private String	name;
 	
	private int		px = 1;	// how many images in x direction
	private int		py = 1;
	
	public int		wi = 0;
	public int		he = 0;
    public int		dx = 1;
    public int		dy = 1;
    
    private int		animFrame = 0;
    private int		dAnimFrame = 1;

//------------------------------------------------------------------------------
    public Image2(String s, int xpictures, int ypictures, boolean load)
    {
    	name = s;
    	
    	px = xpictures;
    	py = ypictures;
  
    
    	im = null;

		loaded = false;
		if (load) load();
    }

//------------------------------------------------------------------------------
    public boolean load()
    {
		// Load it!
		try
		{
			im = Image.createImage(name);
	    	
	    	wi = im.getWidth();
	    	he = im.getHeight();
    
    		// Cell size comes from integer division, so a sheet 301 pixels wide split into 3
    		// columns gives dx = 100.
    		dx = (wi)/px;
	    	dy = (he)/py;

			loaded = true;

		} // try
		catch (Exception e)
		{
			System.out.println("ERROR: chargement d'Image: " + name);
			// After a failed load, im stays null and loaded stays false, so draw calls return
			// without drawing until a later retry succeeds.
			loaded = false;
		}
    	
    	return loaded;
    }

//------------------------------------------------------------------------------
    public void draw(Graphics g)
    {
    	if (!loaded) load();
 
    	if (!loaded) return;
    	
    	// Centres one cell on a fixed 176 by 208 area; with dx = 100 the left edge is (176-100)>>1
    	// = 38.
    	int x = (176-dx) >> 1;
		int y = (208-dy) >> 1;
		     	

	   	g.setClip(x, y,dx,dy);		
	
		g.drawImage(im, x,y,0);
    }
    
//------------------------------------------------------------------------------
    public void draw(Graphics g,int x,int y)
    {
    	if (!loaded) load();
 
    	if (!loaded) return;
    	
    	// Uses animFrame, which no code here changes from 0, so this draws the first cell.
    	int a = this.animFrame;
    	    
	   	g.setClip(x, y,dx,dy);		

		int ax = a%px;
		if (ax < 0) ax = -ax;

		int ay = a/px;

		int xd2 = (x-(ax*dx));
		int yd2 = (y-(ay*dy));

		g.drawImage(im, xd2,yd2,0);

    }
    
//------------------------------------------------------------------------------
    public void drawFrame(Graphics g,int x,int y, int a)
    {
    	if (!loaded) load();
 
    	if (!loaded) return;
    	
	   	g.setClip(x, y,dx,dy);		

		// Frame a maps to column a%px and row a/px; with px = 3, frame 4 is column 1, row 1.
		int ax = a%px;
		if (ax < 0) ax = -ax;

		int ay = a/px;

		int xd2 = (x-(ax*dx));	// Corrdinates for the top-left of image (ie if the tile we want is cell 1 - the top left coord is x-1xdx)
		int yd2 = (y-(ay*dy));

		// The clip hides the rest of the sheet and stays set on g afterwards; frame 2 with dx =
		// 100 at x = 50 puts the sheet at -150, so only sheet pixels 200 to 299 show.
		g.drawImage(im, xd2,yd2,0);

    }

//------------------------------------------------------------------------------
    public void deLoad()
    {
    	im = null;
    	loaded = false;
    }

//------------------------------------------------------------------------------
}
