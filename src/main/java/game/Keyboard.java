/*
 * Runs an on-screen letter board for typing a name: a 7-column by 4-row grid holds A to Z in its
 * first 26 cells, and an End button spans the last two cells of the bottom row. Input code sets
 * direction and softkey flags on the shared Key object. Each call to run consumes those flags
 * once, moves the cursor and edits name. paint then draws the grid, the softkey labels, a box
 * around the cursor cell and the current name through the font object. run returns false once End
 * is chosen, so the caller keeps calling run and paint until then.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Keyboard
{
    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    int BOARDX1;
    int BOARDY1;
    int BOARDX2;
    int BOARDY2;
    int namex;
    int namey;

    /**
     * run clears each flag it acts on, so one press moves or types exactly once however long the
     * flag stays read.
     */
    private Key key; // A reference to the keys pressed
    private font myfont; // A reference to the font class
    private int maxlength; // Maximum length of the string that can be entered

    // Cursor column and row on the board
    private int xpos = 0;

    /**
     * Cursor row, kept in 0 to 3 by wrapping; xpos is likewise kept in 0 to 6.
     */
    private int ypos = 0;
    /**
     * Text typed so far; starts empty and gains a letter only while shorter than maxlength.
     */
    public String name = "";
    // The back buffer, holds the background

    private Image2 back = null;

    public Keyboard(
            int SCREENWIDTH,
            int SCREENHEIGHT,
            int BOARDX1,
            int BOARDY1,
            int BOARDX2,
            int BOARDY2,
            int namex,
            int namey,
            Key key,
            String name,
            int maxlength,
            font myfont)
    {
        this.key = key;
        this.SCREENWIDTH = SCREENWIDTH;
        this.SCREENHEIGHT = SCREENHEIGHT;
        this.maxlength = maxlength;
        this.BOARDX1 = BOARDX1;
        this.BOARDX2 = BOARDX2;
        this.BOARDY1 = BOARDY1;
        this.BOARDY2 = BOARDY2;
        this.namex = namex;
        this.namey = namey;
        this.myfont = myfont;
    }

    /**
     * Handles one frame of input and returns false only when menu_left is pressed while End is
     * selected; every other call returns true.
     */
    boolean run()
    {
        //USE THE KEYS FOR INPUT
        if (key.left == true)
        {
            key.left = false;
            // The End cell spans columns 5 and 6
            if (xpos == 6 && ypos == 3)
            {
                // From the right half of End, stepping to 5 first makes the decrement land on 4,
                // so End behaves as a single cell.
                xpos = 5;
            }
            xpos--;
            if (xpos < 0)
            {
                xpos = 6;
            }
        }
        if (key.right == true)
        {
            key.right = false;
            if (xpos == 5 && ypos == 3)
            {
                // From the left half of End, -1 makes the increment land on 0, so the cursor wraps
                // to the row start instead of entering End's second column.
                xpos = -1;
            }
            xpos++;

            // Wraps past the last column; for example, right at column 6 of row 2 gives 7, which
            // is reset to 0.
            if (xpos > 6)
            {
                xpos = 0;
            }
        }
        if (key.up == true)
        {
            key.up = false;
            // Vertical moves keep xpos, so entering row 3 from column 5 or 6 selects End.
            ypos--;
            if (ypos < 0)
            {
                ypos = 3;
            }
        }
        if (key.down == true)
        {
            key.down = false;
            ypos++;
            if (ypos > 3)
            {
                ypos = 0;
            }
        }
        if (key.menu_left == true)
        {
            key.menu_left = false;
            if ((xpos == 5 || xpos == 6) && ypos == 3)
            {
                return false; // End selection
            }
            else if (name.length() < maxlength)
            {
                // The cell index becomes a letter, with 65 being 'A': column 2 of row 1 gives 65 +
                // 2 + 7 = 74, which is 'J'. Cells 26 and 27 would fall past 'Z', but the End test
                // above catches them first.
                name = name + "" + (char) (65 + xpos + (ypos * 7));
            }
        }
        if (key.menu_right == true)
        {
            //verwijderd het laatste karakter	
            key.menu_right = false;
            if (name.length() > 0)
            {
                // Drops the last character; on an empty name nothing changes.
                name = name.substring(0, name.length() - 1);
            }
        }
        return true;
    }

    public void paint(Graphics g)
    {
        int i, j;
        // Each cell is xsize/7 wide and ysize/4 high by integer division. xoff and yoff centre a
        // glyph in its cell: a 140 pixel wide board gives 20 pixel cells and xoff = 10 - 9/2 = 6.
        int xsize = (BOARDX2 - BOARDX1);
        int ysize = (BOARDY2 - BOARDY1);
        int cnt = 65;
        int xoff = (xsize / 7) / 2 - (myfont.CHARXSIZE) / 2;
        int yoff = (ysize / 4) / 2 - (myfont.CHARYSIZE) / 2;
        //26 letters, the last 2 cells hold End
        for (j = 0; j < 4; j++)
        {
            for (i = 0; i < 7; i++)
            {
                // Skips the two End cells so that cnt stays in step with the letters 'A' to 'Z'.
                if (!((i == 5 || i == 6) && j == 3))
                {
                    myfont.print(
                            g,
                            BOARDX1 + xoff + (i) * (xsize / 7),
                            BOARDY1 + yoff + (j) * (ysize / 4),
                            "" + (char) cnt);
                    cnt++;
                }
            }
        }
        //Display END text
        myfont.print(
                g,
                BOARDX1 + xoff + (5) * (xsize / 7),
                BOARDY1 + yoff + (3) * (ysize / 4),
                "End");
        //Display Softkeys
        myfont.print(
                g,
                1,
                -1,
                "USE",
                Graphics.BOTTOM);
        // The RIGHT anchor shifts x to SCREENWIDTH minus 7 pixels per character, and the -1 pulls
        // the text one pixel in from the edge; BOTTOM puts y at SCREENHEIGHT - CHARYSIZE - 4, then
        // one pixel higher.
        myfont.print(
                g,
                -1,
                -1,
                "ERASE",
                (Graphics.BOTTOM | Graphics.RIGHT));
        //Display cursor
        g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
        // font.print leaves the clip set to the last glyph's cell, which is why the clip is reset
        // to the full screen just before the cursor lines are drawn.
        g.setColor(0x00, 0x00, 0x00);
        // On either half of End the box is drawn two cells wide from column 5. Every cursor box is
        // raised 2 pixels from the cell grid.
        if (xpos == 5 && ypos == 3 || xpos == 6 && ypos == 3)
        {
            g.drawLine(
                    BOARDX1 + (5) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (5) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (5) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (5) * (xsize / 7) + (xsize / 7 * 2),
                    BOARDY1 + (ypos) * (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (5) * (xsize / 7) + (xsize / 7 * 2),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (5) * (xsize / 7) + (xsize / 7 * 2),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (5) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2,
                    BOARDX1 + (5) * (xsize / 7) + (xsize / 7 * 2),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
        }
        else
        {
            g.drawLine(
                    BOARDX1 + (xpos) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (xpos) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (xpos) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (xpos) * (xsize / 7) + (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (xpos) * (xsize / 7) + (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) - 2,
                    BOARDX1 + (xpos) * (xsize / 7) + (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
            g.drawLine(
                    BOARDX1 + (xpos) * (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2,
                    BOARDX1 + (xpos) * (xsize / 7) + (xsize / 7),
                    BOARDY1 + (ypos) * (ysize / 4) + (ysize / 4) - 2);
        }
        //display entered text
        myfont.print(g, namex, namey, "name " + name);
    }
}
