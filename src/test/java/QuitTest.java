/*
 * Checks that the left soft key, -6, counts as a tap during a round and quits only from the title
 * screen. It counts the threads whose stacks hold GameCanvas.run and watches the emulator's
 * current MIDlet change.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(EmulatorRunner.class)
public class QuitTest
{
	private static int gameThreads()
	{
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			for (StackTraceElement frame : thread.getStackTrace())
			{
				count += frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run") ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void leftSoftKeyQuitsFromTheTitleScreenOnly() throws Exception
	{
		GameCanvas canvas = (GameCanvas) TestGame.field(FlappyBirdPlusPlus.class, "gameCanvas").get(null);
		MIDlet midlet = GameCanvas.midlet;
		// Unlike TestGame.canvas, this test leaves the loop running, so it waits until the loop's
		// thread appears.
		while (gameThreads() == 0)
		{
			Thread.sleep(20);
		}

		// Holding the canvas lock keeps the loop's synchronized update out until the test's own
		// update has taken the tap.
		synchronized (canvas)
		{
			GameCanvas.setScreen(24);
			canvas.keyPressed(-6);
			assertSame(midlet, MIDletBridge.getCurrentMIDlet());
			// in a round the key is a tap: this tick takes it, so the title screen gets no tap
			canvas.update();
			GameCanvas.setScreen(GameCanvas.screenMain);
		}
		canvas.keyPressed(-6);
		for (int wait = 0; gameThreads() > 0 && wait < 100; wait++)
		{
			Thread.sleep(20);
		}
		assertEquals(0, gameThreads());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
