/*
 * Replacing the canvas on the display with an empty Form must move it to stage 6 and drop the
 * music player, both in play and on the map. In play, the next frame then shows the pause menu
 * (stage 7), and FIRE on it resumes play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideTest
{
    static void hideAndShow(final GameCanvas c) throws Exception
    {
        final Display display = Display.getDisplay(c.midlet);
        display.setCurrent(new Form(""));
        // The hide arrives from the display on its own schedule, so the test polls on the event
        // thread before showing the canvas again.
        Phone.waitFor("the canvas hidden", new Phone.Condition()
        {
            public boolean holds()
            {
                return c.stage == 6;
            }
        });
        display.setCurrent(c);
    }

    @Test
    public void hidingTheCanvasInPlayOrDrivingStopsTheMusicAndPauses() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        hideAndShow(c);
        assertEquals(2, c.screen);
        assertNull(c.player);
        Phone.frames(1);
        assertEquals("the pause menu", 7, c.stage);
        Phone.press(Phone.FIRE);
        assertEquals(1, c.stage);

        MapTest.openMap(c);
        hideAndShow(c);
        assertEquals(3, c.screen);
        assertNull(c.player);
    }
}
