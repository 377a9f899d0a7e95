/*
 * MIDlet entry point: the constructor records the instance and creates the GameCanvas, startApp
 * runs that canvas on a new thread and shows it, and quit calls destroyApp and then
 * notifyDestroyed on the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class FlappyBirdPlusPlus extends MIDlet {
	private static FlappyBirdPlusPlus instance;
	
	public static final String[] args = new String[1];
	
	private Display display;
	private static GameCanvas gameCanvas;
	
	public FlappyBirdPlusPlus ()
	{
		try {
			instance = this;
			gameCanvas = new GameCanvas();
			GameCanvas.midlet = this;
		} catch(Exception e) {

		}
	}
	

	public final void startApp() {
		try {
			display = Display.getDisplay(this);
			new Thread(gameCanvas).start();
			display.setCurrent(gameCanvas);
		} catch (Exception e) {

		}
	}
	public final void pauseApp() {
		
	}

	public final void destroyApp(boolean arg0) {
		System.gc();
		Display.getDisplay(instance).setCurrent(null);
	}
	
	/**
	 * Needs the constructor to have run, since it works through instance.
	 */
	public static void quit()
	{
		try {
			instance.destroyApp(true);
			instance.notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
