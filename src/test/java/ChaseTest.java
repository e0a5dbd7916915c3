/*
 * Plays the chase mini-game of scene 2 to each of its results. startChase enters the scene and
 * fires its default button, then drive feeds one key per painted frame on the phone's event thread
 * until gameResult leaves 0, and Tail picks each key from the other car's recorded trail. The test
 * names show that a result of 1 loses and 2 wins. Between runs, '1' and the wait for scene 425
 * bring play back so the next chase can start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChaseTest
{
    /**
     * FIRE on scene 2's default button must open mini-game 1 on screen 3, stage 3. One painted
     * frame follows the press before these fields are checked.
     */
    static void startChase(GameCanvas c) throws Exception
    {
        Phone.enterScene(2);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(3, c.screen);
        assertEquals(3, c.stage);
        assertEquals(1, c.miniGame);
    }

    /** Paints frames, pressing the key that chooses for each, until the chase has a result. */
    static void drive(final GameCanvas c, final Driver driver) throws Exception
    {
        Phone.ui(new Phone.Step()
        {
            public void run()
            {
                // The whole chase runs inside one event-thread step, so no phone repaint comes
                // between these calls. Each pass presses, paints one frame and releases, and only
                // a result other than 0 ends the loop.
                while(c.gameResult == 0)
                {
                    int key = driver.key();
                    c.keyPressed(key);
                    c.paint(Phone.g);
                    c.keyReleased(key);
                }
            }
        });
    }

    interface Driver
    {
        int key();
    }

    @Test
    public void tooFarTooCloseOrTimeOutLoses() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.newGame();
        // '0' is the key Tail uses to stand still, and RIGHT drives straight off. Each must lose
        // on distance before the time runs out.
        int[] keys = {'0', Phone.RIGHT};
        for(final int key : keys)
        {
            startChase(c);
            drive(c, new Driver()
            {
                public int key()
                {
                    return key;
                }
            });
            assertEquals(1, c.gameResult);
            assertTrue("lost on distance, not on time", c.frame < c.duration);
            Phone.press('1');
            Phone.waitForScene(425);
        }

        startChase(c);
        // Following the trail without heading for the goal keeps the distance right, so this run
        // ends with frame equal to duration: the time-out loss.
        drive(c, new Tail(c, false));
        assertEquals("the time ran out", c.duration, c.frame);
        assertEquals(1, c.gameResult);
    }

    /**
     * Tails the other car along the points it has passed, about 40 frames behind; once it has
     * left the map, drives on to the goal marker or stops.
     */
    static class Tail implements Driver
    {
        final GameCanvas c;
        final boolean toGoal;
        final List<int[]> passed = new ArrayList<int[]>();
        int next;

        Tail(GameCanvas c, boolean toGoal)
        {
            this.c = c;
            this.toGoal = toGoal;
        }

        public int key()
        {
            // A negative x for the other car means it has left the map. Without toGoal, the driver
            // then stands still with '0'.
            if(c.carState[1][1] < 0 && !toGoal)
                return '0';
            // One entry is added per frame, so an entry's index counts frames since the chase
            // began.
            passed.add(new int[] {c.carState[1][1], c.carState[1][2]});
            // Subtracting offsetX turns the car's screen x into map x. In MapTest, screen x 58
            // with offset -44 gives 102.
            int x = c.carState[0][1] - c.offsetX;
            int y = c.carState[0][2];
            // The target is capped at the entry 40 frames back, which keeps the gap. With 100
            // entries the cap is 60. Once the other car has gone, the cap becomes the last entry,
            // so the car follows the whole trail to where it left.
            int last = c.carState[1][1] < 0 ? passed.size() - 1 : Math.max(0, passed.size() - 40);
            // Skips points already within 4 on both axes, never past the cap, so next only moves
            // forward.
            while(next < last && Math.abs(passed.get(next)[0] - x) < 4 && Math.abs(passed.get(next)[1] - y) < 4)
                next++;
            int dx = passed.get(next)[0] - x;
            int dy = passed.get(next)[1] - y;
            // A horizontal error of 4 or more is closed first, then a vertical one. Within 4 on
            // both axes the car stands still with '0'.
            return Math.abs(dx) >= 4 ? (dx > 0 ? Phone.RIGHT : Phone.LEFT) : Math.abs(dy) >= 4 ? (dy > 0 ? Phone.DOWN : Phone.UP) : '0';
        }
    }

    @Test
    public void tailingTheCarAndReachingTheGoalWins() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.newGame();
        startChase(c);
        drive(c, new Tail(c, true));
        assertEquals(2, c.gameResult);
        // After the win, '1' leads to scene 54. DOWN there reaches scene 490, and a further DOWN
        // ends the story.
        Phone.press('1');
        Phone.waitForScene(54);
        Phone.press(Phone.DOWN);
        Phone.frames(1);
        assertEquals(490, c.data.scenes[c.data.sceneIdx].sceneId);
        Phone.press(Phone.DOWN);
        assertEquals("the story's end returns to the title", 1, c.screen);
    }
}
