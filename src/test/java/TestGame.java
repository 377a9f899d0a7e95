import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * Test helper, loaded with the game: the running game's canvas with its loop stopped, so that a
 * test ticks it itself, and the canvas painted into an image.
 */
final class TestGame
{
	static GameCanvas canvas() throws Exception
	{
		GameCanvas canvas = (GameCanvas) field(FlappyBirdPlusPlus.class, "gameCanvas").get(null);
		while (!canvas.isShown())
		{
			Thread.sleep(20);
		}
		// Gives the loop time to start, then time to leave after hideNotify; each tick sleeps 40
		// ms.
		Thread.sleep(200);
		canvas.hideNotify();
		Thread.sleep(100);
		return canvas;
	}

	static Field field(Class owner, String name) throws Exception
	{
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Image paint(GameCanvas canvas)
	{
		Image image = Image.createImage(240, 400);
		canvas.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped, so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}
}
