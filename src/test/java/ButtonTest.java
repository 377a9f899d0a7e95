/*
 * Checks how GameCanvas routes pointer input. A press inside a visible, enabled button in items
 * marks that button pressed, and a release over it makes wasClicked report one click. A press that
 * no button takes becomes a tap, which the next update uses to leave the title screen. Each test
 * uses the stopped game canvas and one button added to the title screen.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class ButtonTest
{
	private GameCanvas canvas;
	private Button button;

	@Before
	public void registerButton() throws Exception
	{
		canvas = TestGame.canvas();
		GameCanvas.setScreen(GameCanvas.screenMain);
		button = new Button(20, 100, 60, 40);
		GameCanvas.items.addElement(button);
	}

	@Test
	public void tapOnARegisteredButtonClicksItOnce()
	{
		canvas.pointerPressed(20, 100);
		assertTrue(button.pressed);
		// The press and the release land at opposite corners of the button, and both count as
		// inside, since holds takes x and y up to but not including the far edges.
		canvas.pointerReleased(79, 139);
		assertFalse(button.pressed);
		assertTrue(button.wasClicked());
		assertFalse(button.wasClicked());
		// the tap was the button's, not the game's
		canvas.update();
		assertEquals(GameCanvas.screenMain, GameCanvas.screen);
	}

	@Test
	public void pressReleasedOutsideOrDisabledButtonIsNoClick()
	{
		canvas.pointerPressed(30, 110);
		// The release at x 80 is outside the button, so the press only clears pressed.
		canvas.pointerReleased(80, 110);
		assertFalse(button.pressed);
		assertFalse(button.wasClicked());

		button.enabled = false;
		// A disabled button is skipped, so this press is taken as a tap for the game instead.
		canvas.pointerPressed(30, 110);
		assertFalse(button.pressed);
		canvas.pointerReleased(30, 110);
		button.enabled = true;
		assertFalse(button.wasClicked());
	}

	@Test
	public void tapOutsideEveryButtonGoesToTheGame()
	{
		canvas.pointerPressed(80, 100);
		canvas.pointerReleased(80, 100);
		canvas.update();
		assertEquals(24, GameCanvas.screen);
	}
}
