package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyboardTest
{
    private final Key key = new Key();
    /**
     * The last name argument 3 is the maximum length, as the AAA case below shows.
     */
    private final Keyboard board = new Keyboard(176, 208, 36, 67, 142, 120, 62, 131, key, "", 3, null);

    /** Moves with the arrows given as key codes, then presses USE; returns what the board says. */
    private boolean type(int... moves)
    {
        for (int move : moves)
        {
            // Press, run and release, so that each arrow moves the cursor by one cell only.
            key.keyPressed(move);
            board.run();
            key.keyReleased(move);
        }
        // menu_left is USE. run returns false when USE lands on End.
        key.menu_left = true;
        return board.run();
    }

    @Test
    public void cursorWrapsAtEachEdge()
    {
        type(Phone.LEFT);                   // column 0 wraps to column 6: G
        type(Phone.RIGHT);                  // and back: A
        type(Phone.UP, Phone.RIGHT);        // row 0 wraps to row 3: W
        assertEquals("GAW", board.name);
        board.name = "";
        type(Phone.DOWN);                   // row 3 wraps to row 0: B
        assertEquals("B", board.name);
    }

    @Test
    public void cursorSkipsOverTheTwoCellEnd()
    {
        assertTrue(type(Phone.UP, Phone.LEFT, Phone.LEFT));   // End, then column 4 of row 3: Z
        assertEquals("Z", board.name);
        assertFalse(type(Phone.RIGHT));     // onto End
        assertTrue(type(Phone.RIGHT));      // past End to column 0: V
        assertEquals("ZV", board.name);
        assertFalse(type(Phone.LEFT));      // onto End from column 0
    }

    @Test
    public void nameStopsAtMaximumLengthAndEraseOnEmptyDoesNothing()
    {
        // Five USE presses on A add only three letters.
        for (int i = 0; i < 5; i++) type();
        assertEquals("AAA", board.name);
        for (int i = 0; i < 5; i++)
        {
            // menu_right erases the last letter. Erasing an empty name leaves it empty.
            key.menu_right = true;
            board.run();
        }
        assertEquals("", board.name);
        type(Phone.RIGHT);
        assertEquals("B", board.name);
    }
}
