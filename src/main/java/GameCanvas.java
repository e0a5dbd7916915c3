/*
 * Runs a 176x208 full-screen adventure game on a frame clock: a background thread raises tick
 * every 50 ms and asks for a repaint, and paint dispatches on screen (0 logo, 1 title, 2 story, 3
 * map) and then on stage, so each screen is a state machine that loads, draws and advances itself
 * frame by frame. Title and story keys are handled at once by keyPressed through handleKey, while
 * the map, the text pages and the item search read the held keyCode from inside paint until
 * keyReleased clears it. setState keeps a return screen and stage for pages reached from several
 * menus. Progress lives in five six-int slots stored as one RecordStore record, and music runs
 * through one looping Player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Three threads touch this object. The tick thread started in the constructor only raises tick and
 * asks for repaints, and a LoadTask thread writes taskState. Everything else runs in the canvas
 * callbacks: paint, keyPressed, keyReleased and hideNotify.
 */
public class GameCanvas extends Canvas

    implements Runnable
{

    /**
     * Sets defaults and a fresh run, reads the saved slots, and starts the tick thread last so the
     * first repaint sees a fully built object. screen 0, with stage 0 from resetGame, makes the
     * first frames show the logo.
     */
    public GameCanvas(AVGMIDlet m)
    {
        taskState = -1;
        soundOn = true;
        carMovesOnScreen = true;
        // Each slot row is [serial, screen, stage, chapter, nextSceneId, sceneIdx], the order in
        // which saveRecord fills it. A negative serial marks an empty slot: the slot page labels
        // it as empty and load mode won't open it.
        records = (new int[][] {
            new int[] {
                -1, 0, 0, 0, 0, 0
            }, new int[] {
                -1, 0, 0, 0, 0, 0
            }, new int[] {
                -1, 0, 0, 0, 0, 0
            }, new int[] {
                -1, 0, 0, 0, 0, 0
            }, new int[] {
                -1, 0, 0, 0, 0, 0
            }
        });
        midlet = m;
        setFullScreenMode(true);
        // GameData must exist before resetGame, which writes many of its fields.
        data = new GameData();
        screen = 0;
        resetGame();
        // Fills every slot and recordCount from the stored record so the slot page is current; the
        // argument doesn't pick a slot. When nothing is stored, loadRecord returns 1 and the -1
        // markers above stay.
        loadRecord(0);
        (thread = new Thread(this)).start();
    }

    /**
     * Drives the frame clock: each pass sleeps 50 ms, raises tick and asks for a repaint. Every
     * counter that paint advances (frame, fadeFrame, animation indices, car movement, held-key
     * actions) therefore moves once per frame, at most about 20 times a second. The loop never
     * ends, and an interrupted sleep is ignored.
     */
    public void run()
    {
        do
        {
            try
            {
                Thread.sleep(50L);
            }
            catch(Exception e) { }
            tick++;
            // Restarts tick at 0 just below Integer.MAX_VALUE so it never wraps negative. Tests
            // such as tick % 8 and tick % 3 rely on a non-negative value to pick blink and
            // animation phases.
            if(tick >= 0x7fffff9b)
                tick = 0;
            repaint();
        } while(true);
    }

    /**
     * Moves to screen cur and stage now, and remembers last and old as the return point in
     * savedScreen and savedStage. Example: the story pause menu opens sound options with
     * setState(2, 1, 7, 4), which shows title stage 4 with savedScreen 2 and savedStage 7.
     * Confirming there calls setState(1, 2, 4, 7), and play is back at the pause menu.
     */
    public void setState(int last, int cur, int old, int now)
    {
        savedScreen = last;
        screen = cur;
        savedStage = old;
        stage = now;
    }

    /**
     * Puts every per-run field back to a new-game state: the stage-local counters, the scene
     * pointer (chapter 0, first scene id 452), GameData's text and choice state, the map scroll
     * and both cars. It leaves screen, cursor, records, loadFlag and soundOn alone, so callers set
     * screen themselves afterwards.
     */
    public void resetGame()
    {
        stage = 0;
        keyCode = 0;
        scroll = 0;
        fadeFrame = -1;
        busy = false;
        tick = 0;
        focus = -1;
        frame = 0;
        duration = 0;
        hitLevel = 0;
        gameResult = 0;
        miniGame = 0;
        cursorX = 0;
        cursorY = 0;
        count = 0;
        textScroll = 0;
        selectedItem = -1;
        saveResult = 0;
        data.chapter = 0;
        // drawGameScreen turns this id into sceneIdx through findSceneIdx once the chapter has
        // loaded in stage 0.
        data.nextSceneId = 452;
        data.sceneIdx = 0;
        data.selectGameMenuIdx = -1;
        data.selectChoiceIdx = -1;
        data.textIdx = 0;
        data.storyText = null;
        data.choiceMenuStr = null;
        data.textOverflowIdx = 0;
        data.backgroundImg = null;
        data.animStep = -1;
        data.shakeOffsetX = 0;
        data.shakeOffsetY = 0;
        // -1 lets stage 0 of the story screen start a new LoadTask.
        taskState = -1;
        offsetX = 0;
        offsetY = 0;
        carMovesOnScreen = true;
        pathSegment = 0;
        carState = null;
        // carState[i] is [state, x, y, direction, animation frame], with direction 0 up, 1 down, 2
        // left and 3 right as moveCar and handleMapKey use it. Row 0 is the player and row 1 the
        // second car; moveCar only acts on row 1 while its state is positive.
        carState = new int[2][5];
        carState[0][0] = 0;
        carState[0][1] = 6;
        carState[0][2] = 198;
        carState[0][3] = 3;
        carState[1][0] = 1;
        carState[1][1] = 70;
        carState[1][2] = 198;
        carState[1][3] = 3;
        System.gc();
    }

    /**
     * Loads the title images when on is true and drops them when it is false. Loading skips fields
     * that are already set, so drawTitle's stage 0 can call it on every return to the title; the
     * first failing image stops the rest and leaves the later fields null. Release keeps
     * buttonImg, because drawButtons also draws the soft keys on the story and map pause menus.
     */
    private void setTitleImages(boolean on)
    {
        if(on)
            try
            {
                if(backdrop == null)
                    backdrop = Image.createImage("/img/title0.png");
                if(arrowImg == null)
                    arrowImg = Image.createImage("/img/title1.png");
                if(bannerImg == null)
                    bannerImg = Image.createImage("/img/title2.png");
                if(frameImg == null)
                    frameImg = Image.createImage("/img/title3.png");
                if(selectorImg == null)
                    selectorImg = Image.createImage("/img/title4.png");
                if(highlightImg == null)
                    highlightImg = Image.createImage("/img/title5.png");
                if(titleImg == null)
                    titleImg = Image.createImage("/img/title6.png");
                if(dialogFrame == null)
                    dialogFrame = Image.createImage("/img/title7.png");
                if(buttonIcons == null)
                    buttonIcons = Image.createImage("/img/title8.png");
                if(buttonImg == null)
                    buttonImg = Image.createImage("/img/button.png");
            }
            catch(Exception e)
            {
                System.out.println("create title image--" + e.toString());
            }
        else
        {
            backdrop = null;
            arrowImg = null;
            bannerImg = null;
            frameImg = null;
            selectorImg = null;
            highlightImg = null;
            titleImg = null;
            dialogFrame = null;
            buttonIcons = null;
            System.gc();
        }
    }

    /**
     * Loads the map, car, hotspot icon, timer and goal-car images on demand, and drops them when
     * on is false. A failure is silent and stops at the failing image. timeImg is shared with the
     * fire grid game, so a release here or in setDialogImages clears it for both.
     */
    private void setMapImages(boolean on)
    {
        if(on)
            try
            {
                if(mapImg == null)
                    mapImg = Image.createImage("/img/map.png");
                if(carImg == null)
                    carImg = Image.createImage("/img/car.png");
                if(entryImg == null)
                    entryImg = Image.createImage("/img/entry.png");
                if(timeImg == null)
                    timeImg = Image.createImage("/img/time.png");
                if(finalCarImg == null)
                    finalCarImg = Image.createImage("/img/carfinal.png");
            }
            catch(Exception e) { }
        else
        {
            mapImg = null;
            carImg = null;
            entryImg = null;
            timeImg = null;
            finalCarImg = null;
            System.gc();
        }
    }

    /**
     * Loads the images for the current miniGame. Every game but the map chase gets a scene picture
     * and the dialogue box. miniGame 4 adds the timer, fire and fe images; the others add the item
     * frame, the item sheet and the hand cursor. Release clears all of them.
     */
    private void setDialogImages(boolean on)
    {
        if(on)
        {
            // miniGame 1 is the map chase, which draws only map images, so nothing is loaded for
            // it here. Every image is loaded only when its field is null, so repeated calls from
            // paint cost nothing. The first failing load skips the rest.
            if(miniGame != 1)
                try
                {
                    // The picture index comes from column 0 of this game's sceneInfo row. Because
                    // the picture loads only while the field is null, handleGameKey's release
                    // after each game is what lets the next game show its own picture.
                    if(pictureImg == null)
                        pictureImg = Image.createImage("/img/" + GameData.images[GameData.sceneInfo[miniGame][0]] + ".png");
                    if(dlgImg == null)
                        dlgImg = Image.createImage("/img/dlg.png");
                    if(miniGame == 4)
                    {
                        if(timeImg == null)
                            timeImg = Image.createImage("/img/time.png");
                        if(fireImg == null)
                            fireImg = Image.createImage("/img/fire.png");
                        if(feImg == null)
                            feImg = Image.createImage("/img/fe.png");
                    } else
                    {
                        if(propFrameImg == null)
                            propFrameImg = Image.createImage("/img/propfrm.png");
                        if(propImg == null)
                            propImg = Image.createImage("/img/prop.png");
                        if(handImg == null)
                            handImg = Image.createImage("/img/hand.png");
                    }
                }
                catch(Exception e) { }
        } else
        {
            pictureImg = null;
            timeImg = null;
            fireImg = null;
            dlgImg = null;
            propImg = null;
            propFrameImg = null;
            feImg = null;
            handImg = null;
            System.gc();
        }
    }

    /**
     * Draws one frame. A fade runs in two phases. From 0 to 15 only the overlay is drawn, at
     * rising steps, and the screen is skipped; after 15 the value jumps to 35. From 35 down to 20
     * the screen is drawn with the overlay at step fadeFrame - 20, falling from 15 to 0, and then
     * fadeFrame becomes -1. Example: at 15 the overlay is drawn at step 15 and the value goes to
     * 16 and then 35; the next frame draws the screen under step 15.
     */
    public void paint(Graphics g)
    {
        g.setFont(data.defaultFont);
        if(fadeFrame >= 0 && fadeFrame <= 15)
        {
            data.fadeScreen(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, fadeFrame);
            fadeFrame++;
            if(fadeFrame > 15)
                fadeFrame = 35;
            return;
        }
        switch(screen)
        {
        case 0: // '\0'
            drawLogo(g);
            break;

        case 1: // '\001'
            drawTitle(g);
            break;

        case 2: // '\002'
            drawGameScreen(g);
            break;

        case 3: // '\003'
            drawMapScreen(g);
            break;
        }
        // On every screen but the logo, fills a 12-pixel black band just below the 208-pixel
        // layout, rows 208 to 219, which are visible only when the canvas is taller than 208.
        if(screen != 0)
        {
            g.setColor(0);
            g.fillRect(0, SCREEN_HEIGHT, SCREEN_WIDTH, 12);
        }
        if(fadeFrame >= 20 && fadeFrame <= 35)
        {
            data.fadeScreen(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, fadeFrame - 20);
            fadeFrame--;
            if(fadeFrame < 20)
                fadeFrame = -1;
        }
    }

    /**
     * Shows the splash. Stage 0 loads both logos and moves on. In stage 1, frame counts paints:
     * the first logo shows for frames 1 to 19 and the second for 20 to 39, each centred on white.
     * At frame 40 the title's stage 0 takes over, both images are freed and frame is reset for
     * later timers.
     */
    private void drawLogo(Graphics g)
    {
        if(stage == 0)
        {
            try
            {
                if(logoImg == null)
                {
                    logoImg = Image.createImage("/img/logo.png");
                }
                if(logoImg2 == null)
                {
                    logoImg2 = Image.createImage("/img/logo1.png");
                }
            }
            catch(Exception e) { }
            stage = 1;
        } else
        if(stage == 1)
        {
            frame++;
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xffffff);
            if(frame < 20)
                data.drawRegion(g, logoImg, (SCREEN_WIDTH - logoImg.getWidth()) / 2, (SCREEN_HEIGHT - logoImg.getHeight()) / 2, 0, 0, logoImg.getWidth(), logoImg.getHeight(), 0);
            else
            if(frame >= 20 && frame < 40)
                data.drawRegion(g, logoImg2, (SCREEN_WIDTH - logoImg2.getWidth()) / 2, (SCREEN_HEIGHT - logoImg2.getHeight()) / 2, 0, 0, logoImg2.getWidth(), logoImg2.getHeight(), 0);
            else
            if(frame >= 40)
            {
                setState(0, 1, 1, 0);
                frame = 0;
                logoImg = null;
                logoImg2 = null;
                System.gc();
            }
        }
    }

    /**
     * Draws the title screen. Its stages are: 0 load images and stop music, 1 prompt, 2 main menu,
     * 3 new-or-load choice, 4 sound option, 5 story text, 6 save slots, 7 load confirmation, 8
     * save dialog, 9 option text. Stages 4 to 9 can also be opened from the pause menus after
     * setTitleImages(false), so they draw backdrop only when it is set.
     */
    private void drawTitle(Graphics g)
    {
        if(stage == 0)
        {
            stopMusic();
            setTitleImages(true);
            stage = 1;
        } else
        if(stage == 1)
        {
            // Stage 1: backdrop, title art and the prompt; any key moves to stage 2 in
            // handleMenuKey.
            data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            data.drawRegion(g, titleImg, 59, 20, 0, 0, titleImg.getWidth(), titleImg.getHeight(), 0);
            data.drawText(g, "\u4EFB\u610F\u952E\u8FDB\u5165", 50, 180, 0xffffff);
        } else
        if(stage == 2)
        {
            // Stage 2: the main menu, five entries chosen by cursor 0 to 4.
            data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            data.drawRegion(g, titleImg, 59, 20, 0, 0, titleImg.getWidth(), titleImg.getHeight(), 0);
            data.drawRegion(g, bannerImg, 50, 150, 0, 0, bannerImg.getWidth(), bannerImg.getHeight(), 0);
            data.drawRegion(g, selectorImg, 82, 142, 9, 0, 9, 5, 0);
            data.drawRegion(g, selectorImg, 82, 194, 0, 5, 9, 5, 0);
            // focus comes from the last up or down press and is cleared on key release, so the
            // matching arrow lights only while the key is held.
            switch(focus)
            {
            case 0: // '\0'
                data.drawRegion(g, selectorImg, 82, 142, 0, 0, 9, 5, 0);
                break;

            case 1: // '\001'
                data.drawRegion(g, selectorImg, 82, 194, 9, 5, 9, 5, 0);
                break;
            }
            if(tick % 8 != 0)
                data.drawRegion(g, arrowImg, 62, 156, 0, 12 + cursor * 24, 51, 12, 0);
            // The lower slot previews the next entry; the last entry, 4, wraps to the first strip.
            if(cursor == 4)
                data.drawRegion(g, arrowImg, 62, 172, 0, 0, 51, 12, 0);
            else
                data.drawRegion(g, arrowImg, 62, 172, 0, 0 + (cursor + 1) * 24, 51, 12, 0);
            drawButtons(g, 0);
        } else
        if(stage == 3)
        {
            // Stage 3: two items, new game for cursor 0 and load for cursor 1. The current item
            // blinks from its bright strip in highlightImg, and the other is drawn from its dim
            // strip.
            data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            data.drawRegion(g, titleImg, 59, 20, 0, 0, titleImg.getWidth(), titleImg.getHeight(), 0);
            data.drawRegion(g, bannerImg, 50, 150, 0, 0, bannerImg.getWidth(), bannerImg.getHeight(), 0);
            data.drawRegion(g, selectorImg, 82, 142, 9, 0, 9, 5, 0);
            data.drawRegion(g, selectorImg, 82, 194, 0, 5, 9, 5, 0);
            switch(focus)
            {
            case 0: // '\0'
                data.drawRegion(g, selectorImg, 82, 142, 0, 0, 9, 5, 0);
                break;

            case 1: // '\001'
                data.drawRegion(g, selectorImg, 82, 194, 9, 5, 9, 5, 0);
                break;
            }
            data.drawRegion(g, frameImg, 55, 154, 0, 0, frameImg.getWidth(), frameImg.getHeight(), 0);
            if(cursor == 0)
            {
                if(tick % 8 != 0)
                    data.drawRegion(g, highlightImg, 68, 156, 0, 0, 51, 12, 0);
                data.drawRegion(g, highlightImg, 62, 172, 0, 36, 51, 12, 0);
            } else
            {
                data.drawRegion(g, highlightImg, 68, 172, 0, 12, 51, 12, 0);
                if(tick % 8 != 0)
                    data.drawRegion(g, highlightImg, 62, 156, 0, 24, 51, 12, 0);
            }
            drawButtons(g, 2);
        } else
        if(stage == 9)
        {
// Stage 9: option text. The held key is read here every frame, and handleMenuKey leaves keyCode
// set on this page, so scroll moves one 18-pixel line per frame while up or down is held. scroll
// stops at the line count minus 3.
label0:
            {
                if(keyCode != 0)
                    switch(keyCode)
                    {
                    case KEY_DOWN:
                    case 56: // '8'
                        if(scroll < GameData.optionLines.length - 3)
                            scroll++;
                        break;

                    case KEY_UP:
                    case 50: // '2'
                        if(scroll > 0)
                            scroll--;
                        break;
                    }
                data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
                if(backdrop != null)
                    data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
                drawButtons(g, 1);
                int x = 15;
                int y = 20;
                g.setClip(x, y, SCREEN_WIDTH, SCREEN_HEIGHT - y - 20);
                int i = 0;
                do
                {
                    if(i >= GameData.optionLines.length)
                        break label0;
                    data.drawText(g, GameData.optionLines[i], x, y + i * 18 - scroll * 18, 0x5c6bfc);
                    i++;
                } while(true);
            }
        } else
        if(stage == 5)
        {
// Stage 5: story text, scrolled and clipped the same way as stage 9 but over GameData.storyLines.
label1:
            {
                if(keyCode != 0)
                    switch(keyCode)
                    {
                    case KEY_DOWN:
                    case 56: // '8'
                        if(scroll < GameData.storyLines.length - 3)
                            scroll++;
                        break;

                    case KEY_UP:
                    case 50: // '2'
                        if(scroll > 0)
                            scroll--;
                        break;
                    }
                data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
                if(backdrop != null)
                    data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
                drawButtons(g, 1);
                int x = 15;
                int y = 20;
                g.setClip(x, y, SCREEN_WIDTH, SCREEN_HEIGHT - y - 20);
                int i = 0;
                do
                {
                    if(i >= GameData.storyLines.length)
                        break label1;
                    data.drawText(g, GameData.storyLines[i], x, y + i * 18 - scroll * 18, 0x5c6bfc);
                    i++;
                } while(true);
            }
        } else
        if(stage == 4)
        {
            // Stage 4: the sound option dialog, centred on screen. Cursor 0 blinks the on choice
            // and cursor 1 the off choice; the menu that opens it presets cursor from soundOn.
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            if(backdrop != null)
                data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            int x = (SCREEN_WIDTH - dialogFrame.getWidth()) / 2;
            int y = (SCREEN_HEIGHT - dialogFrame.getHeight()) / 2;
            data.drawRegion(g, dialogFrame, x, y, 0, 0, dialogFrame.getWidth(), dialogFrame.getHeight(), 0);
            data.drawRegion(g, buttonIcons, x + 6, y + 5, 0, 0, 31, 12, 0);
            if(cursor == 0)
            {
                if(tick % 8 != 0)
                    data.drawRegion(g, buttonIcons, x + 43, y + 5, 0, 24, 12, 12, 0);
                data.drawRegion(g, buttonIcons, x + 63, y + 5, 19, 24, 12, 12, 0);
            } else
            if(cursor == 1)
            {
                data.drawRegion(g, buttonIcons, x + 43, y + 5, 0, 36, 12, 12, 0);
                if(tick % 8 != 0)
                    data.drawRegion(g, buttonIcons, x + 63, y + 5, 19, 36, 12, 12, 0);
            }
            drawButtons(g, 2);
        } else
        if(stage == 6)
        {
            // Stage 6: the five slots, 20 pixels apart from y 55. Every slot is drawn in white
            // first, and the slot at cursor is then drawn again in red on top. An empty slot shows
            // the empty label; a used slot shows a label followed by its serial.
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            if(backdrop != null)
                data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            int x = 58;
            int y = 62;
            data.drawRegion(g, bannerImg, x - 7, y - 10, 0, 0, 74, 5, 0);
            data.drawRegion(g, bannerImg, x - 7, y + 90, 0, 36, 74, 4, 0);
            for(int i = 0; i < records.length; i++)
            {
                if(records[i][0] < 0)
                {
                    data.drawText(g, "\u65E0\u8BB0\u5F55", x + 5, y + i * 20 - 7, 0xffffff);
                    continue;
                }
                if(records[i][0] >= 0)
                    data.drawText(g, "\u8BB0\u5F55" + records[i][0], x + 5, y + i * 20 - 7, 0xffffff);
            }

            if(records[cursor][0] < 0)
                data.drawText(g, "\u65E0\u8BB0\u5F55", x + 5, y + cursor * 20 - 7, 0xfa1a1a);
            else
            if(records[cursor][0] >= 0)
                data.drawText(g, "\u8BB0\u5F55" + records[cursor][0], x + 5, y + cursor * 20 - 7, 0xfa1a1a);
            drawButtons(g, 2);
        } else
        if(stage == 7)
        {
            // Stage 7: the load confirmation, answered in handleMenuKey.
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            if(backdrop != null)
                data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            int x = (SCREEN_WIDTH - bannerImg.getWidth()) / 2;
            int y = (SCREEN_HEIGHT - bannerImg.getHeight()) / 2;
            data.drawRegion(g, frameImg, x, y, 0, 0, frameImg.getWidth(), frameImg.getHeight(), 0);
            data.drawText(g, "\u8BFB\u53D6\uFF1F", x + 2, y + 5, 0xffffff);
            drawButtons(g, 2);
        } else
        if(stage == 8)
        {
            // Stage 8: the save dialog. saveResult picks the text: 0 for an empty slot or 4 for a
            // used slot before saving, then 1, 2 or 3 afterwards, matching saveRecord's success,
            // no-space and error codes.
            String tips[] = {
                "\u4FDD\u5B58\uFF1F", "\u4FDD\u5B58\u6210\u529F\uFF01", "\u7A7A\u95F4\u4E0D\u8DB3\uFF01", "\u4FDD\u5B58\u5931\u8D25\uFF01", "\u66FF\u6362\uFF1F"
            };
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            if(backdrop != null)
                data.drawRegion(g, backdrop, 0, 0, 0, 0, backdrop.getWidth(), backdrop.getHeight(), 0);
            int x = (SCREEN_WIDTH - bannerImg.getWidth()) / 2;
            int y = (SCREEN_HEIGHT - bannerImg.getHeight()) / 2;
            data.drawRegion(g, frameImg, x, y, 0, 0, frameImg.getWidth(), frameImg.getHeight(), 0);
            data.drawTextBox(g, tips[saveResult], x + 2, y + 2, 0, 0, 64, 32, 0xffffff);
            drawButtons(g, 2);
        }
    }

    /**
     * Draws the story screen by stage. 0 loads the chapter on a background thread; 1 runs the
     * story and its choices; 2 and 3 set up and play the fire grid; 4 and 5 set up and play the
     * item search; 6 and 7 load and show the pause menu. Each set-up stage finishes in one frame,
     * so the next frame draws the stage that plays.
     */
    private void drawGameScreen(Graphics g)
    {
        data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
        if(stage == 0)
        {
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            switch(tick % 3)
            {
            case 0: // '\0'
                data.drawText(g, "\u6B63\u5728\u88C5\u8F7D.", 40, 80, 0xffffff);
                break;

            case 1: // '\001'
                data.drawText(g, "\u6B63\u5728\u88C5\u8F7D..", 40, 80, 0xffffff);
                break;

            case 2: // '\002'
                data.drawText(g, "\u6B63\u5728\u88C5\u8F7D...", 40, 80, 0xffffff);
                break;
            }
            // The dots of the loading text follow tick. taskState -1 starts one LoadTask, and
            // while the value is 0 the frames only wait. The task sets 1 on success or 2 on
            // failure. On 2 the value goes back to -1, so the next frame starts the load again and
            // a failing load keeps retrying.
            if(taskState == -1)
                (new Thread(new LoadTask())).start();
            else
            if(taskState == 1)
            {
                taskState = -1;
                stage = 1;
                // sceneIdx is looked up only when scenes is set; otherwise the previous index
                // stays. Both key fields are cleared so a press made during loading doesn't act on
                // the first story frame.
                if(data.scenes != null)
                    data.sceneIdx = data.findSceneIdx(data.nextSceneId);
                data.pendingKey = 0;
                keyCode = 0;
            } else
            if(taskState == 2)
                taskState = -1;
        } else
        if(stage == 1)
        {
            int choiceResult = data.drawChoices(g);
            // drawChoices codes. 0 returns to the title. 1 reloads through stage 0. 10, 12, 13, 15
            // and 16 open the item grid with miniGame 0, 2, 3, 5, 6. 11 opens the map chase
            // (miniGame 1) and 14 the fire grid (miniGame 4). 20-26 open the map at a start
            // point. Any other code leaves the state unchanged.
            switch(choiceResult)
            {
            case 0: // '\0'
                setState(screen, 1, 1, 0);
                break;

            case 10: // '\n'
            case 12: // '\f'
            case 13: // '\r'
            case 15: // '\017'
            case 16: // '\020'
                // Maps codes 10, 12, 13, 15 and 16 to miniGame 0, 2, 3, 5 and 6 and opens the
                // item-search set-up, after switching off the choice menu.
                miniGame = choiceResult - 10;
                stage = 4;
                data.setChoiceActive(false);
                break;

            case 1: // '\001'
                stage = 0;
                break;

            case 20: // '\024'
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
                // Places the player at map start point index = code - 20 and goes to map stage 0,
                // which loads the map images. For most points the map position comes from
                // GameData.pointTable. It is split into a scroll offset and a screen x so that
                // screen x + |offsetX| equals the table x.
                int index = choiceResult - 20;
                screen = 3;
                stage = 0;
                boolean movesOnScreen = false;
                int offx = 0;
                int x = 0;
                int y = 0;
                switch(index)
                {
                case 0: // '\0'
                    movesOnScreen = true;
                    offx = 0;
                    x = 6;
                    y = 198;
                    break;

                // The car is fixed at screen x 60 and the map scrolls under it: a table x of 300
                // gives offsetX -240, and 60 + 240 = 300.
                case 1: // '\001'
                    movesOnScreen = false;
                    offx = -(GameData.pointTable[index][0] - 60);
                    x = 60;
                    y = GameData.pointTable[index][1];
                    break;

                case 2: // '\002'
                    movesOnScreen = false;
                    offx = -(GameData.pointTable[index][0] - 60);
                    x = 60;
                    y = GameData.pointTable[index][1];
                    break;

                // The map is scrolled one screen width (176) and the car moves freely, starting at
                // screen x = table x - 176; a table x of 250 puts it at screen x 74.
                case 3: // '\003'
                    movesOnScreen = true;
                    offx = -176;
                    x = offx + GameData.pointTable[index][0];
                    y = GameData.pointTable[index][1];
                    break;

                case 4: // '\004'
                    movesOnScreen = false;
                    offx = -(GameData.pointTable[index][0] - 60);
                    x = 60;
                    y = GameData.pointTable[index][1];
                    break;

                case 5: // '\005'
                    movesOnScreen = true;
                    offx = -176;
                    x = offx + GameData.pointTable[index][0];
                    y = GameData.pointTable[index][1];
                    break;

                // Like case 1, but the car is fixed at screen x 116.
                case 6: // '\006'
                    movesOnScreen = false;
                    offx = -(GameData.pointTable[index][0] - 116);
                    x = 116;
                    y = GameData.pointTable[index][1];
                    break;
                }
                // Only the player row is reset here. Car 1 is moved and drawn only in chase stage
                // 3, whose set-up resets both rows.
                carMovesOnScreen = movesOnScreen;
                pathSegment = 0;
                offsetX = offx;
                offsetY = 0;
                carState[0][0] = 0;
                carState[0][1] = x;
                carState[0][2] = y;
                carState[0][3] = 3;
                carState[0][4] = 0;
                data.setChoiceActive(false);
                break;

            // miniGame 1 is the map chase. Map stage 2 resets the cars and the timer for it.
            case 11: // '\013'
                miniGame = choiceResult - 10;
                screen = 3;
                stage = 2;
                data.setChoiceActive(false);
                break;

            // miniGame 4 is the fire grid, set up in stage 2 of this screen.
            case 14: // '\016'
                miniGame = choiceResult - 10;
                stage = 2;
                data.setChoiceActive(false);
                break;
            }
        } else
        if(stage == 2)
        {
            // Fire grid set-up. duration is the time limit in frames, taken from sceneInfo column
            // 1; it must be positive because stage 3 divides by it. Each cell is [fire type,
            // animation frame]. The types are copied from GameData.animGrid, which must fit 4 rows
            // of 8, with 0 meaning no fire; frames start at 0.
            setDialogImages(true);
            duration = GameData.sceneInfo[miniGame][1];
            frame = 0;
            gameResult = 0;
            grid = new int[4][8][2];
            for(int i = 0; i < GameData.animGrid.length; i++)
            {
                for(int j = 0; j < GameData.animGrid[i].length; j++)
                    grid[i][j][0] = GameData.animGrid[i][j];

            }

            stage = 3;
        } else
        if(stage == 3)
        {
            int offx = 0;
            int offy = 25;
            int gw = 22;
            int gh = 30;
            // Fire grid play. The scene picture is drawn from y 25, the grid cells are 22 by 30
            // pixels laid over it, and gameResult picks the dialogue line in the box below.
            if(pictureImg != null)
                data.drawRegion(g, pictureImg, 0, offy, 0, 0, pictureImg.getWidth(), pictureImg.getHeight(), 0);
            if(dlgImg != null)
                data.drawRegion(g, dlgImg, 0, 129, 0, 0, dlgImg.getWidth(), dlgImg.getHeight(), 0);
            data.drawTextBox(g, GameData.dialogues[miniGame][gameResult], 9, 157, 0, 0, 160, 40, 0);
            int ox = 0;
            int oy = 6;
            data.drawRegion(g, timeImg, ox, oy, 0, 0, timeImg.getWidth(), timeImg.getHeight(), 0);
            // The timer bar grows leftward from x 82 by frame * 56 / duration pixels. With
            // duration 200 and frame 100 it is 28 pixels wide, from x 54 to 82. frame stops at
            // duration, so the bar ends at 56 pixels.
            if(frame < duration)
                frame++;
            int deltaX = (frame * 56) / duration;
            data.fillRect(g, ox + 82 - deltaX, oy + 4, deltaX, 1, 0x454241);
            data.fillRect(g, ox + 82 - deltaX, oy + 5, deltaX, 4, 0x635a47);
            data.fillRect(g, ox + 82 - deltaX, oy + 4, 1, 5, 0xdbdbdb);
            // This local count tallies the burning cells for this frame only, and it hides the
            // count field that the item search uses.
            int count = 0;
            for(int i = 0; i < grid.length; i++)
            {
                for(int j = 0; j < grid[i].length; j++)
                {
                    if(grid[i][j][0] <= 0)
                        continue;
                    count++;
                    // A cell's type minus 1 picks its sequence in animFrameMap. The sequence entry
                    // at the cell's frame picks a rectangle in animCells, which is centred in the
                    // cell. Each burning cell then steps to its next frame and wraps to 0, so fire
                    // animates once per paint.
                    int tp = grid[i][j][0] - 1;
                    int idx = GameData.animFrameMap[tp][grid[i][j][1]];
                    int x = GameData.animCells[idx][0];
                    int y = GameData.animCells[idx][1];
                    int w = GameData.animCells[idx][2];
                    int h = GameData.animCells[idx][3];
                    data.drawRegion(g, fireImg, offx + j * gw + (gw - w) / 2, offy + i * gh + (gh - h) / 2, x, y, w, h, 0);
                    grid[i][j][1]++;
                    if(grid[i][j][1] >= GameData.animFrameMap[tp].length)
                        grid[i][j][1] = 0;
                }

            }

            // The fe sprite: with focus -1, the 20-pixel idle frame is drawn just right of the
            // cursor cell. With focus 0, set by a fire press, the 40-pixel frame is drawn 20
            // pixels further left for one frame, and focus drops back to -1.
            if(focus == -1)
                data.drawRegion(g, feImg, offx + cursorX * gw + 17, offy + cursorY * gh, 40, 0, 20, 27, 0);
            else
            if(focus == 0)
            {
                data.drawRegion(g, feImg, offx + cursorX * gw - 20 + 17, offy + cursorY * gh, 0, 0, 40, 27, 0);
                focus = -1;
            }
            // Result 2 when every fire is out before time runs out; result 1 when time runs out
            // with fire left. Once 2 is set the count stays 0, so the result holds. It then waits
            // for a key in handleGameKey, where fire presses turn a type 1 cell into 2 and a type
            // 2 cell into 0.
            if(frame < duration && count == 0)
                gameResult = 2;
            else
            if(frame >= duration && count > 0)
                gameResult = 1;
        } else
        if(stage == 4)
        {
            // Item search set-up: resets the result, the cursor (column 5, row 5), the collected
            // count and the clue scroll, then builds a grid of 10 rows by 11 columns from this
            // game's itemPlacements.
            setDialogImages(true);
            gameResult = 0;
            cursorX = 5;
            cursorY = 5;
            count = 0;
            textScroll = 0;
            // Cells hold an item id or -1 for empty. An itemPlacements row is [id, column, row]. The
            // inner loop stops at the first matching row and writes -1 for every row that doesn't
            // match, so a cell ends as -1 when no row names it.
            grid = new int[10][11][1];
            for(int i = 0; i < grid.length; i++)
            {
                for(int j = 0; j < grid[i].length; j++)
                {
                    for(int k = 0; k < GameData.itemPlacements[miniGame].length; k++)
                    {
                        if(i == GameData.itemPlacements[miniGame][k][2] && j == GameData.itemPlacements[miniGame][k][1])
                        {
                            grid[i][j][0] = GameData.itemPlacements[miniGame][k][0];
                            break;
                        }
                        grid[i][j][0] = -1;
                    }

                }

            }

            stage = 5;
        } else
        if(stage == 5)
        {
            // Item search play. Arrow keys are read from keyCode on every frame, and handleGameKey
            // leaves keyCode set for them, so the hand moves one cell per frame while a key is
            // held. The cursor stays inside the 11-by-10 grid.
            switch(keyCode)
            {
            case KEY_LEFT:
            case 52: // '4'
                if(cursorX > 0)
                    cursorX--;
                break;

            case KEY_RIGHT:
            case 54: // '6'
                if(cursorX < grid[0].length - 1)
                    cursorX++;
                break;

            case KEY_UP:
            case 50: // '2'
                if(cursorY > 0)
                    cursorY--;
                break;

            case KEY_DOWN:
            case 56: // '8'
                if(cursorY < grid.length - 1)
                    cursorY++;
                break;
            }
            // Cells are 16 by 12 pixels over the picture drawn at y 25. The clue panel for a
            // picked item sits at (4, 60).
            int originX = 0;
            int originY = 25;
            int w = 16;
            int h = 12;
            int dx = 4;
            int dy = 60;
            if(pictureImg != null)
                data.drawRegion(g, pictureImg, originX, originY, 0, 0, pictureImg.getWidth(), pictureImg.getHeight(), 0);
            for(int i0 = 0; i0 < grid.length; i0++)
            {
                for(int j0 = 0; j0 < grid[i0].length; j0++)
                {
                    if(grid[i0][j0][0] < 0)
                        continue;
                    int offx = 0;
                    int offy = 0;
                    // Items 12, 13, 11, 4, 6 and 8 get small pixel nudges inside their cell. Every
                    // item's sprite rectangle comes from GameData.gridItemRegions by item id.
                    if(grid[i0][j0][0] == 12)
                    {
                        offx = 6;
                        offy = -2;
                    } else
                    if(grid[i0][j0][0] == 13)
                    {
                        offx = 4;
                        offy = 3;
                    } else
                    if(grid[i0][j0][0] == 11)
                    {
                        offx = 4;
                        offy = -3;
                    } else
                    if(grid[i0][j0][0] == 4)
                        offy = 3;
                    else
                    if(grid[i0][j0][0] == 6)
                        offy = 3;
                    else
                    if(grid[i0][j0][0] == 8)
                        offx = 4;
                    data.drawRegion(g, propImg, offx + originX + j0 * w, offy + originY + i0 * h, GameData.gridItemRegions[grid[i0][j0][0]][0], GameData.gridItemRegions[grid[i0][j0][0]][1], GameData.gridItemRegions[grid[i0][j0][0]][2], GameData.gridItemRegions[grid[i0][j0][0]][3], 0);
                }

            }

            if(dlgImg != null)
                data.drawRegion(g, dlgImg, 0, 129, 0, 0, dlgImg.getWidth(), dlgImg.getHeight(), 0);
            data.drawTextBox(g, GameData.dialogues[miniGame][gameResult], 9, 157, 0, 0, 160, 40, 0);
            // The hand: focus -1 draws the open 20-pixel frame, and focus 0 after a fire press
            // draws the 19-pixel frame beside it. focus returns to -1 on key release.
            if(focus == -1)
                data.drawRegion(g, handImg, originX + cursorX * w + 6, originY + cursorY * h, 0, 0, 20, 18, 0);
            else
            if(focus == 0)
                data.drawRegion(g, handImg, originX + cursorX * w + 6, originY + cursorY * h, 20, 0, 19, 18, 0);
            // selectedItem is the id of the last picked item, and its panel stays until the next
            // key press closes it. Its sprite from propRegions is centred in the 52-by-56 frame,
            // and its clue text is clipped to a 110-by-50 box to the right.
            if(selectedItem >= 0)
            {
                int x = GameData.propRegions[selectedItem][0];
                int y = GameData.propRegions[selectedItem][1];
                int width = GameData.propRegions[selectedItem][2];
                int height = GameData.propRegions[selectedItem][3];
                int pw = 52;
                int ph = 56;
                int tw = 110;
                int th = 50;
                data.drawRegion(g, propFrameImg, dx, dy, 0, 0, propFrameImg.getWidth(), propFrameImg.getHeight(), 0);
                data.drawRegion(g, propImg, dx + (pw - width) / 2, dy + (ph - height) / 2, x, y, width, height, 0);
                // Long clue texts scroll horizontally inside the clip box
                if(data.defaultFont.stringWidth(GameData.clueTexts[selectedItem]) > tw)
                {
                    // textScroll grows 3 pixels per frame. Once the text has moved its full width,
                    // it restarts at -110 so the text re-enters from the box's right edge.
                    // Example: a 200-pixel text wraps after reaching 201 and is next drawn at x 60
                    // + 110 = 170, the right edge of the box.
                    textScroll = textScroll + 3;
                    if(textScroll >= data.defaultFont.stringWidth(GameData.clueTexts[selectedItem]))
                        textScroll = -tw;
                }
                g.setClip(dx + pw + 4, dy + 4, tw, th);
                data.drawText(g, GameData.clueTexts[selectedItem], (dx + pw + 4) - textScroll, dy + 20, 0xffffff);
            }
            // The result is reached when the number of collected items equals the number of
            // itemPlacements rows.
            if(count == GameData.itemPlacements[miniGame].length)
                gameResult = 2;
        } else
        if(stage == 6)
        {
            // Pause set-up. Besides the pause strips, it loads the title images that the pause
            // menu and the title pages it opens (sound, save, load) draw, since
            // setTitleImages(false) dropped them when play began. A failed load stops at that
            // image.
            try
            {
                if(pauseImg == null)
                {
                    pauseImg = Image.createImage("/img/pause.png");
                }
                if(bannerImg == null)
                {
                    bannerImg = Image.createImage("/img/title2.png");
                }
                if(frameImg == null)
                {
                    frameImg = Image.createImage("/img/title3.png");
                }
                if(dialogFrame == null)
                {
                    dialogFrame = Image.createImage("/img/title7.png");
                }
                if(buttonIcons == null)
                {
                    buttonIcons = Image.createImage("/img/title8.png");
                }
            }
            catch(Exception e) { }
            stage = 7;
        } else
        if(stage == 7)
        {
            // Pause menu: six entries 14 pixels apart, each drawn from its 24-pixel band in
            // pauseImg. The entry at cursor is drawn again from the highlighted lower half of its
            // band, at 12 + cursor * 24.
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            int x = 58;
            int y = 62;
            data.drawRegion(g, bannerImg, x - 7, y - 10, 0, 0, 74, 5, 0);
            data.drawRegion(g, bannerImg, x - 7, y + 90, 0, 36, 74, 4, 0);
            for(int i = 0; i < 6; i++)
                data.drawRegion(g, pauseImg, x, y + i * 14, 0, i * 24, 60, 12, 0);

            data.drawRegion(g, pauseImg, x, y + cursor * 14, 0, 12 + cursor * 24, 60, 12, 0);
            drawButtons(g, 2);
        }
    }

    /**
     * Draws the map screen: 0 loads the map images, 1 is the free drive with hotspots, 2 sets up
     * the chase, 3 plays the chase and shows its result, and 6 and 7 are the pause menu. Unlike
     * the other screens, its keys are handled during paint by handleMapKey, so movement repeats
     * every frame while a key is held.
     */
    private void drawMapScreen(Graphics g)
    {
        // After a chase result, the next key press applies it. Result 1 takes the chapter and
        // scene from sceneInfo columns 4 and 5, and result 2 from columns 2 and 3. The screen then
        // returns to story stage 0, which loads that chapter, and the chase state and map images
        // are dropped. The early return skips handleMapKey, so the same press doesn't also drive.
        if(stage == 3 && gameResult > 0)
        {
            // keyCode was cleared when the result was set, so the key held while driving doesn't
            // count; a fresh press is needed.
            if(keyCode != 0)
            {
                if(gameResult == 1)
                {
                    data.chapter = GameData.sceneInfo[miniGame][4];
                    data.nextSceneId = GameData.sceneInfo[miniGame][5];
                } else
                if(gameResult == 2)
                {
                    data.chapter = GameData.sceneInfo[miniGame][2];
                    data.nextSceneId = GameData.sceneInfo[miniGame][3];
                }
                screen = 2;
                stage = 0;
                gameResult = 0;
                miniGame = 0;
                frame = 0;
                duration = 0;
                cursorX = 0;
                cursorY = 0;
                grid = null;
                stateImg = null;
                setMapImages(false);
                keyCode = 0;
                data.pendingKey = 0;
            }
            return;
        } else
        if(stage == 0)
        {
            // Free drive set-up: loads the map images, and driving starts on the next frame.
            setMapImages(true);
            stage = 1;
        } else
        if(stage == 1)
        {
            // Free drive draws the map at the current scroll, the route bars, the player car and
            // the hotspot icons. The icons bob 3 pixels on three of every five frames.
            data.drawRegion(g, mapImg, offsetX, offsetY, 0, 0, mapImg.getWidth(), mapImg.getHeight(), 0);
            int off = 0;
            if(tick % 5 <= 2)
                off = 3;
            for(int i = 0; i < GameData.barRects.length; i++)
                data.drawBar(g, GameData.barRects[i][0] + offsetX, GameData.barRects[i][1], GameData.barRects[i][2] + offsetX, GameData.barRects[i][3], 1, 2, GameData.barRects[i][4], 0x3fc106);

            // drawCar also advances the player's animation frame, so the car animates even while
            // standing still.
            drawCar(g, 0);
            for(int i = 0; i < GameData.hotspotTable.length; i++)
                data.drawRegion(g, entryImg, GameData.hotspotTable[i][0] + offsetX, GameData.hotspotTable[i][1] + off, 0, 0, entryImg.getWidth(), entryImg.getHeight(), 0);

            handleMapKey();
            return;
        } else
        if(stage == 2)
        {
            // Chase set-up: loads the map and result images and takes the time limit from
            // sceneInfo column 1, which must be positive for the timer bar. It puts the player at
            // screen (6, 198) with no scroll, facing right, and starts car 1 at map (70, 198),
            // heading right on path segment 0.
            setMapImages(true);
            if(stateImg == null)
                try
                {
                    stateImg = Image.createImage("/img/gamestate.png");
                }
                catch(Exception e) { }
            duration = GameData.sceneInfo[miniGame][1];
            frame = 0;
            gameResult = 0;
            carMovesOnScreen = true;
            pathSegment = 0;
            offsetX = 0;
            offsetY = 0;
            carState[0][0] = 0;
            carState[0][1] = 6;
            carState[0][2] = 198;
            carState[0][3] = 3;
            carState[0][4] = 0;
            carState[1][0] = 1;
            carState[1][1] = 70;
            carState[1][2] = 198;
            carState[1][3] = 3;
            carState[1][4] = 0;
            stage = 3;
        } else
        if(stage == 3)
        {
            data.drawRegion(g, mapImg, offsetX, offsetY, 0, 0, mapImg.getWidth(), mapImg.getHeight(), 0);
            int ox = 17;
            int oy = 2;
            int dx = 0;
            int dy = 26;
            data.drawRegion(g, carImg, ox, oy, 0, 83, 55, 23, 0);
            // hitLevel grades the Manhattan distance between the player's map position (screen
            // position plus scroll) and car 1. Example: a player at screen (30, 100) with offsetX
            // -40 is at map (70, 100); car 1 at (150, 120) is 80 + 20 = 100 away, which is level
            // 1.
            hitLevel = getDistanceLevel(carState[0][1] + Math.abs(offsetX), carState[0][2] + Math.abs(offsetY), carState[1][1], carState[1][2]);
            // Levels 1 to 3 light one of three lamps on the gauge. Level 4 ends the chase with
            // result 1 while car 1's x is still non-negative. The whole test is skipped on frames
            // where tick is a multiple of 8, so a level 4 on such a frame doesn't count.
            if(tick % 8 != 0)
                switch(hitLevel)
                {
                case 1: // '\001'
                    data.drawRegion(g, carImg, ox + 7, oy + 3, 57, 77, 11, 18, 0);
                    break;

                case 2: // '\002'
                    data.drawRegion(g, carImg, ox + 22, oy + 3, 71, 77, 11, 18, 0);
                    break;

                case 3: // '\003'
                    data.drawRegion(g, carImg, ox + 37, oy + 3, 71, 97, 11, 18, 0);
                    break;

                case 4: // '\004'
                    if(carState[1][1] >= 0)
                    {
                        gameResult = 1;
                        keyCode = 0;
                    }
                    break;
                }
            data.drawRegion(g, timeImg, dx, dy, 0, 0, timeImg.getWidth(), timeImg.getHeight(), 0);
            if(frame < duration)
                frame++;
            int width = (frame * 56) / duration;
            data.fillRect(g, dx + 82 - width, dy + 4, width, 1, 0x454241);
            data.fillRect(g, dx + 82 - width, dy + 5, width, 4, 0x635a47);
            data.fillRect(g, dx + 82 - width, dy + 4, 1, 5, 0xdbdbdb);
            for(int i = 0; i < GameData.barRects.length; i++)
                data.drawBar(g, GameData.barRects[i][0] + offsetX, GameData.barRects[i][1], GameData.barRects[i][2] + offsetX, GameData.barRects[i][3], 1, 2, GameData.barRects[i][4], 0x3fc106);

            // The goal marker at map (6, 198) cycles three 13-pixel frames with tick.
            switch(tick % 3)
            {
            case 0: // '\0'
                data.drawRegion(g, finalCarImg, 6 + offsetX, 198 + offsetY, 0, 0, 13, 13, 0);
                break;

            case 1: // '\001'
                data.drawRegion(g, finalCarImg, 6 + offsetX, 198 + offsetY, 13, 0, 13, 13, 0);
                break;

            case 2: // '\002'
                data.drawRegion(g, finalCarImg, 6 + offsetX, 198 + offsetY, 26, 0, 13, 13, 0);
                break;
            }
            // Order matters: the player is drawn first, then moveCar advances car 1 and draws it
            // on top.
            drawCar(g, 0);
            moveCar(g);
            // Once car 1 is 20 pixels past the left map edge, its state becomes -1 and moveCar
            // stops moving and drawing it.
            if(carState[1][1] <= -20)
                carState[1][0] = -1;
            // Result 2 when, before time runs out, car 1 has left through the left edge (x < 0)
            // and the player's screen x is between 6 and 26. Otherwise the result is 1 once the
            // time limit is reached. Clearing keyCode makes the result wait for a new press.
            if(frame < duration && carState[1][1] < 0 && carState[0][1] >= 6 && carState[0][1] <= 6 + 20)
            {
                gameResult = 2;
                keyCode = 0;
            } else
            if(frame >= duration)
            {
                gameResult = 1;
                keyCode = 0;
            }
            // Draws the result banner from stateImg: the lower strip for result 1 and the upper
            // strip for result 2.
            switch(gameResult)
            {
            default:
                break;

            case 1: // '\001'
                data.drawRegion(g, stateImg, 39, 90, 0, 25, 97, 27, 0);
                break;

            case 2: // '\002'
                data.drawRegion(g, stateImg, 44, 92, 0, 0, 88, 24, 0);
                break;
            }
            System.out.println("gamestate==" + gameResult);
        } else
        if(stage == 6)
        {
            // Map pause set-up, loading the same images as the story pause.
            try
            {
                if(pauseImg == null)
                {
                    pauseImg = Image.createImage("/img/pause.png");
                }
                if(bannerImg == null)
                {
                    bannerImg = Image.createImage("/img/title2.png");
                }
                if(frameImg == null)
                {
                    frameImg = Image.createImage("/img/title3.png");
                }
                if(dialogFrame == null)
                {
                    dialogFrame = Image.createImage("/img/title7.png");
                }
                if(buttonIcons == null)
                {
                    buttonIcons = Image.createImage("/img/title8.png");
                }
            }
            catch(Exception e) { }
            stage = 7;
        } else
        if(stage == 7)
        {
            // Map pause menu: four entries 20 pixels apart, drawn from pause bands 0, 1, 2 and 5.
            // For cursor 0 to 2 the highlight is the lower half of that entry's band; for cursor 3
            // it is the lower half of band 5, at y 132.
            data.fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            int x = 58;
            int y = 62;
            data.drawRegion(g, bannerImg, x - 7, y - 10, 0, 0, 74, 5, 0);
            data.drawRegion(g, bannerImg, x - 7, y + 90, 0, 36, 74, 4, 0);
            data.drawRegion(g, pauseImg, x, y, 0, 0, 60, 12, 0);
            data.drawRegion(g, pauseImg, x, y + 20, 0, 24, 60, 12, 0);
            data.drawRegion(g, pauseImg, x, y + 40, 0, 48, 60, 12, 0);
            data.drawRegion(g, pauseImg, x, y + 60, 0, 120, 60, 12, 0);
            if(cursor >= 0 && cursor <= 2)
                data.drawRegion(g, pauseImg, x, y + cursor * 20, 0, 12 + cursor * 24, 60, 12, 0);
            else
            if(cursor == 3)
                data.drawRegion(g, pauseImg, x, y + 60, 0, 132, 60, 12, 0);
            drawButtons(g, 2);
        }
        // Runs the map key handler once per frame for every stage that didn't return above; free
        // drive calls it in its own branch.
        handleMapKey();
    }

    /**
     * Draws soft-key buttons along the bottom from buttonImg: mode 0 the left one, 1 the right
     * one, 2 both, and 3 the left button with the label at x 118. Backgrounds are 35 by 20 (left
     * from x 35, right from x 0), and labels are 24 by 12 from x 70 (left) and x 94 (right). If
     * buttonImg is unset, nothing is drawn.
     */
    private void drawButtons(Graphics g, int mode)
    {
        if(buttonImg == null)
        {
            System.out.println("buttonImg is null!");
            return;
        }
        int btnW = 35;
        int btnH = 20;
        int margin = 0;
        switch(mode)
        {
        case 0: // '\0'
            data.drawRegion(g, buttonImg, 0, SCREEN_HEIGHT - btnH - margin, 35, 0, btnW, btnH, 0);
            data.drawRegion(g, buttonImg, 5, SCREEN_HEIGHT - btnH + 4, 70, 0, 24, 12, 0);
            break;

        case 1: // '\001'
            data.drawRegion(g, buttonImg, SCREEN_WIDTH - btnW, SCREEN_HEIGHT - btnH - margin, 0, 0, btnW, btnH, 0);
            data.drawRegion(g, buttonImg, (SCREEN_WIDTH - btnW) + 5, SCREEN_HEIGHT - btnH + 4, 94, 0, 24, 12, 0);
            break;

        case 2: // '\002'
            data.drawRegion(g, buttonImg, 0, SCREEN_HEIGHT - btnH - margin, 35, 0, btnW, btnH, 0);
            data.drawRegion(g, buttonImg, 5, SCREEN_HEIGHT - btnH + 4, 70, 0, 24, 12, 0);
            data.drawRegion(g, buttonImg, SCREEN_WIDTH - btnW, SCREEN_HEIGHT - btnH - margin, 0, 0, btnW, btnH, 0);
            data.drawRegion(g, buttonImg, (SCREEN_WIDTH - btnW) + 5, SCREEN_HEIGHT - btnH + 4, 94, 0, 24, 12, 0);
            break;

        case 3: // '\003'
            data.drawRegion(g, buttonImg, 0, SCREEN_HEIGHT - btnH - margin, 35, 0, btnW, btnH, 0);
            data.drawRegion(g, buttonImg, 5, SCREEN_HEIGHT - btnH, 118, 0, 24, 12, 0);
            break;
        }
    }

    /**
     * Draws car index (0 player, 1 second car) from its direction and animation frame. It then
     * steps the frame and wraps it at that direction's frame count, so each call advances the
     * animation by one.
     */
    private void drawCar(Graphics g, int index)
    {
        if(carImg == null || index < 0)
        {
            System.out.println("carImg is null!");
            return;
        }
        // This local frame hides the timer field of the same name.
        int dir = carState[index][3];
        int frame = carState[index][4];
        int x = carState[index][1];
        int y = carState[index][2];
        if(index == 1)
        {
            x = carState[index][1] + offsetX;
            y = carState[index][2] + offsetY;
        }
        // A car frame is a list of carParts, each [sx, sy, sw, sh, dx, dy], drawn in list
        // order. The player car uses screen coordinates. Car 1 is placed in map coordinates
        // shifted by the current scroll.
        for(int i = 0; i < GameData.carFrames[index][dir][frame].length; i++)
        {
            int j = GameData.carFrames[index][dir][frame][i];
            int sx = GameData.carParts[j][0];
            int sy = GameData.carParts[j][1];
            int sw = GameData.carParts[j][2];
            int sh = GameData.carParts[j][3];
            int offsetRegionX = GameData.carParts[j][4];
            int offsetRegionY = GameData.carParts[j][5];
            data.drawRegion(g, carImg, x + offsetRegionX, y + offsetRegionY, sx, sy, sw, sh, 0);
        }

        carState[index][4]++;
        if(carState[index][4] >= GameData.carFrames[index][dir].length)
            carState[index][4] = 0;
    }

    /**
     * Moves car 1 two pixels per frame along GameData.carPath and then draws it. Each path row is
     * [x1, y1, x2, y2, direction]; the four tests below accept the row's corners in either order,
     * and outside the row's rectangle the car stands still.
     */
    private void moveCar(Graphics g)
    {
        // Skips everything, drawing included, when the car images are missing or car 1's state is
        // 0 or less.
        if(carImg == null || carState[1][0] <= 0)
        {
            System.out.println("carImg is null!");
            return;
        }
        boolean onSegment = false;
        int cd = carState[1][3];
        int cx = carState[1][1];
        int cy = carState[1][2];
        // The second car only moves while it lies within the current path segment
        if(cx >= GameData.carPath[pathSegment][0] && cx <= GameData.carPath[pathSegment][2] && cy >= GameData.carPath[pathSegment][1] && cy <= GameData.carPath[pathSegment][3])
            onSegment = true;
        else
        if(cx >= GameData.carPath[pathSegment][0] && cx <= GameData.carPath[pathSegment][2] && cy >= GameData.carPath[pathSegment][3] && cy <= GameData.carPath[pathSegment][1])
            onSegment = true;
        else
        if(cx >= GameData.carPath[pathSegment][2] && cx <= GameData.carPath[pathSegment][0] && cy >= GameData.carPath[pathSegment][3] && cy <= GameData.carPath[pathSegment][1])
            onSegment = true;
        else
        if(cx >= GameData.carPath[pathSegment][2] && cx <= GameData.carPath[pathSegment][0] && cy >= GameData.carPath[pathSegment][1] && cy <= GameData.carPath[pathSegment][3])
            onSegment = true;
        if(onSegment)
        {
            switch(cd)
            {
            case 0: // '\0'
                carState[1][2] -= 2;
                break;

            case 1: // '\001'
                carState[1][2] += 2;
                break;

            case 2: // '\002'
                carState[1][1] -= 2;
                break;

            case 3: // '\003'
                carState[1][1] += 2;
                break;
            }
            // The end test uses the position from before this frame's step. It passes once the car
            // reaches the far end in its direction: on a rightward row [70, 198, 150, 198, 3], it
            // passes at x ≥ 150 and y ≥ 198. The car then snaps to the start of the next row and
            // takes that row's direction. On the last row it snaps back to that row's start, so it
            // loops there.
            if(cd == 0 && cx >= GameData.carPath[pathSegment][2] && cy <= GameData.carPath[pathSegment][3] || cd == 1 && cx >= GameData.carPath[pathSegment][2] && cy >= GameData.carPath[pathSegment][3] || cd == 2 && cx <= GameData.carPath[pathSegment][2] && cy >= GameData.carPath[pathSegment][3] || cd == 3 && cx >= GameData.carPath[pathSegment][2] && cy >= GameData.carPath[pathSegment][3])
            {
                if(pathSegment < GameData.carPath.length - 1)
                    pathSegment++;
                carState[1][1] = GameData.carPath[pathSegment][0];
                carState[1][2] = GameData.carPath[pathSegment][1];
                carState[1][3] = GameData.carPath[pathSegment][4];
            }
        }
        drawCar(g, 1);
    }

    /**
     * Grades a Manhattan distance: 0-25 gives 4, 26-40 gives 3, 41-70 gives 2, 71-99 gives 0,
     * 100-119 gives 1, and 120 or more gives 4 again. A very close and a very distant second car
     * therefore both yield level 4.
     */
    private int getDistanceLevel(int x, int y, int carX, int carY)
    {
        int level = 0;
        int distance = Math.abs(carX - x) + Math.abs(carY - y);
        if(distance >= 0 && distance <= 25)
            level = 4;
        else
        if(distance > 25 && distance <= 40)
            level = 3;
        else
        if(distance > 40 && distance <= 70)
            level = 2;
        else
        if(distance > 70 && distance < 100)
            level = 0;
        else
        if(distance >= 100 && distance < 120)
            level = 1;
        else
        if(distance >= 120)
            level = 4;
        return level;
    }

    /**
     * Stores the pressed key for the paint-time handlers, copies it to data.pendingKey, and
     * handles title and story keys at once. While a fade runs, the key becomes 0, which handleKey
     * ignores.
     */
    public void keyPressed(int k)
    {
        if(fadeFrame >= 0)
            k = 0;
        keyCode = k;
        data.pendingKey = keyCode;
        handleKey();
    }

    /**
     * Any release clears the key. This stops the held-key actions polled in paint (driving, text
     * scrolling, the item cursor) and drops the arrow, hand and fe highlights.
     */
    public void keyReleased(int keyCode)
    {
        this.keyCode = 0;
        data.pendingKey = 0;
        focus = -1;
    }

    /**
     * Only the title and story screens act on a press here; the logo ignores keys and the map
     * reads keyCode in paint.
     */
    private void handleKey()
    {
        if(keyCode == 0)
            return;
        switch(screen)
        {
        case 1: // '\001'
            handleMenuKey();
            break;

        case 2: // '\002'
            handleGameKey();
            break;
        }
    }

    /**
     * Handles title-screen keys by stage. Most stages clear keyCode when done, so paint-time code
     * doesn't see the press again.
     */
    private void handleMenuKey()
    {
label0:
        {
            if(stage == 1)
            {
                stage = 2;
                keyCode = 0;
                break label0;
            }
            // Main menu: up and down wrap the cursor over entries 0 to 4. Selecting 0 opens the
            // new-or-load choice, 1 the sound option with cursor preset to the current setting, 2
            // the story text, 3 the option text, and 4 quits. Pages opened here return to stage 2
            // through savedStage.
            if(stage == 2)
            {
                switch(keyCode)
                {
                case KEY_UP:
                case 50: // '2'
                    cursor--;
                    if(cursor < 0)
                        cursor = 4;
                    focus = 0;
                    break;

                case KEY_DOWN:
                case 56: // '8'
                    cursor++;
                    if(cursor > 4)
                        cursor = 0;
                    focus = 1;
                    break;

                case KEY_SOFT_LEFT:
                case KEY_FIRE:
                case 53: // '5'
                    switch(cursor)
                    {
                    case 0: // '\0'
                        cursor = 0;
                        stage = 3;
                        break;

                    case 1: // '\001'
                        if(soundOn)
                            cursor = 0;
                        else
                            cursor = 1;
                        setState(1, 1, 2, 4);
                        break;

                    case 2: // '\002'
                        setState(1, 1, 2, 5);
                        break;

                    case 3: // '\003'
                        setState(1, 1, 2, 9);
                        break;

                    case 4: // '\004'
                        midlet.quit();
                        break;
                    }
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // New or load: up and down toggle the cursor. Selecting 0 resets the run and enters
            // story stage 0, which loads chapter 0, then starts music and frees the title images.
            // Selecting 1 opens the slot page in load mode. The right soft key returns to the main
            // menu.
            if(stage == 3)
            {
                switch(keyCode)
                {
                case KEY_DOWN:
                case 56: // '8'
                    if(cursor == 0)
                        cursor = 1;
                    else
                        cursor = 0;
                    focus = 1;
                    break;

                case KEY_UP:
                case 50: // '2'
                    try
                    {
                        if(cursor == 0)
                            cursor = 1;
                        else
                            cursor = 0;
                    }
                    catch(Exception e) { }
                    focus = 0;
                    break;

                case KEY_SOFT_LEFT:
                case KEY_FIRE:
                case 53: // '5'
                    switch(cursor)
                    {
                    case 0: // '\0'
                        resetGame();
                        cursor = 0;
                        screen = 2;
                        stage = 0;
                        startMusic();
                        setTitleImages(false);
                        break;

                    case 1: // '\001'
                        setState(1, 1, 3, 6);
                        cursor = 0;
                        loadFlag = 1;
                        break;
                    }
                    break;

                case KEY_SOFT_RIGHT:
                    cursor = 0;
                    stage = 2;
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Option text and story text: only the right soft key acts here, returning to the
            // saved screen and stage. Scrolling keys stay in keyCode for drawTitle to read.
            if(stage == 9)
            {
                switch(keyCode)
                {
                case KEY_SOFT_RIGHT:
                    setState(1, savedScreen, 5, savedStage);
                    cursor = 0;
                    keyCode = 0;
                    scroll = 0;
                    break;
                }
                break label0;
            }
            if(stage == 5)
            {
                switch(keyCode)
                {
                case KEY_SOFT_RIGHT:
                    setState(1, savedScreen, 5, savedStage);
                    cursor = 0;
                    keyCode = 0;
                    scroll = 0;
                    break;
                }
                break label0;
            }
            // Sound option: left and right choose on (0) or off (1). Confirming stores soundOn,
            // and both confirming and the right soft key return to the saved screen and stage.
            // Music isn't started here; resuming and starting play call startMusic, which checks
            // soundOn.
            if(stage == 4)
            {
                switch(keyCode)
                {
                case KEY_RIGHT:
                case 54: // '6'
                    cursor = 1;
                    break;

                case KEY_LEFT:
                case 52: // '4'
                    cursor = 0;
                    break;

                case KEY_SOFT_LEFT:
                case KEY_FIRE:
                case 53: // '5'
                    if(cursor == 0)
                        soundOn = true;
                    else
                    if(cursor == 1)
                        soundOn = false;
                    cursor = 0;
                    setState(screen, savedScreen, 4, savedStage);
                    break;

                case KEY_SOFT_RIGHT:
                    cursor = 0;
                    setState(screen, savedScreen, 4, savedStage);
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Slot page: loadFlag sets the mode, 0 to save and 1 to load. In save mode, confirming
            // opens the save dialog with saveResult 4 for a used slot or 0 for an empty one. In
            // load mode, only a used slot opens the confirmation.
            if(stage == 6)
            {
                switch(keyCode)
                {
                case KEY_DOWN:
                case 56: // '8'
                    if(cursor < records.length - 1)
                        cursor++;
                    break;

                case KEY_UP:
                case 50: // '2'
                    if(cursor > 0)
                        cursor--;
                    break;

                case KEY_SOFT_LEFT:
                case KEY_FIRE:
                case 53: // '5'
                    if(loadFlag == 0)
                    {
                        if(records[cursor][0] >= 0)
                            saveResult = 4;
                        else
                        if(records[cursor][0] < 0)
                            saveResult = 0;
                        stage = 8;
                        System.out.println("save");
                    } else
                    if(loadFlag == 1)
                    {
                        if(records[cursor][0] >= 0)
                            stage = 7;
                        System.out.println("load");
                    }
                    break;

                case KEY_SOFT_RIGHT:
                    cursor = 0;
                    setState(screen, savedScreen, 5, savedStage);
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Load confirmation: loadRecord re-reads every slot from the store and returns 0 only
            // when a record was read. On success the run is reset, scene and frame arrays are
            // dropped, and the slot's chapter, scene id and scene index are copied. The stored
            // screen and stage are then replaced by story stage 0, so a load always passes through
            // the loader.
            if(stage == 7)
            {
                switch(keyCode)
                {
                case KEY_FIRE:
                case KEY_SOFT_LEFT:
                case 53: // '5'
                    data.pendingKey = 0;
                    if(loadRecord(cursor) == 0)
                    {
                        resetGame();
                        if(data.scenes != null)
                        {
                            for(int i = 0; i < data.scenes.length; i++)
                                data.scenes[i] = null;

                            data.scenes = null;
                        }
                        if(data.frameImages != null)
                        {
                            for(int i = 0; i < data.frameImages.length; i++)
                                data.frameImages[i] = null;

                            data.frameImages = null;
                        }
                        loadedSerial = records[cursor][0];
                        screen = records[cursor][1];
                        stage = records[cursor][2];
                        data.chapter = records[cursor][3];
                        data.nextSceneId = records[cursor][4];
                        data.sceneIdx = records[cursor][5];
                        screen = 2;
                        stage = 0;
                        cursor = 0;
                        startMusic();
                        setTitleImages(false);
                        pauseImg = null;
                        System.gc();
                    }
                    break;

                case KEY_SOFT_RIGHT:
                    stage = 6;
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Save dialog: the first confirm, while prompt 0 or 4 shows, runs saveRecord and shows
            // its result of 1, 2 or 3. The next confirm returns to the slot page. The right soft
            // key cancels either way.
            if(stage == 8)
            {
                switch(keyCode)
                {
                case KEY_FIRE:
                case KEY_SOFT_LEFT:
                case 53: // '5'
                    if(saveResult == 0 || saveResult == 4)
                        saveResult = saveRecord(cursor);
                    else
                    if(saveResult >= 0 && (saveResult == 1 || saveResult == 2 || saveResult == 3))
                    {
                        saveResult = 0;
                        stage = 6;
                    }
                    break;

                case KEY_SOFT_RIGHT:
                    saveResult = 0;
                    stage = 6;
                    break;
                }
                keyCode = 0;
            }
        }
    }

    /**
     * Handles story-screen keys. The # key (code 35) toggles music in every stage except the pause
     * menu.
     */
    private void handleGameKey()
    {
        if(keyCode == 35)
        {
            if(stage == 7)
                return;
            if(soundOn)
            {
                soundOn = false;
                stopMusic();
            } else
            {
                soundOn = true;
                startMusic();
            }
            keyCode = 0;
            return;
        }
label0:
        {
            // Every key is discarded while loading.
            if(stage == 0)
            {
                keyCode = 0;
                data.pendingKey = 0;
                break label0;
            }
            if(stage == 1)
            {
                // Story: only the left soft key is handled here. keyCode is cleared, but
                // data.pendingKey still holds the press.
                switch(keyCode)
                {
                case KEY_SOFT_LEFT:
                    // The left soft key pauses play; the saved state brings play back to stage 1.
                    setState(2, 2, 1, 6);
                    stopMusic();
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Fire grid. Once a result shows, any key applies it: result 1 takes the chapter and
            // scene from sceneInfo columns 4 and 5, result 2 from columns 2 and 3. The game's
            // images are released, and story stage 0 then loads that chapter.
            if(stage == 3)
            {
                if(gameResult == 1 || gameResult == 2)
                {
                    if(gameResult == 1)
                    {
                        data.chapter = GameData.sceneInfo[miniGame][4];
                        data.nextSceneId = GameData.sceneInfo[miniGame][5];
                    } else
                    if(gameResult == 2)
                    {
                        data.chapter = GameData.sceneInfo[miniGame][2];
                        data.nextSceneId = GameData.sceneInfo[miniGame][3];
                    }
                    gameResult = 0;
                    miniGame = 0;
                    frame = 0;
                    duration = 0;
                    cursorX = 0;
                    cursorY = 0;
                    grid = null;
                    setDialogImages(false);
                    keyCode = 0;
                    data.pendingKey = 0;
                    screen = 2;
                    stage = 0;
                    return;
                }
                // Otherwise fire damps the cell under the cursor, turning type 1 into 2 and type 2
                // into 0, so a type 1 fire needs two presses. Arrow keys move the cursor one cell
                // per press, because keyCode is cleared afterwards.
                switch(keyCode)
                {
                case KEY_FIRE:
                case 53: // '5'
                    focus = 0;
                    if(grid[cursorY][cursorX][0] == 1)
                        grid[cursorY][cursorX][0] = 2;
                    else
                    if(grid[cursorY][cursorX][0] == 2)
                        grid[cursorY][cursorX][0] = 0;
                    keyCode = 0;
                    break;

                case KEY_LEFT:
                case 52: // '4'
                    if(cursorX > 0)
                        cursorX--;
                    break;

                case KEY_RIGHT:
                case 54: // '6'
                    if(cursorX < grid[0].length - 1)
                        cursorX++;
                    break;

                case KEY_UP:
                case 50: // '2'
                    if(cursorY > 0)
                        cursorY--;
                    break;

                case KEY_DOWN:
                case 56: // '8'
                    if(cursorY < grid.length - 1)
                        cursorY++;
                    break;
                }
                keyCode = 0;
                break label0;
            }
            // Item search: any key first closes an open clue. With result 2 showing, any key moves
            // on to the scene in sceneInfo columns 2 and 3 and releases the game's images.
            // Otherwise only fire acts; arrows stay in keyCode for the paint-time cursor.
            if(stage == 5)
            {
                if(selectedItem >= 0)
                {
                    selectedItem = -1;
                    textScroll = 0;
                    keyCode = 0;
                    break label0;
                }
                if(gameResult == 2)
                {
                    data.chapter = GameData.sceneInfo[miniGame][2];
                    data.nextSceneId = GameData.sceneInfo[miniGame][3];
                    screen = 2;
                    stage = 0;
                    gameResult = 0;
                    miniGame = 0;
                    cursorX = 0;
                    cursorY = 0;
                    count = 0;
                    textScroll = 0;
                    grid = null;
                    keyCode = 0;
                    data.pendingKey = 0;
                    setDialogImages(false);
                    break label0;
                }
                switch(keyCode)
                {
                case KEY_FIRE:
                case 53: // '5'
                    focus = 0;
                    if(grid[cursorY][cursorX][0] >= 0)
                    {
                        // Picking item 12 shows its clue, removes it, and places item 13 at row 2,
                        // column 2 and item 11 at row 3, column 1, without counting. Item 13 shows
                        // its clue but stays and isn't counted. Every other item is counted and
                        // removed. Empty cells (-1) do nothing.
                        if(grid[cursorY][cursorX][0] == 12)
                        {
                            selectedItem = grid[cursorY][cursorX][0];
                            grid[cursorY][cursorX][0] = -1;
                            grid[2][2][0] = 13;
                            grid[3][1][0] = 11;
                        } else
                        {
                            selectedItem = grid[cursorY][cursorX][0];
                            if(grid[cursorY][cursorX][0] != 13)
                            {
                                count++;
                                grid[cursorY][cursorX][0] = -1;
                            }
                        }
                    }
                    keyCode = 0;
                    break;
                }
                break label0;
            }
            // Pause menu: six entries with a wrapping cursor. Entry 0 and the right soft key
            // resume story stage 1, free the pause and title images and restart music. Entries 1
            // and 2 open the title's story text and sound pages; 3 and 4 open the slot page to
            // save or load; 5 drops the scene data and returns to the title. Pages opened here
            // come back to stage 7 through savedStage.
            if(stage == 7)
            {
                switch(keyCode)
                {
                case KEY_SOFT_RIGHT:
                    cursor = 0;
                    setState(2, 2, 7, 1);
                    pauseImg = null;
                    bannerImg = null;
                    backdrop = null;
                    frameImg = null;
                    dialogFrame = null;
                    buttonIcons = null;
                    startMusic();
                    System.gc();
                    break;

                case KEY_DOWN:
                case 56: // '8'
                    cursor++;
                    if(cursor > 5)
                        cursor = 0;
                    break;

                case KEY_UP:
                case 50: // '2'
                    cursor--;
                    if(cursor < 0)
                        cursor = 5;
                    break;

                case KEY_FIRE:
                case KEY_SOFT_LEFT:
                case 53: // '5'
                    switch(cursor)
                    {
                    case 0: // '\0'
                        cursor = 0;
                        setState(2, 2, 7, 1);
                        pauseImg = null;
                        bannerImg = null;
                        backdrop = null;
                        frameImg = null;
                        dialogFrame = null;
                        buttonIcons = null;
                        startMusic();
                        System.gc();
                        break;

                    case 1: // '\001'
                        scroll = 0;
                        setState(2, 1, 7, 5);
                        break;

                    case 2: // '\002'
                        if(soundOn)
                            cursor = 0;
                        else
                            cursor = 1;
                        setState(2, 1, 7, 4);
                        break;

                    case 3: // '\003'
                        cursor = 0;
                        loadFlag = 0;
                        setState(2, 1, 7, 6);
                        break;

                    case 4: // '\004'
                        loadFlag = 1;
                        cursor = 0;
                        setState(2, 1, 7, 6);
                        break;

                    case 5: // '\005'
                        if(data.scenes != null)
                        {
                            for(int i = 0; i < data.scenes.length; i++)
                                data.scenes[i] = null;

                            data.scenes = null;
                        }
                        if(data.frameImages != null)
                        {
                            for(int i = 0; i < data.frameImages.length; i++)
                                data.frameImages[i] = null;

                            data.frameImages = null;
                        }
                        // Points the scene at id 1, index 0, before going to the title; a new game
                        // replaces these through resetGame.
                        data.nextSceneId = 1;
                        data.sceneIdx = 0;
                        cursor = 0;
                        setState(2, 1, 7, 0);
                        pauseImg = null;
                        bannerImg = null;
                        backdrop = null;
                        frameImg = null;
                        dialogFrame = null;
                        buttonIcons = null;
                        System.gc();
                        break;
                    }
                    break;
                }
                data.pendingKey = 0;
                keyCode = 0;
            }
        }
    }

    /**
     * Handles map keys from inside paint, once per frame while keyCode is set. Stages other than
     * free drive (1) and chase play (3) only serve the pause menu. In stages 1 and 3 the arrow
     * keys drive the player 4 pixels per frame, and in free drive fire enters a hotspot.
     */
    private void handleMapKey()
    {
        if(keyCode == 0)
            return;
label0:
        {
            if(stage != 1 && stage != 3)
            {
                // Map pause menu: four wrapping entries. Entry 0 and the right soft key resume
                // free drive at stage 1. Entries 1 and 2 open the story text and sound pages,
                // which return here. Entry 3 drops the scene data and map images and goes to the
                // title.
                if(stage == 7)
                {
                    switch(keyCode)
                    {
                    case KEY_SOFT_RIGHT:
                        cursor = 0;
                        setState(3, 3, 7, 1);
                        pauseImg = null;
                        bannerImg = null;
                        backdrop = null;
                        frameImg = null;
                        dialogFrame = null;
                        buttonIcons = null;
                        startMusic();
                        System.gc();
                        break;

                    case KEY_DOWN:
                    case 56: // '8'
                        cursor++;
                        if(cursor > 3)
                            cursor = 0;
                        break;

                    case KEY_UP:
                    case 50: // '2'
                        cursor--;
                        if(cursor < 0)
                            cursor = 3;
                        break;

                    case KEY_FIRE:
                    case KEY_SOFT_LEFT:
                    case 53: // '5'
                        switch(cursor)
                        {
                        case 0: // '\0'
                            cursor = 0;
                            setState(3, 3, 7, 1);
                            pauseImg = null;
                            backdrop = null;
                            bannerImg = null;
                            frameImg = null;
                            dialogFrame = null;
                            buttonIcons = null;
                            startMusic();
                            System.gc();
                            break;

                        case 1: // '\001'
                            scroll = 0;
                            setState(3, 1, 7, 5);
                            break;

                        case 2: // '\002'
                            if(soundOn)
                                cursor = 0;
                            else
                                cursor = 1;
                            setState(3, 1, 7, 4);
                            break;

                        case 3: // '\003'
                            if(data.scenes != null)
                            {
                                for(int i = 0; i < data.scenes.length; i++)
                                    data.scenes[i] = null;

                                data.scenes = null;
                            }
                            if(data.frameImages != null)
                            {
                                for(int i = 0; i < data.frameImages.length; i++)
                                    data.frameImages[i] = null;

                                data.frameImages = null;
                            }
                            data.nextSceneId = 1;
                            data.sceneIdx = 0;
                            cursor = 0;
                            setState(3, 1, 7, 0);
                            pauseImg = null;
                            backdrop = null;
                            bannerImg = null;
                            frameImg = null;
                            dialogFrame = null;
                            buttonIcons = null;
                            setMapImages(false);
                            System.gc();
                            break;
                        }
                        break;
                    }
                    data.pendingKey = 0;
                    keyCode = 0;
                }
                break label0;
            }
            // The left soft key pauses the drive and keeps stage 1 as the return point.
            if(stage == 1 && keyCode == KEY_SOFT_LEFT)
            {
                setState(3, 3, 1, 6);
                stopMusic();
                keyCode = 0;
                break label0;
            }
            switch(keyCode)
            {
            case KEY_LEFT:
            case 52: // '4'
                // Each step is tried and then undone when findHitZone finds the new map position
                // outside every regionTable rectangle.
                carState[0][3] = 2;
                // Horizontal movement has two modes. While carMovesOnScreen is true the car sprite
                // moves on screen. While it is false the map scrolls under a fixed car by changing
                // offsetX. offsetX is never positive, so the map x of the car is its screen x +
                // |offsetX|.
                if(carMovesOnScreen)
                {
                    if(carState[0][1] > 0)
                    {
                        carState[0][1] = carState[0][1] - 4;
                        if(findHitZone(carState[0][1], carState[0][2]) == -1)
                            carState[0][1] = carState[0][1] + 4;
                    }
                    // Left in on-screen mode: once the map is scrolled and the car reaches screen
                    // x 117 or less, scrolling takes over. In scrolling mode offsetX rises by 4
                    // toward 0, and at 0 the car moves on screen again.
                    if(offsetX < 0 && carState[0][1] <= 117)
                        carMovesOnScreen = false;
                } else
                if(!carMovesOnScreen)
                    if(offsetX < 0)
                    {
                        offsetX = offsetX + 4;
                        if(findHitZone(carState[0][1], carState[0][2]) == -1)
                            offsetX = offsetX - 4;
                    } else
                    if(offsetX >= 0)
                        carMovesOnScreen = true;
                break;

            case KEY_RIGHT:
            case 54: // '6'
                carState[0][3] = 3;
                // Right mirrors left. With no scroll and the car at screen x 58 or more, scrolling
                // takes over and offsetX falls by 4 until it reaches minus half the map width
                // (-176 for a 352-pixel map). After that the car moves on screen, up to x 171.
                if(carMovesOnScreen)
                {
                    if(carState[0][1] < 171)
                    {
                        carState[0][1] = carState[0][1] + 4;
                        if(findHitZone(carState[0][1], carState[0][2]) == -1)
                            carState[0][1] = carState[0][1] - 4;
                    }
                    if(offsetX == 0 && carState[0][1] >= 58)
                        carMovesOnScreen = false;
                } else
                if(!carMovesOnScreen)
                    if(mapImg != null && offsetX > -mapImg.getWidth() / 2)
                    {
                        offsetX = offsetX - 4;
                        if(findHitZone(carState[0][1], carState[0][2]) == -1)
                            offsetX = offsetX + 4;
                    } else
                    if(mapImg != null && offsetX <= -mapImg.getWidth() / 2)
                        carMovesOnScreen = true;
                break;

            case KEY_UP:
            case 50: // '2'
                // Up and down move only the car, within screen y 0 to 203; the map never scrolls
                // vertically.
                carState[0][3] = 0;
                if(carState[0][2] > 0)
                {
                    carState[0][2] = carState[0][2] - 4;
                    if(findHitZone(carState[0][1], carState[0][2]) == -1)
                        carState[0][2] = carState[0][2] + 4;
                }
                break;

            case KEY_DOWN:
            case 56: // '8'
                carState[0][3] = 1;
                if(carState[0][2] < 203)
                {
                    carState[0][2] = carState[0][2] + 4;
                    if(findHitZone(carState[0][1], carState[0][2]) == -1)
                        carState[0][2] = carState[0][2] - 4;
                }
                break;

            case KEY_FIRE:
            case 53: // '5'
                // Fire enters hotspots only in free drive. A hotspot row is [x, y, zone dx, zone
                // dy, zone width, zone height, scene id]. The first row whose zone contains the
                // car's map position wins, edges included, and its scene opens at story stage 1,
                // skipping the loader.
                if(stage == 3)
                    break;
                int hz = -1;
                for(int i = 0; i < GameData.hotspotTable.length; i++)
                {
                    if(carState[0][1] + Math.abs(offsetX) < GameData.hotspotTable[i][0] + GameData.hotspotTable[i][2] || carState[0][1] + Math.abs(offsetX) > GameData.hotspotTable[i][0] + GameData.hotspotTable[i][2] + GameData.hotspotTable[i][4] || carState[0][2] + Math.abs(offsetY) < GameData.hotspotTable[i][1] + GameData.hotspotTable[i][3] || carState[0][2] + Math.abs(offsetY) > GameData.hotspotTable[i][1] + GameData.hotspotTable[i][3] + GameData.hotspotTable[i][5])
                        continue;
                    hz = GameData.hotspotTable[i][6];
                    break;
                }

                if(hz >= 0)
                {
                    data.nextSceneId = hz;
                    data.sceneIdx = data.findSceneIdx(data.nextSceneId);
                    screen = 2;
                    stage = 1;
                    setMapImages(false);
                    keyCode = 0;
                    data.pendingKey = 0;
                }
                break;
            }
        }
    }

    /**
     * Returns 1 when the map point (x + |offsetX|, y + |offsetY|) lies in any GameData.regionTable
     * rectangle [x, y, width, height], edges included, and -1 otherwise. Example: screen (40, 100)
     * with offsetX -60 tests map (100, 100), which a row [90, 80, 30, 40] contains.
     */
    private int findHitZone(int x, int y)
    {
        int hz = -1;
        int carX = x + Math.abs(offsetX);
        int carY = y + Math.abs(offsetY);
        for(int i = 0; i < GameData.regionTable.length; i++)
            if(carX >= GameData.regionTable[i][0] && carX <= GameData.regionTable[i][0] + GameData.regionTable[i][2] && carY >= GameData.regionTable[i][1] && carY <= GameData.regionTable[i][1] + GameData.regionTable[i][3])
                return 1;

        return hz;
    }

    /**
     * Saves the current scene into slot idx and writes all slots as record 1 of the store named
     * "record". It returns 1 on success, 2 when the store lacks room and 3 on any other error. The
     * record holds recordCount and then the five six-int rows: 31 ints, or 124 bytes. The slot's
     * serial is the new recordCount, so each later save carries a higher number.
     */
    int saveRecord(int idx)
    {
        int res = 2;
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        // A snapshot of the counter and the slot, put back in finally unless the save succeeded.
        int keptCount = recordCount;
        int kept[] = new int[records[idx].length];
        System.arraycopy(records[idx], 0, kept, 0, kept.length);
        try
        {
            rs = RecordStore.openRecordStore("record", true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // The serial and the slot contents change in memory before the write is tried, and
            // are put back in finally if it fails.
            recordCount++;
            records[idx][0] = recordCount;
            // The slot stores screen 2 and stage 1; the load confirmation replaces these with
            // story stage 0.
            records[idx][1] = 2;
            records[idx][2] = 1;
            records[idx][3] = data.chapter;
            records[idx][4] = data.nextSceneId;
            records[idx][5] = data.sceneIdx;
            dos.writeInt(recordCount);
            for(int i = 0; i < records.length; i++)
            {
                for(int j = 0; j < records[i].length; j++)
                    dos.writeInt(records[i][j]);

            }

            // Inside this block, data is the byte array and hides the GameData field; the slot
            // values above were read from GameData before this line.
            byte data[] = baos.toByteArray();
            // An empty store has the record added, and a non-empty store has record 1 replaced.
            // After an add the second test also passes, so a first save writes the same bytes
            // twice. Bytes that don't fit the available size leave res at 2.
            if(rs.getNumRecords() <= 0 && data.length < rs.getSizeAvailable())
            {
                rs.addRecord(data, 0, data.length);
                res = 1;
            }
            if(rs.getNumRecords() > 0 && data.length < rs.getSizeAvailable())
            {
                rs.setRecord(1, data, 0, data.length);
                res = 1;
            } else
            {
                res = 2;
            }
            dos.close();
            dos = null;
            baos.close();
            baos = null;
            rs.closeRecordStore();
            rs = null;
        }
        catch(RecordStoreFullException e)
        {
            res = 2;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            res = 3;
        }
        finally
        {
            if(res != 1)
            {
                recordCount = keptCount;
                System.arraycopy(kept, 0, records[idx], 0, kept.length);
            }
            try
            {
                // Closes a store that an error left open.
                if(rs != null)
                    rs.closeRecordStore();
            }
            catch(Exception e) { }
            rs = null;
            dos = null;
            baos = null;
            System.gc();
        }
        return res;
    }

    /**
     * Reads record 1 back into recordCount and all five slots, whatever idx is. It returns 0 on
     * success, 1 when the store is empty and -1 on an error. The store is created if missing, so a
     * first run reports 1 and keeps the -1 markers. An error partway leaves the slots read so far
     * overwritten.
     */
    int loadRecord(int idx)
    {
        int res = 1;
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try
        {
            rs = RecordStore.openRecordStore("record", true);
            if(rs.getNumRecords() <= 0)
            {
                res = 1;
                rs.closeRecordStore();
                rs = null;
            } else
            {
                byte data[] = new byte[rs.getRecordSize(1)];
                rs.getRecord(1, data, 0);
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                recordCount = dis.readInt();
                for(int i = 0; i < records.length; i++)
                {
                    for(int j = 0; j < records[i].length; j++)
                        records[i][j] = dis.readInt();

                }

                rs.closeRecordStore();
                rs = null;
                bais.close();
                bais = null;
                dis.close();
                dis = null;
                res = 0;
            }
        }
        catch(Exception e)
        {
            res = -1;
        }
        finally
        {
            try
            {
                // Closes a store that an error left open.
                if(rs != null)
                    rs.closeRecordStore();
            }
            catch(Exception e) { }
            rs = null;
            bais = null;
            dis = null;
            System.gc();
        }
        return res;
    }

    /**
     * Starts the looping MIDI tune from /sound.mid when sound is on and no player exists;
     * setLoopCount(-1) repeats it until stopMusic. An existing player is left as it is, so calling
     * this while music plays does nothing. Errors are printed, and the music stays off.
     */
    void startMusic()
    {
        if(!soundOn)
            return;
        if(player == null)
            try
            {
                InputStream is = getClass().getResourceAsStream("/sound.mid");
                player = Manager.createPlayer(is, "audio/midi");
                player.realize();
                player.prefetch();
                player.setLoopCount(-1);
                is.close();
                is = null;
                player.start();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("sound init fail");
            }
    }

    /**
     * Stops, releases and closes the player when one exists, swallowing any exception.
     */
    void stopMusic()
    {
        if(player != null)
            try
            {
                // The player is closed and released, so the next startMusic creates it again and
                // the tune restarts from the beginning.
                if(player.getState() == Player.STARTED)
                    player.stop();
                player.deallocate();
                player.close();
                player = null;
                System.gc();
            }
            catch(Exception e) { }
    }

    /**
     * Called when the canvas is hidden. During the story (screen 2) or free drive (screen 3) at
     * stage 1, it stops music and switches to the pause set-up with stage 1 saved, so play comes
     * back paused. Other stages carry on unchanged.
     */
    public void hideNotify()
    {
        if(screen == 2 && stage == 1)
        {
            if(soundOn)
                stopMusic();
            setState(2, 2, 1, 6);
        } else
        if(screen == 3 && stage == 1)
        {
            if(soundOn)
                stopMusic();
            setState(3, 3, 1, 6);
        }
    }

    /**
     * Loads the current chapter's data off the paint thread and reports through taskState, which
     * stage 0 of drawGameScreen polls on each frame.
     */
    class LoadTask
        implements Runnable
    {

        public void run()
        {
            try
            {
                // The chapter number is passed as its decimal string.
                data.loadData(data.chapter + "");
                taskState = 1;
            }
            catch(Exception e)
            {
                taskState = 2;
            }
        }


        /** Runs on the painting thread, so the next frame sees the load as started. */
        LoadTask()
        {
            taskState = 0;
        }
    }


    /**
     * The owning MIDlet; only quit is called on it.
     */
    AVGMIDlet midlet;
    GameData data;
    Thread thread;
    /**
     * The music player; null whenever music is stopped.
     */
    Player player;
    /**
     * Current screen: 0 logo, 1 title, 2 story, 3 map. It picks both the draw method in paint and
     * the key handler.
     */
    int screen;
    /**
     * The return point kept by setState for pages reached from several menus.
     */
    int savedScreen;
    int savedStage;
    /**
     * The step within the current screen; each draw method gives the values its own meaning.
     */
    int stage;
    /**
     * Menu position shared by every menu and the slot page; most page changes reset it to 0.
     */
    int cursor;
    /**
     * The last pressed key, or 0 for none. keyPressed sets it, and it is cleared on release and by
     * the handlers that consume it.
     */
    int keyCode;
    int scroll;
    /**
     * Fade phase: -1 none, 0-15 overlay only, 20-35 overlay over the drawn screen.
     */
    int fadeFrame;
    int tick;
    /**
     * The highlight asked for by a key press: -1 none, or 0 and 1 for the menu arrows and the
     * pressed frames of the hand and fe sprites.
     */
    int focus;
    /**
     * Horizontal map scroll, 0 or negative; a car's map x is its screen x plus the absolute value.
     */
    int offsetX;
    int offsetY;
    /**
     * Frames elapsed in the logo or in the current timed game.
     */
    int frame;
    /**
     * Time limit in frames for the current game, from sceneInfo column 1.
     */
    int duration;
    /**
     * Gauge level from getDistanceLevel for the current chase frame.
     */
    int hitLevel;
    /**
     * Index of car 1's current row in GameData.carPath.
     */
    int pathSegment;
    /**
     * Outcome of the current mini game: 0 while playing, while 1 and 2 pick the two follow-on
     * scenes in sceneInfo.
     */
    int gameResult;
    /**
     * The row of GameData.sceneInfo, dialogues and itemPlacements for the current mini game.
     */
    int miniGame;
    int cursorX;
    int cursorY;
    /**
     * Items collected in the item search.
     */
    int count;
    /**
     * Horizontal scroll of the clue text, in pixels.
     */
    int textScroll;
    /**
     * Id of the item whose clue panel is showing, or -1 when it is closed.
     */
    int selectedItem;
    /**
     * Serial of the last successful save; it is read from and written to the record.
     */
    int recordCount;
    /**
     * Save dialog state: 0 or 4 before saving, then saveRecord's 1, 2 or 3.
     */
    int saveResult;
    /**
     * Slot page mode: 0 save, 1 load.
     */
    int loadFlag;
    int loadedSerial;
    int carState[][];
    int records[][];
    /**
     * The mini-game board: 4 by 8 cells of [type, frame] for the fire grid, or 10 by 11 cells of
     * [item id] for the item search; null between games.
     */
    int grid[][][];
    private Image backdrop;
    private Image arrowImg;
    private Image bannerImg;
    private Image frameImg;
    private Image selectorImg;
    private Image highlightImg;
    private Image titleImg;
    private Image dialogFrame;
    private Image buttonIcons;
    private Image buttonImg;
    private Image mapImg;
    private Image carImg;
    private Image entryImg;
    private Image finalCarImg;
    private Image timeImg;
    private Image stateImg;
    private Image pictureImg;
    private Image fireImg;
    private Image feImg;
    private Image dlgImg;
    private Image propImg;
    private Image propFrameImg;
    private Image handImg;
    private Image pauseImg;
    private Image logoImg;
    private Image logoImg2;
    /**
     * The layout size that every coordinate assumes.
     */
    private static final int SCREEN_WIDTH = 176;
    private static final int SCREEN_HEIGHT = 208;
    /**
     * Screen values; the code itself writes the literals 0 to 3.
     */
    private static final int SCREEN_LOGO = 0;
    private static final int SCREEN_TITLE = 1;
    private static final int SCREEN_GAME = 2;
    private static final int SCREEN_MAP = 3;
    /**
     * Device key codes for the soft keys and the joystick. Number keys 2, 4, 5, 6 and 8 (codes 50
     * to 56) are accepted alongside them, and # is code 35.
     */
    private static final int KEY_SOFT_LEFT = -6;
    private static final int KEY_SOFT_RIGHT = -7;
    private static final int KEY_FIRE = -5;
    private static final int KEY_UP = -1;
    private static final int KEY_DOWN = -2;
    private static final int KEY_LEFT = -3;
    private static final int KEY_RIGHT = -4;
    /**
     * -1 idle, 0 loading, 1 loaded, 2 failed. LoadTask writes it on its own thread, and paint
     * reads it.
     */
    int taskState;
    boolean soundOn;
    boolean busy;
    /**
     * True while horizontal keys move the car sprite, false while they scroll the map.
     */
    boolean carMovesOnScreen;
}
