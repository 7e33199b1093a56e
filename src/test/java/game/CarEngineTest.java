/*
 * Drives a CarEngine built by Phone.testRace straight from the test thread, with no game thread
 * running. Each step puts the road counter on a chosen row and calls run or paint once. The tests
 * check three things: checkpoint counting with its time bonuses, how a lap closes and sets the
 * best lap, and where cars just behind the player are drawn. The assertions depend on state the
 * engine keeps from one call to the next: which checkpoint is due next, and whether the third mark
 * has been passed.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CarEngineTest
{
    private static void runAt(CarEngine engine, int row)
    {
        // The road counter holds a row in fixed point with 8 fractional bits, so row 85 is stored
        // as 85 << 8 = 21760.
        engine.iRoadCounter = row << 8;
        engine.run();
    }

    @Test
    public void checkpointsAlternateStartLineAndThirdMark()
    {
        CarEngine engine = Phone.testRace(true).crng;
        // The first pass of the start line counts checkpoint 1 and leaves the clock at 400.
        runAt(engine, 0);
        assertEquals(1, engine.iCheckpointsDone);
        assertEquals(400, engine.iTime);
        runAt(engine, 5);                   // the start line again is not next
        assertEquals(1, engine.iCheckpointsDone);
        // Rows 85 and 90 both fall on the third mark, but only the first of them counts. The clock
        // goes from 400 to 600.
        runAt(engine, 85);
        runAt(engine, 90);                  // counted once only
        assertEquals(2, engine.iCheckpointsDone);
        assertEquals(600, engine.iTime);
        runAt(engine, 85);
        // With the third mark done, the start line is due again and raises the clock from 600 to
        // 700.
        runAt(engine, 3);
        assertEquals(3, engine.iCheckpointsDone);
        assertEquals(700, engine.iTime);
    }

    private void paintAt(CarEngine engine, int row)
    {
        // Lap closing is checked in paint rather than in run, so this paints a full 176 by 208
        // screen.
        engine.iRoadCounter = row << 8;
        engine.paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void lapClosesOnlyOnceTheThirdMarkWasSeen()
    {
        CarEngine engine = Phone.testRace(false).crng;
        engine.iTime = 50;
        // Passing row 150 and then the start line closes no lap, because row 75 was never seen.
        // The best lap stays 0 and the clock stays 50.
        paintAt(engine, 150);
        paintAt(engine, 0);
        assertEquals(0, engine.iBestLap);
        assertEquals(50, engine.iTime);
        paintAt(engine, 75);
        // After row 75 has been seen, the start line closes the lap: the best lap takes the
        // clock's 50 and the clock goes back to 0.
        paintAt(engine, 0);
        assertEquals(50, engine.iBestLap);
        assertEquals(0, engine.iTime);
        // a level loaded anew starts unarmed: its first pass of the start line is no lap
        paintAt(engine, 75);
        engine.loadLevel(1);
        paintAt(engine, 0);
        assertEquals(50, engine.iBestLap);
    }

    @Test
    public void carsJustBehindThePlayerAreDrawnInTheirLane()
    {
        PlayGame race = Phone.testRace(true);
        for (int car = 0; car < race.ENEMIECARS; car++)
        {
            // Puts every enemy one row behind the player's row 150, in lane 2, both in 8-bit fixed
            // point.
            race.iCarYFix[car] = 149 << 8;
            race.iCarXFix[car] = 2 << 8;
        }
        paintAt(race.crng, 150);
        for (int car = 0; car < race.ENEMIECARS; car++)
            assertEquals(race.crng.iObstacleStartX + 2 * race.crng.iObstacleDeltaX, race.iCarXPixPos[car]);
    }
}
