/*
 * Covers story play: starting chapter 0 through its background loader, paging scene 452's text
 * with DOWN, and moving through scene 453's choice rows. A choice row is three ints, its kind and
 * then two arguments. chooseSecondRow puts the row under test second and picks it. Kind 0 loads a
 * chapter at a scene, 1 jumps to a scene, 3 opens a mini-game and 4 goes to the title.
 */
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
        // Two paints run inside one event-thread step. taskState after the first paint shows the
        // load already marked, so the second paint must not start another.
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
        // Twelve frames let the opening bars run to their last step, 11.
        Phone.frames(12);
        assertEquals("the opening bars run to their last step", 11, c.data.animStep);
        String page = c.data.storyText;
        assertTrue("the opening text does not fit one page", c.data.textOverflowIdx > 0);
        Phone.press(Phone.DOWN);
        // DOWN on an overflowing page shows the rest of the text from textIdx and stays in the
        // scene.
        assertEquals(page.substring(c.data.textIdx), c.data.storyText);
        assertEquals(452, c.data.nextSceneId);
        // Pages until the text fits, painting a frame after each press so textOverflowIdx is
        // recomputed. The DOWN after the loop follows the scene's row to 453.
        for(Phone.frames(1); c.data.textOverflowIdx > 0; Phone.frames(1))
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

    /** Gives scene 453's rows nonzero arguments on row 0 and the row under test on row 1, and chooses row 1. */
    static void chooseSecondRow(GameCanvas c, int[] row) throws Exception
    {
        Phone.newGame();
        Phone.enterScene(453);
        c.data.scenes[c.data.sceneIdx].choiceRows = new int[][] {{2, 1, 7}, row};
        // Two frames let the choice menu appear, as in the paging test, before DOWN and FIRE act
        // on it.
        Phone.frames(2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void aChosenRowActsWithItsOwnArguments() throws Exception
    {
        GameCanvas c = Phone.start();
        chooseSecondRow(c, new int[] {0, 2, 24});
        Phone.waitForScene(24);
        assertEquals(2, c.data.chapter);

        chooseSecondRow(c, new int[] {3, 6, 0});
        assertEquals(4, c.stage);
        assertEquals(6, c.miniGame);

        chooseSecondRow(c, new int[] {4, 0, 0});
        assertEquals("back to the title", 1, c.screen);
    }

    @Test
    public void aChoiceIntoAnotherAnimationStartsItAfreshAndFrame57LoadsTheFramesAfterIt() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.enterScene(453);
        SceneData scene = c.data.scenes[c.data.sceneIdx];
        scene.frameData[3][1] = 53;
        scene.choiceRows[1] = new int[] {1, 426, 0};
        // DOWN selects row 1. Twelve frames run the current animation before FIRE, and twelve more
        // run the new scene's animation from its start.
        Phone.press(Phone.DOWN);
        Phone.frames(12);
        Phone.press(Phone.FIRE);
        Phone.frames(12);
        assertEquals(426, c.data.nextSceneId);

        SceneData fire = c.data.scenes[c.data.sceneIdx];
        // A slot whose id is 57 makes the slot after it load. Slot 5 is given type 1 and seven
        // ints so it has an image to load.
        fire.frameData[4][1] = 57;
        fire.frameData[5] = new int[] {1, 19, 10, 120, 0, 0, 32, 32};
        Phone.frames(2);
        assertNotNull("the frame after id 57 is loaded", c.data.frameImages[5]);
    }
}
