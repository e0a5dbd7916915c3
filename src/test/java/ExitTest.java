import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ending the MIDlet ends this JVM's phone, so this test runs in a JVM of its own. */
public class ExitTest
{
    @Test
    public void fifthTitleEntryEndsTheMidlet() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.titleMenu();
        Phone.press(Phone.UP);
        assertEquals(4, c.cursor);
        Phone.press(Phone.FIRE);
        assertNotSame(c.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
