import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest
{
    @Test
    public void newGameLoadsChapterZeroOnItsOwnThreadAndPlaysScene452() throws Exception
    {
        final GameCanvas c = Phone.start();
        Phone.titleMenu();
        Phone.press(Phone.FIRE);
        final int[] afterFirstPaint = new int[1];
        Phone.ui(new Phone.Step()
        {
            public void run()
            {
                c.keyPressed(Phone.FIRE);
                c.paint(Phone.g);
                afterFirstPaint[0] = c.taskState;
                c.paint(Phone.g);
                c.keyReleased(Phone.FIRE);
            }
        });
        assertEquals(2, c.screen);
        assertNotEquals("the first paint marks the load as started, so the second starts none", -1, afterFirstPaint[0]);
        Phone.waitForScene(452);
        assertEquals(0, c.data.chapter);
        assertEquals("丘建邦", c.data.scenes[c.data.sceneIdx].textString);
    }

    @Test
    public void downPagesTheStoryThenFollowsTheRowAndAChoiceIsMade() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.frames(12);
        assertEquals("the opening bars run to their last step", 11, c.data.animStep);
        String page = c.data.storyText;
        assertTrue("the opening text does not fit one page", c.data.scrollingTextTime > 0);
        Phone.press(Phone.DOWN);
        assertEquals(page.substring(c.data.textIdx), c.data.storyText);
        assertEquals(452, c.data.nextSceneId);
        for(Phone.frames(1); c.data.scrollingTextTime > 0; Phone.frames(1))
            Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(453, c.data.nextSceneId);

        Phone.frames(2);
        assertEquals(0, c.data.selectChoiceIdx);
        assertEquals(2, c.data.choiceMenuStr.length);
        Phone.press(Phone.DOWN, 2);
        assertEquals("the selection stops at the last row", 1, c.data.selectChoiceIdx);
        Phone.press(Phone.UP, 2);
        assertEquals(0, c.data.selectChoiceIdx);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(455, c.data.nextSceneId);
        assertEquals(-1, c.data.selectChoiceIdx);

        Phone.enterScene(453);
        Phone.frames(2);
        Phone.press(Phone.FIRE);
        assertEquals("row 0 opens the map", 3, c.screen);
        assertNotNull("the map keeps the chapter", c.data.scenes);
    }
}
