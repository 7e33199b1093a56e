/*
 * Starts the whole game on the headless Phone and walks its menus with key presses. GameScreen's
 * private MENU, iMenu, iCar, iTrack and iAbout are read through reflection to see where each key
 * led. The MENU values seen here are 2 for the main menu, 5 for car select and 6 for track select,
 * while Help and About show their own item number. Each test begins from an empty record store,
 * except the track test, which saves a progress record before start. tearDown leaves the game
 * through its menus so that its thread ends.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
    private Phone phone;

    @After
    public void tearDown() throws Exception
    {
        // phone.screen is null when a test failed before start returned, and then there is no game
        // to stop.
        if (phone != null && phone.screen != null) phone.stop();
    }

    private int field(String name) throws Exception
    {
        // The fields are private, so they are read by name through reflection and unboxed.
        return ((Integer) Phone.get(phone.screen, name)).intValue();
    }

    @Test
    public void startShowsIntroReadsStoreAndReachesMenu() throws Exception
    {
        phone = Phone.fresh().start();
        assertSame(phone.screen, Display.getDisplay(phone.midlet).getCurrent());
        // The intro has already been painted more than 20 times by the time the menu is reached.
        assertTrue(phone.screen.frames > 20);
        Store store = new Store("speed");
        // On an empty store the game writes its defaults at start: no tracks done, "AAA" in the
        // last of the nine name slots (indices 0 to 8), and 999 as the best time.
        assertEquals("0", store.getRecord("lapsdone")[0]);
        assertEquals("AAA", store.getRecord("HiPseudo8")[0]);
        assertEquals(999, phone.screen.iBestTime[0]);
    }

    @Test
    public void menuScrollsSkippingOptionsShowsHelpAndAboutAndQuits() throws Exception
    {
        phone = Phone.fresh().start();
        // Moving right skips item 2 and wraps from 5 back to 0. Moving left visits the same items
        // in reverse.
        int[] right = {1, 3, 4, 5, 0};
        for (int i = 0; i < right.length; i++)
        {
            phone.key(Phone.RIGHT);
            assertEquals(right[i], field("iMenu"));
        }
        int[] left = {5, 4, 3, 1, 0};
        for (int i = 0; i < left.length; i++)
        {
            phone.key(Phone.LEFT);
            assertEquals(left[i], field("iMenu"));
        }

        // Help (3) has four pages and About (4) three; each then returns to the menu
        for (int item = 3; item <= 4; item++)
        {
            while (field("iMenu") != item) phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            // Help (item 3) gives 7 - 3 = 4 pages, and About (item 4) gives 3.
            int pages = 7 - item;
            for (int page = 1; page <= pages; page++)
            {
                assertEquals(item, phone.menu());
                phone.key(Phone.SOFT_LEFT);
                if (page < pages) assertEquals(page, field("iAbout"));
            }
            assertEquals(2, phone.menu());
        }

        phone.key(Phone.RIGHT);
        assertEquals(5, field("iMenu"));
        // The MIDlet context exists while the game runs. Quit destroys the MIDlet, and the context
        // then reads null.
        assertNotNull(MIDletBridge.getMIDletContext(phone.midlet));
        phone.key(Phone.FIRE);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(phone.midlet) == null);
    }

    @Test
    public void carSelectSlidesWrapsLocksAndLeads() throws Exception
    {
        phone = Phone.fresh().start();
        // OK on item 0 opens car select.
        phone.key(Phone.FIRE);
        assertEquals(5, phone.menu());
        int[] cars = {1, 2, 0};
        for (int car : cars)
        {
            phone.key(Phone.LEFT);
            // Reads iCar only after MENU is back at 5. Pressing left steps the car 0, 1, 2 and
            // back to 0.
            Phone.waitFor(() -> phone.menu() == 5);
            assertEquals(car, field("iCar"));
        }
        // Right from car 0 wraps to car 2.
        phone.key(Phone.RIGHT);
        Phone.waitFor(() -> phone.menu() == 5);
        assertEquals(2, field("iCar"));

        // no track is unlocked yet, so cars 1 and 2 are locked
        phone.key(Phone.FIRE);
        // OK on a locked car leaves car select open, and SOFT_RIGHT backs out to the main menu.
        assertEquals(5, phone.menu());
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, phone.menu());

        // TimeTrial: OK on car 0 opens track select
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        // Left from car 2 wraps to car 0, the one car that is open.
        phone.key(Phone.LEFT);
        Phone.waitFor(() -> phone.menu() == 5);
        assertEquals(0, field("iCar"));
        phone.key(Phone.FIRE);
        assertEquals(6, phone.menu());

        // Arcade: OK starts the race
        phone.key(Phone.SOFT_RIGHT);
        // Two backs lead from track select through car select to the main menu, and left moves
        // iMenu from 1 to 0.
        phone.key(Phone.SOFT_RIGHT);
        phone.key(Phone.LEFT);
        phone.key(Phone.FIRE);
        phone.key(Phone.FIRE);
        PlayGame race = phone.race();
        assertTrue(race.bArcade);
        assertEquals(1, race.level);
    }

    @Test
    public void trackSelectStepsWrapsLocksAndStartsTimeTrial() throws Exception
    {
        phone = Phone.fresh();
        // Saved before start, so GameScreen reads two tracks done when it loads the store.
        new Store("speed").saveRecord("lapsdone", "2");
        phone.start();
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        phone.key(Phone.FIRE);
        assertEquals(6, phone.menu());

        phone.key(Phone.LEFT);
        // Left from track 0 wraps to track 8. OK there leaves track select open, so track 8 is
        // locked.
        assertEquals(8, field("iTrack"));
        phone.key(Phone.FIRE);
        assertEquals(6, phone.menu());
        phone.key(Phone.RIGHT);
        phone.key(Phone.RIGHT);
        phone.key(Phone.RIGHT);
        // Three steps right go 8, 0, 1, 2. Track 2 is locked as well with "2" saved.
        assertEquals(2, field("iTrack"));
        phone.key(Phone.FIRE);
        assertEquals(6, phone.menu());

        phone.key(Phone.SOFT_RIGHT);
        assertEquals(5, phone.menu());
        phone.key(Phone.FIRE);
        phone.key(Phone.LEFT);
        // Car select reopens track select with iTrack still 2, so one step left gives track 1.
        assertEquals(1, field("iTrack"));
        phone.key(Phone.FIRE);
        PlayGame race = phone.race();
        assertFalse(race.bArcade);
        // The race level is iTrack plus one: track 1 runs level 2.
        assertEquals(2, race.level);
    }
}
