/*
 * Builds one GameCanvas, handing it this MIDlet, and makes it the current display each time
 * startApp runs; quit ends the application through destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AVGMIDlet extends MIDlet
{
	
	GameCanvas screen;
	
	
	public AVGMIDlet()

	{
		screen=new GameCanvas(this);
 		
       
    }


    protected void startApp() throws MIDletStateChangeException
    {
		Display.getDisplay(this).setCurrent(screen);
		} 



	
	protected void pauseApp() {}
	protected void destroyApp(boolean unconditional)
	{
		// Tells the platform the MIDlet has finished, whatever the unconditional flag.
		notifyDestroyed();
 }
	void quit()
	{
		destroyApp(true);
 }

 
}
