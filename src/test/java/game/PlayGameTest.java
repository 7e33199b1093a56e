package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The crash rules, on a race past its start lights with the car in the middle lane at row 150. */
public class PlayGameTest
{
    private PlayGame race;
    private CarEngine engine;

    @Before
    public void setUp()
    {
        race = Phone.testRace(true);
        engine = race.crng;
        Image screen = Image.createImage(176, 208);
        // 33 painted frames take the race past its start lights.
        for (int i = 0; i < 33; i++) race.paint(screen.getGraphics());
        engine.iRoadCounter = 150 << 8;
        engine.ifSpeed = 160;
    }

    /** Runs one frame with an obstacle of the kind given in the car's lane on the row ahead. */
    private int hit(int kind)
    {
        engine.iRoadCounter = 150 << 8;
        engine.ifSpeed = 160;
        race.last = -1;
        // Lane 2 is the middle lane, and row 151 is the row just ahead of the car at 150.
        engine.iStuff[2][151] = (byte) kind;
        race.run();
        return engine.iStuff[2][151];
    }

    @Test
    public void flatObstaclesStayStandingOnesAreUsedUpAndKindSixDamagesAndVibrates()
    {
        // Device keeps only the last duration, so it is reset first.
        Phone.Device.vibrated = 0;
        // Kinds 1 and 2 stay on the road: 1 cuts speed below 145, and 2 starts a wobble. Kinds 3
        // and 6 are used up, but only 6 costs damage (100 to 99) and vibrates for 1000 ms.
        assertEquals(1, hit(1));
        assertTrue(engine.ifSpeed < 145);
        assertEquals(2, hit(2));
        assertTrue(race.iWobble > 0);
        assertEquals(0, hit(3));
        assertEquals(100, race.iCarDamage);
        assertEquals(0, Phone.Device.vibrated);
        assertEquals(0, hit(6));
        assertEquals(99, race.iCarDamage);
        assertEquals(1000, Phone.Device.vibrated);
    }

    @Test
    public void borderCostsDamageAndPutsCarBack()
    {
        // The car at x 20 is pushed right by 500 (about 2 pixels), and at x 160 it is pushed left
        // by the same amount.
        int[][] sides = {{20, 500}, {160, -500}};
        for (int[] side : sides)
        {
            setUp();
            int damage = race.iCarDamage;
            race.iXCarFix = side[0] << 8;
            race.last = -1;
            race.run();
            race.run();
            assertEquals(damage - 1, race.iCarDamage);
            assertEquals((side[0] << 8) + side[1], race.iXCarFix);
        }
    }

    @Test
    public void hittingTheCarAheadSlowsThePlayer()
    {
        // An enemy car on the row ahead, at the player's own pixel x.
        race.iCarYFix[2] = 151 << 8;
        race.iCarXPixPos[2] = race.iXCarFix >> 8;
        race.run();
        assertTrue(engine.ifSpeed < 40);
        assertEquals(99, race.iCarDamage);
    }

    /** At the end of a race the game waits for the paint under way before the images are freed. */
    @Test
    public void raceEndsOnceThePaintUnderWayIsDone() throws Exception
    {
        // The race is made to look mid-paint, and a negative clock ends it. run must not free the
        // images until bDrawing drops.
        race.bDrawing = true;
        engine.iTime = -100;
        Thread game = new Thread(race::run);
        game.setDaemon(true);
        game.start();
        Thread.sleep(1000);
        assertTrue(game.isAlive());
        race.bDrawing = false;
        game.join(5000);
        assertFalse(game.isAlive());
        assertNull(race.I2Car);
    }
}
