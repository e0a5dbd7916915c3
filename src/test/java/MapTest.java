/*
 * Covers the map screen (screen 3). openMap fires the first row of choice scene 453, which places
 * the car at x 6, y 198. The test then drives along the road, scrolls the map and enters the first
 * hotspot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapTest
{
    /** Opens the map from the choice scene, with the car at the start of the road. */
    static void openMap(GameCanvas c) throws Exception
    {
        Phone.enterScene(453);
        Phone.frames(1);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(3, c.screen);
        assertEquals(1, c.stage);
    }

    @Test
    public void carDrivesOnTheRoadsScrollsTheMapAndFireOnAnEntranceOpensItsScene() throws Exception
    {
        GameCanvas c = Phone.start();
        Phone.newGame();
        openMap(c);
        assertEquals(6, c.carState[0][1]);
        assertEquals(198, c.carState[0][2]);
        Phone.press(Phone.UP);
        assertEquals("off the road the car stays put", 198, c.carState[0][2]);
        Phone.press(Phone.FIRE);
        assertEquals("no entrance here", 3, c.screen);

        // Thirteen RIGHT presses take the car from 6 to 58, 4 per press. The next eleven keep it
        // at 58 and move offsetX from 0 to -44, again 4 per press.
        Phone.press(Phone.RIGHT, 13);
        assertEquals(58, c.carState[0][1]);
        assertEquals(0, c.offsetX);
        Phone.press(Phone.RIGHT, 11);
        assertEquals("the map scrolls under the car", 58, c.carState[0][1]);
        assertEquals(-44, c.offsetX);
        // The car's y must reach at least the sum of columns 1 and 3 of the first hotspot row for
        // this FIRE to enter it.
        int y = GameData.hotspotTable[0][1] + GameData.hotspotTable[0][3];
        assertTrue(c.carState[0][2] >= y);
        Phone.press(Phone.FIRE);
        assertEquals(2, c.screen);
        assertEquals(1, c.stage);
        // Column 6 of the hotspot row names the scene the entrance opens.
        assertEquals("the entrance opens its scene", GameData.hotspotTable[0][6], c.data.nextSceneId);
        Phone.frames(1);
        assertEquals(1, c.data.scenes[c.data.sceneIdx].sceneId);
    }
}
