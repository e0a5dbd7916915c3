/*
 * Checks scene 1's three buttons. selectGameMenuIdx starts at 0, LEFT and RIGHT move it without
 * wrapping, and firing acts on it and resets it to -1. Button 0 opens mini-game 0, button 1 jumps
 * to talk scene 460, and button 2 returns to the map at the scene's entrance.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SceneMenuTest
{
    @Test
    public void threeButtonsSelectWithLeftAndRightAndFireActs() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        Phone.enterScene(1);
        assertEquals(0, c.data.selectGameMenuIdx);
        Phone.press(Phone.RIGHT, 3);
        assertEquals("the selection stops at the third button", 2, c.data.selectGameMenuIdx);
        Phone.press(Phone.LEFT);
        assertEquals(1, c.data.selectGameMenuIdx);
        Phone.press(Phone.FIRE);
        assertEquals("button 1 jumps to the talk scene", 460, c.data.nextSceneId);
        assertEquals(-1, c.data.selectGameMenuIdx);
        Phone.frames(1);
        assertEquals("the talk scene shows its own text", c.data.scenes[c.data.sceneIdx].choiceString, c.data.storyText);

        Phone.enterScene(1);
        // '6' moves right like RIGHT, and '5' fires, so this reaches and fires button 2.
        Phone.press('6', 2);
        Phone.press('5');
        assertEquals("button 2 returns to the map", 3, c.screen);
        Phone.frames(1);
        // Column 0 of pointTable's row 1 is the map x where the car must stand after leaving scene
        // 1. The car's screen x less offsetX must match it.
        assertEquals("at the entrance of scene 1", GameData.pointTable[1][0], c.carState[0][1] - c.offsetX);
        Phone.enterScene(2);
        assertEquals("the next entrance shows its own text", c.data.scenes[c.data.sceneIdx].choiceString, c.data.storyText);

        Phone.enterScene(1);
        Phone.press(Phone.FIRE);
        assertEquals("button 0 opens the scene's mini-game", 4, c.stage);
        assertEquals(0, c.miniGame);
    }
}
