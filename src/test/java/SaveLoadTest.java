/*
 * Saves from chapter 2's scene 24 into the first slot of the in-memory record store "record". It
 * checks the overwrite prompt, then loads the save back from a new game's pause menu and from the
 * title's start submenu. Stage 6 is the slot list, with loadFlag 0 for saving and 1 for loading.
 * Stage 8 is the confirm prompt, whose saveResult is 0 for an empty slot, 1 once saved and 4 for a
 * used slot.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest
{
    @Test
    public void saveThenLoadBringsBackTheChapterAndSceneAndAnEmptySlotLoadsNothing() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.enterScene(358);
        Phone.press(Phone.DOWN);
        Phone.waitForScene(24);

        PauseMenuTest.pause(c);
        // Row 3 of the play pause menu opens saving.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        assertEquals(6, c.stage);
        assertEquals(0, c.loadFlag);
        Phone.press(Phone.FIRE);
        assertEquals(8, c.stage);
        assertEquals("an empty slot asks 保存？", 0, c.saveResult);
        Phone.press(Phone.FIRE);
        assertEquals("saved", 1, c.saveResult);
        assertEquals(1, c.records[0][0]);
        assertEquals(1, RecordStore.openRecordStore("record", false).getNumRecords());
        // FIRE after the saved message returns to the slot list.
        Phone.press(Phone.FIRE);
        assertEquals(6, c.stage);
        Phone.press(Phone.FIRE);
        assertEquals("a used slot asks 替换？", 4, c.saveResult);
        // The first BACK leaves the prompt and the second leaves the slot list, back to the pause
        // menu.
        Phone.press(Phone.BACK);
        Phone.press(Phone.BACK);
        assertEquals(2, c.screen);
        assertEquals(7, c.stage);

        // UP to the last row quits. A new game then starts, so loading has a change to show:
        // chapter 0 back to chapter 2.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.newGame();
        PauseMenuTest.pause(c);
        // Row 4 opens loading. Slot 1 is still empty, so FIRE on it stays in the list.
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        assertEquals(1, c.loadFlag);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("an empty slot loads nothing", 6, c.stage);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(7, c.stage);
        // Slot 0 has reached stage 7, and one more FIRE loads its chapter and scene.
        Phone.press(Phone.FIRE);
        Phone.waitForScene(24);
        assertEquals(2, c.data.chapter);

        Phone.titleMenu();
        // The title's first entry opens a submenu whose second row lists the slots for loading.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("the start submenu loads too", 6, c.stage);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitForScene(24);
        assertEquals(2, c.data.chapter);
    }
}
