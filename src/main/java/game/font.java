package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font. Each glyph is drawn by clipping to one cell and shifting the font image so that
 * cell lands at the target point.
 */
public class font
{
    //size of each character, variable so user can adjust
    public int CHARXSIZE = 9;
    public int CHARYSIZE = 12;
    //spacing between 2 chars
    public int CHARXSPACING = 7;
    public int CHARYSPACING = 13;
    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    /**
     * This field is static, so every instance shares the most recently given name.
     */
    private static String fontname;
    private Image font;
    private boolean init = false;
    private int lineWidth = 100;// which char I can display before new line here it is approx screenwidth but it may not be

    public font(int SCREENWIDTH, int SCREENHEIGHT, String fontname)
    {
        this.SCREENWIDTH = SCREENWIDTH;
        this.SCREENHEIGHT = SCREENHEIGHT;
        this.fontname = fontname;
        try
        {
            font = Image.createImage(fontname);
            init = true;
        }
        catch (Exception e)
        {
            // font image could not be loaded
        }
    }

    private int length(String str)
    {
        return CHARXSPACING * (str.length());
    }

    public void print(Graphics dest, int x, int y, String str)
    {
        if (dest == null)
        {
            return;
        }
        if (!init)
        {
            return;
        }
        // Characters other than letters, digits and space keep off = 0 and are drawn as the glyph
        // at offset 0.
        int off, j = 0, xx, yy;
        char ch;
        int len = str.length();
        int dx = x;
        int dy = y;
        for (int i = 0; i < len; i++)
        {
            ch = str.charAt(i);
            off = 0;
            // The font image holds 16 glyphs per row: lowercase from 0, space at 31, uppercase from 32, digits from 64
            if (ch >= 'a' && ch <= 'z')
            {
                off = ch - 'a';
            }
            if (ch >= 'A' && ch <= 'Z')
            {
                off = ch - 'A' + 32;
            }
            if (ch >= '0' && ch <= '9')
            {
                off = ch - '0' + 64;
            }
            if (ch == ' ')
            {
                off = 31;
            }
            // For example, 'C' gives off = 34, which is column 2, row 2, so the image is shifted
            // by 18 and 24 pixels.
            xx = (off % 16) * CHARXSIZE;
            yy = (off / 16) * CHARYSIZE;
            dest.setClip(dx, dy, CHARXSIZE, CHARYSIZE);
            dest.drawImage(font, dx - xx, dy - yy, 0);
            dx += CHARXSPACING;
            j++;
            // Text wraps to a new line after every lineWidth characters.
            if (j == lineWidth)
            {
                j = 0;
                dy += CHARYSPACING;
                dx = x;
            }
        }
    }

    public void printMiddle(Graphics dest, int y, String str)
    {
        // Centres the text using CHARXSPACING as the advance width. The glyph width is not used.
        int x = (SCREENWIDTH - str.length() * CHARXSPACING) / 2;
        print(dest, x, y, str);
    }

    public void print(Graphics dest, String[] str, int yoffset)
    {
        int length = str.length;
        int height = CHARYSPACING;
        // Centres the block of lines vertically. For example, 3 lines of 13 pixels on a 208-pixel
        // screen start at (208 - 39) / 2 = 84, plus yoffset.
        int y = (((SCREENHEIGHT - (length * height)) >> 1) + yoffset);
        for (int i = 0; i < length; i++)
        {
            printMiddle(dest, y, str[i]);
            y = y + height;
        }
    }

    public void print(Graphics dest, String[] str)
    {
        print(dest, str, 0);
    }

    //**********************************
    //***New utility functions combining others
    //**********************************

    public void print(Graphics dest, int x, int y, String str, int anchor)
    {
        int xoffset = 0;
        int yoffset = 0;
        if ((anchor & Graphics.RIGHT) != 0)// places the object according to the anchor with the appropriate displacement
        {
            // With RIGHT, x is relative to the point where the text would end at the screen edge.
            // For example, "ERASE" is 35 pixels wide, so on a 176-pixel screen x = -1 draws from
            // 140.
            xoffset = (SCREENWIDTH - length(str));
        }
        if ((anchor & Graphics.BOTTOM) != 0)
        {
            // With BOTTOM, y is relative to a line 4 pixels above the lowest full glyph row.
            yoffset = (SCREENHEIGHT - CHARYSIZE - 4);
        }
        print(dest, xoffset + x, yoffset + y, str);
    }
}
