import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless phone, once per test JVM, and drives its canvas
 * as the phone does: key events and paints, run on the phone's event thread between its own
 * repaints so that each step is seen whole.
 */
class Phone
{
    static final int SOFT_LEFT = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static GameCanvas canvas;
    static Image screen;
    static Graphics g;

    static synchronized GameCanvas start() throws Exception
    {
        if(canvas == null)
        {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AVGMIDlet"});
            // startApp runs on the emulator's own thread: wait until it has shown the canvas.
            for(int i = 0; i < 200 && canvas == null; i++)
            {
                Thread.sleep(50);
                Object current = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
                if(current instanceof GameCanvas)
                    canvas = (GameCanvas) current;
            }
            screen = Image.createImage(176, 220);
            g = screen.getGraphics();
        }
        return canvas;
    }

    interface Step
    {
        void run() throws Exception;
    }

    /** Runs the step on the phone's event thread and waits for it. */
    static void ui(final Step step) throws Exception
    {
        final Exception[] failure = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(canvas.midlet).callSerially(new Runnable()
        {
            public void run()
            {
                try
                {
                    step.run();
                }
                catch(Throwable t)
                {
                    failure[0] = new Exception(t);
                }
                done.countDown();
            }
        });
        if(!done.await(20, TimeUnit.SECONDS))
            throw new AssertionError("the phone's event thread did not run the step");
        if(failure[0] != null)
            throw failure[0];
    }

    /** Paints n frames onto an offscreen image, as the phone's repaints do. */
    static void frames(final int n) throws Exception
    {
        ui(new Step()
        {
            public void run()
            {
                for(int i = 0; i < n; i++)
                    canvas.paint(g);
            }
        });
    }

    /** Presses a key, paints one frame while it is down, and releases it. */
    static void press(final int key) throws Exception
    {
        ui(new Step()
        {
            public void run()
            {
                canvas.keyPressed(key);
                canvas.paint(g);
                canvas.keyReleased(key);
            }
        });
    }

    static void press(int key, int times) throws Exception
    {
        for(int i = 0; i < times; i++)
            press(key);
    }

    interface Condition
    {
        boolean holds();
    }

    /** Waits, while the phone repaints, until the condition holds on its event thread. */
    static void waitFor(String what, final Condition condition) throws Exception
    {
        final boolean[] holds = new boolean[1];
        long end = System.currentTimeMillis() + 20000;
        while(true)
        {
            ui(new Step()
            {
                public void run()
                {
                    holds[0] = condition.holds();
                }
            });
            if(holds[0])
                return;
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Enters the title as quitting to it does, and opens the title menu with its first entry. */
    static void titleMenu() throws Exception
    {
        start();
        ui(new Step()
        {
            public void run()
            {
                canvas.setState(1, 1, 1, 0);
                canvas.cursor = 0;
                canvas.paint(g);
            }
        });
        press(FIRE);
    }

    /** Starts a new game from the title menu and waits until the loader has shown its scene. */
    static void newGame() throws Exception
    {
        titleMenu();
        press(FIRE);
        press(FIRE);
        waitForScene(452);
    }

    static void waitForScene(final int id) throws Exception
    {
        waitFor("scene " + id, new Condition()
        {
            public boolean holds()
            {
                return canvas.screen == 2 && canvas.stage == 1 && canvas.data.scenes != null
                    && canvas.data.scenes[canvas.data.sceneIdx].sceneId == id;
            }
        });
    }

    /** Opens a scene of the loaded chapter the way a map entrance does. */
    static void enterScene(final int id) throws Exception
    {
        ui(new Step()
        {
            public void run()
            {
                canvas.data.nextSceneId = id;
                canvas.data.sceneIdx = canvas.data.findSceneIdx(id);
                canvas.screen = 2;
                canvas.stage = 1;
                canvas.paint(g);
            }
        });
    }
}
