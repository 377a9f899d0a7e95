import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class SpriteAnimationTest
{
	// One 6 x 10 frame in one cell set. Animation 0: step 0 for 2 ticks at x+0, step 1 at x+20,
	// step 2 mirrored at x+40 (drawn right to left, so from x+34); animation 1: one step.
	private static final String DESCRIPTION = "1\nglyph\n1\n0,0,0,0,6,10\n1\n1\n0,0,0,0,0,0,0,0,0\n2\n3\n"
			+ "0,2,0,0,0,0,0,0,0,0\n0,1,20,0,0,0,0,0,0,0\n0,1,40,0,1,0,0,0,0,0\n1\n0,1,0,0,0,0,0,0,0,0\n";

	private Sprite sprite;

	@Before
	public void load() throws Exception
	{
		TestGame.canvas();
		sprite = Sprite.load(DESCRIPTION.getBytes(), BinLibrary.readEntry(53));
	}

	// which step paintAnimation shows: 0, 1 or 2
	private int shownStep()
	{
		// A black image, where only the glyph's white pixels show which step was drawn.
		Image image = Image.createImage(60, 20);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 60, 20);
		Painter painter = Painter.getInstance();
		painter.setGraphics(g);
		sprite.paintAnimation(painter, 10, 5);
		// Drawn at x 10: step 0 covers 10 to 15, step 1 covers 30 to 35, and mirrored step 2
		// covers 44 to 49.
		int[] xs = {12, 32, 46};
		int shown = -1;
		for (int i = 0; i < xs.length; i++)
		{
			if (TestGame.pixel(image, xs[i], 10) == 0xffffff)
			{
				// Only one step may show at a time.
				assertEquals(-1, shown);
				shown = i;
			}
		}
		return shown;
	}

	private String play(int loops, int ticks)
	{
		String steps = "" + shownStep();
		for (int i = 0; i < ticks; i++)
		{
			sprite.advance(loops);
			steps += shownStep();
		}
		return steps;
	}

	@Test
	public void playsOnceLoopsOrRepeatsWithEachStepHeldForItsDuration()
	{
		// Step 0 shows before the first advance and through its 2 ticks, so three 0s appear. With
		// 0 loops the animation then stays on step 2.
		assertEquals("000122222", play(0, 8));
		// Switching to another animation and back restarts it.
		sprite.setAnimation(1);
		sprite.setAnimation(0);
		// 1 plays it once more, and -1 repeats it forever. On a repeat, step 0 shows only for its
		// 2 ticks.
		assertEquals("00012001222222", play(1, 13));
		sprite.setAnimation(1);
		sprite.setAnimation(0);
		assertEquals("0001200120012", play(-1, 12));
		// selecting the same animation again keeps its progress
		sprite.setAnimation(0);
		assertEquals(2, shownStep());
		sprite.advance(-1);
		assertEquals(0, shownStep());
	}
}
