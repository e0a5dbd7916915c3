/*
 * Drives the item search. moveTo steps the grid cursor one key press at a time, columns first and
 * then rows. The tests pick cells with FIRE and read selectedItem (-1 for nothing), grid and
 * count. Scene 1's first button opens the search as stage 5. Scene 455's single DOWN row opens
 * mini-game 6, where item 12 reveals items 13 and 11.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemSearchTest
{
    static void moveTo(GameCanvas c, int column, int row) throws Exception
    {
        // Both loops expect each press to move the cursor one cell toward the target.
        while(c.cursorX != column)
            Phone.press(c.cursorX > column ? Phone.LEFT : Phone.RIGHT);
        while(c.cursorY != row)
            Phone.press(c.cursorY > row ? Phone.UP : Phone.DOWN);
    }

    @Test
    public void findingEveryItemShowsTheResultAndLeadsToTheNextChapter() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.enterScene(1);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(5, c.stage);
        Phone.press(Phone.FIRE);
        assertEquals("an empty cell holds nothing", -1, c.selectedItem);
        moveTo(c, 0, 2);
        Phone.press(Phone.FIRE);
        assertEquals(0, c.selectedItem);
        Phone.frames(1);
        assertEquals(2, c.gameResult);
        Phone.press('1');
        // The first '1' only closes the clue panel. A second '1' is needed to leave the result and
        // reach scene 24 of chapter 2.
        assertEquals("a key first closes the clue panel", -1, c.selectedItem);
        assertEquals(5, c.stage);
        Phone.press('1');
        Phone.waitForScene(24);
        assertEquals(2, c.data.chapter);
    }

    @Test
    public void item12RevealsItems13And11AndOnly11Counts() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.enterScene(455);
        Phone.press(Phone.DOWN);
        assertEquals("the single row opens mini-game 6", 6, c.miniGame);
        Phone.frames(1);
        moveTo(c, 2, 2);
        Phone.press(Phone.FIRE);
        assertEquals(12, c.selectedItem);
        Phone.frames(5);
        assertTrue("the long clue scrolls", c.textScroll > 0);
        assertEquals(13, c.grid[2][2][0]);
        assertEquals(11, c.grid[3][1][0]);
        // '1' closes item 12's clue. FIRE on the same cell, which now holds 13, selects the
        // revealed item.
        Phone.press('1');
        Phone.press(Phone.FIRE);
        assertEquals(13, c.selectedItem);
        Phone.press('1');
        // Neither 12 nor 13 has raised count. Only item 11, at column 1, row 3, counts.
        assertEquals(0, c.count);
        moveTo(c, 1, 3);
        Phone.press(Phone.FIRE);
        // The two presses close the clue and then the result, which leads to scene 358 in chapter
        // 0.
        Phone.press('1');
        Phone.press('1');
        Phone.waitForScene(358);
        assertEquals(0, c.data.chapter);

        // Scene 358's DOWN row loads chapter 2 at scene 24, the same path SaveLoadTest uses.
        Phone.press(Phone.DOWN);
        Phone.waitForScene(24);
        assertEquals("the scene's row changes chapter", 2, c.data.chapter);
    }
}
