/*
 * Plays the fire mini-game of scene 5 twice. The first run puts out every burning cell of the 4 by
 * 8 grid for a win. The second run is left idle until the time in GameData.sceneInfo[4][1] runs
 * out, for a loss. A cell at 0 is out and a cell at 1 is a big fire: FIRE turns it to 2, and one
 * more fire press clears it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FireTest
{
    static void startFire(GameCanvas c) throws Exception
    {
        Phone.enterScene(5);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(3, c.stage);
        assertEquals(4, c.miniGame);
    }

    @Test
    public void puttingOutEveryCellInTimeWinsAndTimeOutLoses() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        startFire(c);
        for(int row = 0; row < 4; row++)
        {
            for(int column = 0; column < 8; column++)
            {
                // Cells already at 0 are not burning and are skipped.
                if(c.grid[row][column][0] == 0)
                    continue;
                ItemSearchTest.moveTo(c, column, row);
                boolean big = c.grid[row][column][0] == 1;
                Phone.press(Phone.FIRE);
                if(big)
                {
                    assertEquals("a big fire takes two presses", 2, c.grid[row][column][0]);
                    // '5' acts as the second fire press here.
                    Phone.press('5');
                }
                assertEquals(0, c.grid[row][column][0]);
            }
        }
        Phone.frames(1);
        assertEquals(2, c.gameResult);
        Phone.press('1');
        Phone.waitForScene(196);
        Phone.frames(1);
        assertEquals("the result scene shows its own text", c.data.scenes[c.data.sceneIdx].choiceString, c.data.storyText);

        startFire(c);
        // Painting exactly sceneInfo[4][1] frames with no key pressed must end in the loss.
        Phone.frames(GameData.sceneInfo[4][1]);
        assertEquals(1, c.gameResult);
        Phone.press('1');
        Phone.waitForScene(426);
    }
}
