/*
 * Checks Store against the memory record store, which Phone.fresh empties before each test.
 * Records are found by their exact tag, saving under a tag again replaces the record, and
 * loadHiscores on an empty store writes nine default entries and returns them.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class StoreTest
{
    @Before
    public void setUp() throws Exception
    {
        Phone.fresh();
    }

    @Test
    public void recordIsFoundByItsExactTagOnly()
    {
        Store store = new Store("speed");
        store.saveRecord("HiScore10", "7");
        // HiScore1 is a prefix of HiScore10, yet the lookup finds nothing.
        assertNull(store.getRecord("HiScore1"));
        store.saveRecord("HiScore1", "5");
        assertEquals("5", store.getRecord("HiScore1")[0]);
        assertEquals("7", store.getRecord("HiScore10")[0]);
    }

    @Test
    public void savingAgainUnderATagReplacesIt()
    {
        Store store = new Store("speed");
        store.saveRecord("lapsdone", "1");
        store.saveRecord("lapsdone", "4");
        // A new Store reads the saved value, and one record remains under the tag.
        assertEquals("4", new Store("speed").getRecord("lapsdone")[0]);
        assertEquals(1, store.getRecords("lapsdone").length);
    }

    @Test
    public void loadHiscoresOnEmptyStoreWritesAndReturnsDefaults()
    {
        Store store = new Store("speed");
        store.sHiscorePseudo[2] = "XYZ";
        store.iHiscoreScore[2] = 5;
        // Values set before loading are overwritten by the defaults.
        store.loadHiscores();
        assertEquals("AAA", store.sHiscorePseudo[2]);
        assertEquals(0, store.iHiscoreScore[2]);
        Store again = new Store("speed");
        // A new Store finds all nine name records, slots 0 to 8, already written.
        assertEquals(9, again.getRecords("HiPseudo").length);
        assertEquals("0", again.getRecord("HiScore8")[0]);
    }
}
