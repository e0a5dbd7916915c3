/*
 * Waits past the two startup logos to the title (screen 1, stage 1) and checks that frame is back
 * at 0. Then any key, here '7', opens the title menu at entry 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsTwoLogosThenTheTitleAndAnyKeyOpensTheMenu() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.waitFor("the title", new Phone.Condition()
        {
            public boolean holds()
            {
                return c.screen == 1 && c.stage == 1;
            }
        });
        assertEquals("the logos are counted out and released", 0, c.frame);
        Phone.press('7');
        assertEquals(2, c.stage);
        assertEquals(0, c.cursor);
    }

}
