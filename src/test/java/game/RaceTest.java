/*
 * Plays whole races on the headless Phone and reaches into the running PlayGame and CarEngine from
 * the test thread. Phone.poke sets the road counter or clock again and again until the game shows
 * the effect, because the game thread keeps moving these values on every frame. The tests cover
 * the start lights, arcade checkpoints with level changes and unlocks, time-trial laps and best
 * laps, pause and quit, name entry after a best lap, and progress read back at start. Results are
 * checked in the "speed" record store as well as in GameScreen's fields.
 */
package game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class RaceTest
{
    private Phone phone;

    @After
    public void tearDown() throws Exception
    {
        if (phone != null && phone.screen != null) phone.stop();
    }

    private static boolean armed(PlayGame race) throws Exception
    {
        // bFirstLapStarted is private. It turns true once the third mark has been passed, and only
        // then can the start line close a lap.
        return ((Boolean) Phone.get(race.crng, "bFirstLapStarted")).booleanValue();
    }

    /** A phone whose record store has the given tracks unlocked, at the race on the first one. */
    private PlayGame timeTrial(String unlocked) throws Exception
    {
        phone = Phone.fresh();
        // Saved before start so that the game reads it while loading.
        new Store("speed").saveRecord("lapsdone", unlocked);
        phone.start();
        // Right selects item 1, the time trial. The three OKs then pass car select and track
        // select on car 0 and track 0, and start the race.
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        phone.key(Phone.FIRE);
        phone.key(Phone.FIRE);
        return phone.race();
    }

    /** Drives round from the start line past the third mark and back, once the clock shows minTime. */
    private static int lap(PlayGame race, int minTime) throws Exception
    {
        CarEngine engine = race.crng;
        // Waiting first makes the lap last at least minTime on the clock.
        Phone.waitFor(() -> engine.iTime >= minTime);
        // Row 75 is set again on every try until the lap is armed, since the game may move the
        // counter on before it sees the row.
        Phone.poke(() -> engine.iRoadCounter = 75 << 8, () -> armed(race));
        int best = engine.iBestLap;
        // Holds the start line until the best lap changes, then returns that new value.
        Phone.poke(() -> engine.iRoadCounter = 0, () -> engine.iBestLap != best);
        return engine.iBestLap;
    }

    @Test
    public void arcadeRunsFromLightsThroughCheckpointsAndLevelsUntilTimeRunsOut() throws Exception
    {
        phone = Phone.fresh().start();
        phone.key(Phone.FIRE);
        // FIRE is held down until the race exists. Painting is then stopped before the key is
        // released, so the lights cannot change.
        phone.screen.keyPressed(Phone.FIRE);
        Phone.waitFor(() -> phone.screen.playgame != null);
        // the lights change only as the screen is painted: no clock and no driving before green
        phone.hold = true;
        phone.screen.keyReleased(Phone.FIRE);
        PlayGame race = phone.race();
        CarEngine engine = race.crng;
        // For half a second with no painting, the clock stays at 400 and the car does not move.
        Phone.pause(500);
        assertEquals(400, engine.iTime);
        assertEquals(0, engine.ifSpeed);
        phone.hold = false;
        // Once painting goes on, the lights turn green, the clock runs down and the car gains
        // speed.
        Phone.waitFor(() -> engine.iTime < 400 && engine.ifSpeed > 0);

        for (int level = 2; level <= 4; level++)
        {
            for (int done = 1; done < 7; done++)
            {
                final int before = done;
                int time = engine.iTime;
                // after an even count the next checkpoint is the start line, after an odd one the third mark
                int row = (done & 1) == 0 ? 2 : 85;
                // Pokes the row until the count moves, because the game thread keeps moving the
                // counter between tries.
                Phone.poke(() -> engine.iRoadCounter = row << 8, () -> engine.iCheckpointsDone != before);
                // Each bonus outweighs the ticks spent poking: the clock ends more than 50 higher
                // after the start line and more than 150 higher after the third mark. The sixth
                // pass in the loop ends the level instead, so it is not checked.
                if (done < 6) assertTrue(engine.iTime > time + (row == 2 ? 50 : 150));
            }
            final int next = level;
            // The new level begins with its start line counted once and the clock back above 350.
            Phone.waitFor(() -> race.level == next && engine.iCheckpointsDone == 1);
            assertTrue(engine.iTime > 350);
            // The saved count lags the level by one: reaching level 2 stores "1".
            assertEquals(String.valueOf(level - 1), new Store("speed").getRecord("lapsdone")[0]);
        }
        assertEquals(3, Phone.get(phone.screen, "iTrackUnBlocked"));
        // Three tracks done unlock one more car. Six tracks give 2, as in the last test.
        assertEquals(1, Phone.get(phone.screen, "iCarsUnblocked"));

        // A negative clock ends the race. It is set again until the game thread sees it and drops
        // the race.
        Phone.poke(() -> engine.iTime = -100, () -> phone.screen.playgame == null);
        Phone.waitFor(() -> phone.menu() == 2);
    }

    @Test
    public void timeTrialLapSetsBestLapAndFasterLapReplacesIt() throws Exception
    {
        PlayGame race = timeTrial("1");
        assertFalse(race.bArcade);
        int first = lap(race, 30);
        // The first lap cannot be shorter than the 30 the test waited for. The second lap starts
        // at once, so it is quicker and replaces the best lap.
        assertTrue(first >= 30);
        int second = lap(race, 0);
        assertTrue(second < first);
        assertEquals(second, race.crng.iBestLap);
    }

    @Test
    public void pauseHoldsTheRaceGoesOnAndQuitsToMenu() throws Exception
    {
        phone = Phone.fresh().start();
        phone.key(Phone.FIRE);
        phone.key(Phone.FIRE);
        PlayGame race = phone.race();
        // Waits until the clock is running before pausing.
        Phone.waitFor(() -> race.crng.iTime < 390);

        phone.key(Phone.SOFT_RIGHT);
        assertTrue(race.bPause);
        int time = race.crng.iTime;
        Phone.pause(300);
        // While paused, the clock holds the same value for 300 ms.
        assertEquals(time, race.crng.iTime);

        phone.key(Phone.SOFT_RIGHT);
        assertFalse(race.bPause);
        Phone.waitFor(() -> race.crng.iTime < time);

        // A second pause, then SOFT_LEFT, leaves the race for the main menu.
        phone.key(Phone.SOFT_RIGHT);
        phone.key(Phone.SOFT_LEFT);
        Phone.waitFor(() -> phone.menu() == 2 && phone.screen.playgame == null);
    }

    @Test
    public void newBestLapTakesNameOnBoardAndSavesIt() throws Exception
    {
        PlayGame race = timeTrial("1");
        int best = lap(race, 10);
        phone.key(Phone.SOFT_RIGHT);
        // Leaving a race after a new best lap opens name entry (MENU 14).
        phone.key(Phone.SOFT_LEFT);
        Phone.waitFor(() -> phone.menu() == 14);

        // A, then B, then I a row down; a fourth letter is refused, ERASE takes I off, then V
        int[] keys = {Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE,
                Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.FIRE};
        for (int key : keys) phone.key(key);
        // The name board stays open because End has not been chosen yet.
        assertEquals(14, phone.menu());
        // left from the first column wraps onto End
        phone.key(Phone.LEFT);
        phone.key(Phone.FIRE);
        // End saves the name and goes on to track select.
        Phone.waitFor(() -> phone.menu() == 6);

        assertEquals(best, phone.screen.iBestTime[0]);
        assertEquals("ABV", phone.screen.sBestTime[0]);
        Store store = new Store("speed");
        assertEquals("ABV", store.getRecord("HiPseudo0")[0]);
        // Hiscores are stored as 999 minus the lap time, so a smaller time gives a larger stored
        // score.
        assertEquals(String.valueOf(999 - best), store.getRecord("HiScore0")[0]);
        // Slot 1 keeps its default name.
        assertEquals("AAA", store.getRecord("HiPseudo1")[0]);
    }

    @Test
    public void savedProgressIsReadBackOnNextStart() throws Exception
    {
        phone = Phone.fresh();
        Store store = new Store("speed");
        store.saveRecord("lapsdone", "6");
        // loadHiscores on the empty store writes the defaults, and slot 4 is then changed over
        // them.
        store.loadHiscores();
        store.sHiscorePseudo[4] = "ZED";
        // Stored as 999 - 321 = 678, and read back at start as a best time of 321.
        store.iHiscoreScore[4] = 999 - 321;
        store.saveHiscores();

        phone.start();
        assertEquals(6, Phone.get(phone.screen, "iTrackUnBlocked"));
        assertEquals(2, Phone.get(phone.screen, "iCarsUnblocked"));
        assertEquals(321, phone.screen.iBestTime[4]);
        assertEquals("ZED", phone.screen.sBestTime[4]);
        // Slot 5 still holds the default score 0, which reads back as a best time of 999.
        assertEquals(999, phone.screen.iBestTime[5]);
    }
}
