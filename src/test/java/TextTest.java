import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class TextTest
{
	private BitmapFont font;
	private Image image;
	private Painter painter;

	@Before
	public void blankImage() throws Exception
	{
		TestGame.canvas();
		font = GameCanvas.font;
		image = Image.createImage(100, 100);
		Graphics g = image.getGraphics();
		// Black fill, so only drawn white pixels count as inked.
		g.setColor(0);
		g.fillRect(0, 0, 100, 100);
		painter = Painter.getInstance();
		painter.setGraphics(g);
	}

	// whether a glyph of the shipped font (white, 6 x 10) covers the point
	private boolean inked(int x, int y)
	{
		return TestGame.pixel(image, x, y) == 0xffffff;
	}

	@Test
	public void shippedFontMeasuresAndDrawsDigits()
	{
		// a digit is 6 wide and every character is followed by the space's width, 3
		assertEquals(18, font.measureWidth("10"));
		// A line feed adds no width, not even the character spacing.
		assertEquals(18, font.measureWidth("1\n0"));
		assertEquals(0, font.measureWidth(null));

		// glyphs are drawn half a line (5) below y
		font.drawString(painter, "10", 10, 10, Painter.alignLeft);
		assertTrue(inked(10, 15) && inked(15, 24) && inked(19, 15));
		// Column 17 lies in the 3-pixel gap after the first glyph (16 to 18), 25 just past the
		// second (19 to 24), and row 14 above the glyph top.
		assertFalse(inked(10, 14) || inked(17, 15) || inked(25, 15));

		// each LF moves down one line step: line height and line spacing, 10 each
		font.drawMultiline(painter, "1\n\n1", 50, 10, Painter.alignLeft);
		assertTrue(inked(50, 15) && inked(50, 55));
		// The empty middle line, at y 30, leaves row 35 blank.
		assertFalse(inked(50, 35));

		BitmapFont spaced = new BitmapFont(Sprite.load(BinLibrary.readEntry(52), BinLibrary.readEntry(53)));
		spaced.setCharSpacing(0);
		assertEquals(12, spaced.measureWidth("10"));
	}

	// a Button of the given width paints the text as two centred lines around y 50: at 40 and 60,
	// drawn 5 lower; a single "1" lies 2 pixels left of the centre
	private void assertPaintsTwoLines(int x, int width, String text)
	{
		Button button = new Button(x, 0, width, 100);
		button.font = font;
		button.text = text;
		button.paint(painter);
		int glyphX = x + width / 2 - 2;
		assertTrue(inked(glyphX, 45) && inked(glyphX, 65));
		assertFalse(inked(glyphX, 55));
	}

	@Test
	public void buttonWrapsItsTextAtTheLastSpaceThatFitsAndKeepsLineFeeds()
	{
		// "1 1" measures 9 + 6 + 9 = 24, over 20, so it breaks at the space.
		assertPaintsTwoLines(0, 20, "1 1");
		assertPaintsTwoLines(40, 60, "1\n1");
		// the second line still overflows after the first break
		assertPaintsTwoLines(0, 20, "1 111");
	}
}
