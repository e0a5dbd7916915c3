import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChaseTest
{
    static void startChase(GameCanvas c) throws Exception
    {
        Phone.enterScene(2);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(3, c.screen);
        assertEquals(3, c.stage);
        assertEquals(1, c.choiceTake);
    }

    @Test
    public void fallingBehindLoses() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.newGame();
        startChase(c);
        Phone.ui(new Phone.Step()
        {
            public void run()
            {
                while(c.stepSize == 0)
                    c.paint(Phone.g);
            }
        });
        assertEquals(1, c.stepSize);
        assertTrue("lost on distance, not on time", c.frame < c.duration);
        Phone.press('1');
        Phone.waitForScene(425);
    }

    /**
     * The player tails the other car along the points it has passed, about 40 frames behind,
     * then drives to the goal marker once it has left the map.
     */
    @Test
    public void tailingTheCarAndReachingTheGoalWins() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.newGame();
        startChase(c);
        Phone.ui(new Phone.Step()
        {
            public void run()
            {
                List<int[]> passed = new ArrayList<int[]>();
                int next = 0;
                while(c.stepSize == 0)
                {
                    passed.add(new int[] {c.carState[1][1], c.carState[1][2]});
                    int x = c.carState[0][1] - c.offsetX;
                    int y = c.carState[0][2];
                    int last = c.carState[1][1] < 0 ? passed.size() - 1 : Math.max(0, passed.size() - 40);
                    while(next < last && Math.abs(passed.get(next)[0] - x) < 4 && Math.abs(passed.get(next)[1] - y) < 4)
                        next++;
                    int dx = passed.get(next)[0] - x;
                    int dy = passed.get(next)[1] - y;
                    int key = Math.abs(dx) >= 4 ? (dx > 0 ? Phone.RIGHT : Phone.LEFT) : Math.abs(dy) >= 4 ? (dy > 0 ? Phone.DOWN : Phone.UP) : '0';
                    c.keyPressed(key);
                    c.paint(Phone.g);
                    c.keyReleased(key);
                }
            }
        });
        assertEquals(2, c.stepSize);
        Phone.press('1');
        Phone.waitForScene(54);
        Phone.press(Phone.DOWN);
        Phone.frames(1);
        assertEquals(490, c.data.scenes[c.data.sceneIdx].sceneId);
        Phone.press(Phone.DOWN);
        assertEquals("the story's end returns to the title", 1, c.screen);
    }
}
