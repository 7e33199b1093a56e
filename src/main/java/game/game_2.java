package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet that the phone's runtime loads: it shows the one GameScreen,
// which runs the menus and the game, and ends when Quit is chosen


//--------------------------------------------------------------
public class game_2 extends MIDlet
{

GameScreen screen = null;

//---------------------------------------------
protected void startApp()
{
	// startApp can run again after a pause, so the screen is built only once and a resumed game
	// keeps its state.
	if (screen == null) screen = new GameScreen(this);
	Display.getDisplay(this).setCurrent(screen);
}

//---------------------------------------------
protected void pauseApp()
{
}

//---------------------------------------------
protected void destroyApp(boolean unconditional)
{
}

//---------------------------------------------
public void quit()
{
	// The host does not call destroyApp after notifyDestroyed, so it is called here first.
	destroyApp(true);
	notifyDestroyed();
}

} // game_2
