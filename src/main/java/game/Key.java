/*
 * Keeps one boolean per tracked key code, set by keyPressed and cleared by keyReleased for the
 * same code. Callers may also clear a flag themselves to consume a press. Codes 48 to 57, the
 * characters '0' to '9', index key_num directly.
 */
package game;

//------------------------------------------------------------------------------

public class Key
{
	boolean up = false;
	boolean down = false;
	boolean left = false;
	boolean right = false;
	
	boolean menu_left = false;
	boolean menu_right = false;

	/**
	 * Ten slots, one for each digit code from 48 to 57.
	 */
	boolean key_num[] = new boolean[10];

//------------------------------------------------------------------------------

	public Key()
	{
		for(int i=0;i<10;i++) { key_num[i] = false; }
	}

//------------------------------------------------------------------------------

	public void keyPressed(int keyCode)
	{
		// Prints every raw code to the console before mapping it.
		System.out.println(keyCode);
		
		if (keyCode == 1) up = true;
		if (keyCode == 6) down = true;
		if (keyCode == 2) left = true;
		if (keyCode == 5) right = true;
		if (keyCode == 20 || keyCode == 21) menu_left = true;
		if (keyCode == 22) menu_right = true;
		
		// A code that is neither listed above nor in this range changes no flag.
		if (keyCode >= 48 && keyCode <= 57)
		{
			key_num[(keyCode-48)] = true;
		}
		
	}

//------------------------------------------------------------------------------

	public void keyReleased(int keyCode)
	{
		if (keyCode == 1) up = false;
		if (keyCode == 6) down = false;
		if (keyCode == 2) left = false;
		if (keyCode == 5) right = false;

		if (keyCode == 20 || keyCode == 21) menu_left = false;
		if (keyCode == 22) menu_right = false;
		
		if (keyCode >= 48 && keyCode <= 57)
		{
			key_num[(keyCode-48)] = false;
		}
	}

//------------------------------------------------------------------------------
}
