/*
 * Follows the music player through play. Starting a new game leaves it STARTED. '#' drops it to
 * null and the next '#' starts a new one. The pause menu opened by SOFT_LEFT stops it until BACK
 * resumes play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest
{
    @Test
    public void newGameLoopsTheMusicHashTogglesItAndPauseStopsIt() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.titleMenu();
        // These are the two FIRE presses of Phone.newGame. The player is checked before the loader
        // has shown the first scene.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertNotNull("sound init fail", c.player);
        assertEquals(Player.STARTED, c.player.getState());
        Phone.waitFor("play", new Phone.Condition()
        {
            public boolean holds()
            {
                return c.screen == 2 && c.stage == 1;
            }
        });

        Phone.press('#');
        assertNull(c.player);
        Phone.press('#');
        assertEquals(Player.STARTED, c.player.getState());

        Phone.press(Phone.SOFT_LEFT);
        assertNull("the pause menu stops the music", c.player);
        Phone.frames(2);
        Phone.press(Phone.BACK);
        assertEquals(1, c.stage);
        assertEquals("resuming starts it again", Player.STARTED, c.player.getState());
    }
}
