/*
 * Walks the pause menu that SOFT_LEFT opens as stage 7. It has six rows in play and four on the
 * map, and in both UP from row 0 wraps to the last row. pause checks that the menu opens with its
 * cursor on row 0. openAndBack presses DOWN a number of times, fires, expects the title screen in
 * the given stage and returns with BACK.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseMenuTest
{
    static void pause(GameCanvas c) throws Exception
    {
        Phone.press(Phone.SOFT_LEFT);
        Phone.frames(1);
        assertEquals(7, c.stage);
        assertEquals(0, c.cursor);
    }

    /** Opens a row that leads to a title screen and comes back from it with Back. */
    static void openAndBack(GameCanvas c, int row, int titleStage) throws Exception
    {
        // Kept so the test can check that BACK returns to the screen the menu was opened from,
        // play or map.
        int screen = c.screen;
        Phone.press(Phone.DOWN, row);
        Phone.press(Phone.FIRE);
        assertEquals(1, c.screen);
        assertEquals(titleStage, c.stage);
        Phone.press(Phone.BACK);
        assertEquals(screen, c.screen);
        assertEquals(7, c.stage);
    }

    @Test
    public void pauseMenuInPlayResumesShowsHelpAndSoundAndQuits() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        pause(c);
        assertNull(c.player);
        Phone.press(Phone.UP);
        assertEquals("six rows wrap round", 5, c.cursor);
        Phone.press(Phone.DOWN);
        openAndBack(c, 1, 5);
        openAndBack(c, 2, 4);
        Phone.press(Phone.FIRE);
        assertEquals(2, c.screen);
        assertEquals(1, c.stage);
        assertEquals(Player.STARTED, c.player.getState());

        pause(c);
        Phone.press(Phone.UP);
        // UP from row 0 reaches the last row, quit. It goes to the title and releases both the
        // loaded scenes and the player.
        Phone.press(Phone.FIRE);
        assertEquals(1, c.screen);
        Phone.frames(1);
        assertEquals("quit reaches the title", 1, c.stage);
        assertNull(c.data.scenes);
        assertNull(c.player);
    }

    @Test
    public void mapPauseMenuHasFourRows() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        MapTest.openMap(c);
        pause(c);
        Phone.press(Phone.UP);
        assertEquals(3, c.cursor);
        Phone.press(Phone.DOWN);
        openAndBack(c, 1, 5);
        openAndBack(c, 2, 4);
        Phone.press(Phone.FIRE);
        assertEquals(3, c.screen);
        assertEquals(1, c.stage);

        pause(c);
        // On the map the last row is 3, and it quits and drops the scenes too.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(1, c.screen);
        assertNull(c.data.scenes);
    }
}
