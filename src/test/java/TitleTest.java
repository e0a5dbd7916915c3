/*
 * Tests the title menu's five entries, which wrap at both ends and move with UP/DOWN or '2'/'8'.
 * It also covers the story and about pages, which scroll and return with BACK, and the sound
 * dialog, where FIRE or '5' applies the choice and BACK discards it. Entry 1 opens the sound
 * dialog (stage 4), entry 2 the story (stage 5) and entry 3 the about text (stage 9).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TitleTest
{
    @Test
    public void menuMovesAndWrapsRoundItsFiveEntries() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.titleMenu();
        Phone.press(Phone.UP);
        assertEquals(4, c.cursor);
        int[] preview = new int[1], firstEntry = new int[1];
        // Compares the screen pixel at (80, 178) with title1.png's pixel at (10, 5). They match
        // when that image is drawn with its corner at (70, 173), below the selected last entry.
        Phone.screen.getRGB(preview, 0, 1, 80, 178, 1, 1);
        Image.createImage("/img/title1.png").getRGB(firstEntry, 0, 1, 10, 5, 1, 1);
        assertEquals("the last entry previews the first below it", firstEntry[0], preview[0]);
        Phone.press(Phone.DOWN);
        assertEquals(0, c.cursor);
        Phone.press('8', 3);
        assertEquals(3, c.cursor);
        Phone.press('2');
        assertEquals(2, c.cursor);
    }

    @Test
    public void storyAndAboutTextsScrollAndBackReturnsToTheMenu() throws Exception
    {
        GameCanvas c = Phone.start();
        // Each row holds the DOWN presses from entry 0, the stage that entry opens, and its number
        // of text lines.
        int[][] entries = {{2, 5, GameData.storyLines.length}, {3, 9, GameData.optionLines.length}};
        for(int[] entry : entries)
        {
            Phone.titleMenu();
            Phone.press(Phone.DOWN, entry[0]);
            Phone.press(Phone.FIRE);
            assertEquals(1, c.screen);
            assertEquals(entry[1], c.stage);
            // Forty presses go past the end. scroll stops at the line count minus 3, and two UPs
            // then bring it to minus 5.
            Phone.press(Phone.DOWN, 40);
            assertEquals("scrolling stops with three lines left", entry[2] - 3, c.scroll);
            Phone.press(Phone.UP, 2);
            assertEquals(entry[2] - 5, c.scroll);
            Phone.press(Phone.BACK);
            assertEquals(1, c.screen);
            assertEquals(2, c.stage);
            assertEquals(0, c.scroll);
        }
    }

    @Test
    public void soundDialogAppliesOnFireAndBackLeavesItUnchanged() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.titleMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(4, c.stage);
        assertEquals("the cursor shows the current setting", 0, c.cursor);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertFalse(c.soundOn);
        assertEquals(2, c.stage);

        assertEquals("closing leaves the cursor on the first entry", 0, c.cursor);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, c.cursor);
        // LEFT moves the cursor back to the first setting, but BACK leaves soundOn false.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.BACK);
        assertFalse("Back keeps the setting", c.soundOn);
        assertEquals(2, c.stage);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // LEFT picks the first setting again, and '5' applies it as FIRE would.
        Phone.press(Phone.LEFT);
        Phone.press('5');
        assertTrue("5 is fire too", c.soundOn);
    }
}
