/*
 * Checks the state the MIDlet's start leaves behind, the bin library's entry bounds and
 * Sprite.load parsing. The first test takes the stopped canvas and checks that it is the current
 * displayable at 240 x 400. It also checks that every image, the font, the levels and the saved
 * game are loaded, then samples painted pixels for the bird, the score and the link button.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class GameStartTest
{
	@Test
	public void startShowsTitleScreenWithEverythingLoaded() throws Exception
	{
		GameCanvas canvas = TestGame.canvas();
		assertSame(canvas, Display.getDisplay(GameCanvas.midlet).getCurrent());
		assertEquals(240, canvas.getWidth());
		assertEquals(400, canvas.getHeight());

		// images, font, level file and the saved game
		for (int i = 0; i < GameCanvas.images.length; i++)
		{
			assertNotNull(GameCanvas.images[i].getImage());
		}
		assertEquals(18, GameCanvas.font.measureWidth("10"));
		assertEquals(3, ((Vector) TestGame.field(LevelLoader.class, "levels").get(null)).size());
		assertTrue(GameCanvas.soundOn);
		assertEquals(5, GameCanvas.lives);

		assertEquals(GameCanvas.screenMain, GameCanvas.screen);
		assertEquals(200, GameCanvas.player.posY);
		// The title screen holds one item, the link button that the pixel check below finds at the
		// top right.
		assertEquals(1, GameCanvas.items.size());

		Image screen = TestGame.paint(canvas);
		assertEquals(TestGame.pixel(GameCanvas.images[2].getImage(), 0, 0), TestGame.pixel(screen, GameCanvas.birdX, 200));
		// the high score 0 as one white glyph, centred at the top
		assertEquals(0xffffff, TestGame.pixel(screen, 118, 28));
		// x 110 lies left of the glyph, so it shows the sky colour that paint fills first.
		assertEquals(0x70c5ce, TestGame.pixel(screen, 110, 28));
		// MainMenu's link button, top right
		int urlIndex = TestGame.field(MainMenu.class, "urlIndex").getInt(null);
		assertEquals(TestGame.pixel(GameCanvas.images[46 + urlIndex].getImage(), 0, 0), TestGame.pixel(screen, 239, 0));
	}

	@Test
	public void binLibraryEntryBounds()
	{
		assertTrue(BinLibrary.loadLibrary(0));
		assertNull(BinLibrary.readEntry(-1));
		assertNotNull(BinLibrary.readEntry(53));
		// the last offset only marks the end of entry 53
		assertNull(BinLibrary.readEntry(54));
		// A failed load leaves no library, so the following readEntry(0) returns null.
		assertFalse(BinLibrary.loadLibrary(99));
		assertNull(BinLibrary.readEntry(0));
		// The library is loaded again so that later tests in the same emulator still find the
		// entries.
		BinLibrary.loadLibrary(0);
	}

	@Test
	public void spriteLoadReadsEachSectionOrSkipsIt()
	{
		byte[] glyph = BinLibrary.readEntry(53);
		Sprite full = Sprite.load("1\nimg\n2\n0,0,0,0,6,10\n0,0,0,0,4,7\n3\n1\n1,0,0,0,0,0,0,0,0\n0\n2\n0,0,0,0,0,0,0,0,0\n1,2,0,0,0,0,0,0,0\n1\n1\n0,1,0,0,0,0,0,0,0,0\n".getBytes(), glyph);
		assertEquals(4, full.getWidth(0));
		assertEquals(7, full.getHeight(0));
		assertEquals(-1, full.getWidth(1));
		// The widths follow from the sections of the description string: 4 for index 0, -1 for 1,
		// 6 for 2 and 0 for 3.
		assertEquals(6, full.getWidth(2));
		assertEquals(0, full.getWidth(3));

		// With every count line empty, each section is skipped and the width reads 0.
		Sprite empty = Sprite.load("1\nimg\n\n\n\n".getBytes(), glyph);
		assertEquals(0, empty.getWidth(0));
	}
}
