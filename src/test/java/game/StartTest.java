package game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest
{
    private Phone phone;

    @After
    public void tearDown()
    {
        if (phone != null) phone.stop();
    }

    @Test
    public void startShowsIntroReadsStoreAndReachesMenu() throws Exception
    {
        phone = Phone.fresh().start();
        assertTrue(phone.screen.frames > 20);
        Store store = new Store("speed");
        assertEquals("0", store.getRecord("lapsdone")[0]);
        assertEquals("AAA", store.getRecord("HiPseudo8")[0]);
        assertEquals(999, phone.screen.iBestTime[0]);
    }

    @Test
    public void menuScrollsSkippingOptionsShowsHelpAndAboutAndQuits() throws Exception
    {
        phone = Phone.fresh().start();
        int[] right = {1, 3, 4, 5, 0};
        for (int i = 0; i < right.length; i++)
        {
            phone.key(Phone.RIGHT);
            assertEquals(right[i], Phone.get(phone.screen, "iMenu"));
        }
        int[] left = {5, 4, 3, 1, 0};
        for (int i = 0; i < left.length; i++)
        {
            phone.key(Phone.LEFT);
            assertEquals(left[i], Phone.get(phone.screen, "iMenu"));
        }

        // Help has four pages and About three; each then returns to the menu
        int[][] pages = {{3, 4}, {4, 3}};
        for (int[] page : pages)
        {
            Phone.set(phone.screen, "iMenu", page[0]);
            phone.key(Phone.FIRE);
            assertEquals(page[0], phone.menu());
            for (int i = 1; i < page[1]; i++)
            {
                phone.key(Phone.SOFT_LEFT);
                assertEquals(i, Phone.get(phone.screen, "iAbout"));
                assertEquals(page[0], phone.menu());
            }
            phone.key(Phone.FIRE);
            assertEquals(2, phone.menu());
        }

        phone.key(Phone.LEFT);
        phone.key(Phone.RIGHT);
        phone.key(Phone.RIGHT);
        assertEquals(5, Phone.get(phone.screen, "iMenu"));
        assertNotNull(MIDletBridge.getMIDletContext(phone.midlet));
        phone.key(Phone.FIRE);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(phone.midlet) == null);
    }
}
