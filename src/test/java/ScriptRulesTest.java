/*
 * Tests GameData's script helpers directly. splitString keeps only the pieces that end with the
 * separator. drawTextBox returns the character index where the next page starts, or 0 when all the
 * text fits. findSceneIdx returns index 0, scene 452 of chapter 0, for an unknown id. Loading
 * script "9" leaves scenes null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class ScriptRulesTest
{
    @Test
    public void choicesSplitAtEachAtSignAndTextAfterTheLastIsDropped() throws Exception
    {
        GameData data = Phone.start().data;
        assertArrayEquals(new String[] {"a", "b"}, data.splitString("a@b@", '@'));
        assertArrayEquals(new String[] {"a", ""}, data.splitString("a@@", '@'));
        assertArrayEquals(new String[] {"a"}, data.splitString("a@b", '@'));
        // A string with no separator gives an empty array, not the whole string.
        assertArrayEquals(new String[0], data.splitString("ab", '@'));
    }

    @Test
    public void textBoxReturnsWhereTheNextPageStartsOrZeroWhenAllFits() throws Exception
    {
        GameData data = Phone.start().data;
        Phone.g.setFont(GameData.defaultFont);
        Font f = Phone.g.getFont();
        // Builds the longest run of one wide character that fits in 40 pixels, so each copy fills
        // exactly one line of the box.
        String line = "";
        while(f.stringWidth(line + "字") <= 40)
            line += "字";
        assertEquals(0, data.drawTextBox(Phone.g, line + line, 0, 0, 0, 0, 40, 2 * f.getHeight(), 0));
        // Three such lines go into a box two lines high. The next page therefore starts after two
        // lines' worth of characters, at index twice the line length.
        assertEquals("the third line does not fit", 2 * line.length(),
            data.drawTextBox(Phone.g, line + line + line, 0, 0, 0, 0, 40, 2 * f.getHeight(), 0));
    }

    @Test
    public void unknownSceneFallsBackToTheFirstAndAMissingScriptLoadsNothing() throws Exception
    {
        Phone.start();
        GameData data = new GameData();
        data.loadData("0");
        assertEquals(0, data.findSceneIdx(99999));
        assertEquals(452, data.scenes[data.findSceneIdx(99999)].sceneId);
        assertTrue(data.findSceneIdx(490) > 0);
        GameData none = new GameData();
        none.loadData("9");
        assertNull(none.scenes);
    }
}
