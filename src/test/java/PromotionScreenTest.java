/*
 * Checks MainMenu's link buttons on the title and promotion screens. A static block wraps the
 * emulator in a proxy that records each platformRequest URL before passing the call on, so a test
 * can read which link a tap opened. tap drives a full press, release and tick through GameCanvas.
 * MainMenu's private link list, index and switch time are read and set by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

@RunWith(EmulatorRunner.class)
public class PromotionScreenTest
{
	private static final Vector requests = new Vector();
	private GameCanvas canvas;
	private String[] links;

	/**
	 * Runs once when the class loads through the emulator's loader, before any test, so every
	 * later request is recorded.
	 */
	static
	{
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] {MicroEmulator.class}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("platformRequest"))
				{
					// requests is static and is not cleared between tests, so lastRequest gives
					// the most recent request made by any test.
					requests.addElement(args[0]);
				}
				return method.invoke(emulator, args);
			}
		}));
	}

	@Before
	public void stopLoop() throws Exception
	{
		canvas = TestGame.canvas();
		links = (String[]) TestGame.field(MainMenu.class, "downloadUrls").get(null);
		// no timed switch of the link while a test runs
		TestGame.field(MainMenu.class, "lastSwitchTime").setLong(null, System.currentTimeMillis());
	}

	private void tap(int x, int y)
	{
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		// The release sets clicked, and the update lets MainMenu act on the click, since screen is
		// not 24.
		canvas.update();
	}

	private static int linkIndex() throws Exception
	{
		return TestGame.field(MainMenu.class, "urlIndex").getInt(null);
	}

	private String lastRequest()
	{
		return (String) requests.lastElement();
	}

	@Test
	public void titleLinkButtonOpensTheCurrentLink() throws Exception
	{
		GameCanvas.setScreen(GameCanvas.screenMain);
		tap(239, 0);
		assertEquals(links[linkIndex()], lastRequest());
		assertEquals(GameCanvas.screenMain, GameCanvas.screen);
	}

	@Test
	public void promotionScreenButtons() throws Exception
	{
		// a tap after a finished round opens the promotion screen
		GameCanvas.setScreen(24);
		GameCanvas.gameOver = true;
		tap(120, 200);
		assertEquals(GameCanvas.screenPromotion, GameCanvas.screen);
		// setScreen removed the title's button, leaving the promotion screen's six.
		assertEquals(6, GameCanvas.items.size());

		TestGame.field(MainMenu.class, "urlIndex").setInt(null, 0);
		tap(30, 172);
		assertEquals(links[0], lastRequest());
		tap(220, 215);
		assertEquals(1, linkIndex());
		tap(20, 300);
		assertEquals(links[1], lastRequest());
		assertEquals(TestGame.pixel(GameCanvas.images[50].getImage(), 0, 0), TestGame.pixel(TestGame.paint(canvas), 30, 172));
		// Taps at x 12 and x 220, y 215, step the link back and forth through the three links and
		// wrap around: two steps back from 1 give 2, and one step forward from 2 gives 0.
		tap(12, 215);
		tap(12, 215);
		assertEquals(2, linkIndex());
		tap(220, 215);
		assertEquals(0, linkIndex());

		// The button at x 170 leads back to the title, and the one at x 100 starts a new round.
		tap(170, 300);
		assertEquals(GameCanvas.screenMain, GameCanvas.screen);
		GameCanvas.setScreen(GameCanvas.screenPromotion);
		tap(100, 300);
		assertEquals(24, GameCanvas.screen);
		assertTrue(GameCanvas.playing);
	}

	@Test
	public void shownLinkAdvancesEvery15Seconds() throws Exception
	{
		GameCanvas.setScreen(GameCanvas.screenMain);
		int index = linkIndex();
		// 14 seconds after the last switch is too soon. At 15001 ms the index moves to (index + 1)
		// % 3, and the top-right button then draws from images[46 + next].
		TestGame.field(MainMenu.class, "lastSwitchTime").setLong(null, System.currentTimeMillis() - 14000);
		canvas.update();
		assertEquals(index, linkIndex());
		TestGame.field(MainMenu.class, "lastSwitchTime").setLong(null, System.currentTimeMillis() - 15001);
		canvas.update();
		int next = (index + 1) % 3;
		assertEquals(next, linkIndex());
		assertEquals(TestGame.pixel(GameCanvas.images[46 + next].getImage(), 0, 0), TestGame.pixel(TestGame.paint(canvas), 239, 0));
	}
}
