import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * Full-screen 240 x 400 canvas holding the game's shared state; its thread runs the game loop.
 * Screens: screenMain is the title, screenPromotion MainMenu's full screen, 24 a round.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Set from outside this class before use.
	 */
	static FlappyBirdPlusPlus midlet;
	/**
	 * Entries 0 to 51 of the library; entries 52 and 53 are the font's description and glyph
	 * image.
	 */
	static SpriteImage[] images = new SpriteImage[52];
	static BitmapFont font;
	static Vector items = new Vector();
	static Bird player;
	static Pipe[] pipes = new Pipe[2];

	static final int screenMain = 0;
	static final int screenPromotion = 1;
	static int screen;
	static final int groundY = 400;
	// The bird's centre; Pipe scores once a pipe's left edge passes x 15, the bird's left edge.
	static final int birdX = 30;

	static boolean gameOver;
	static boolean playing;
	static int score;

	// Saved and loaded by HighScoreStore
	static String playerName;
	static boolean soundOn;
	static boolean musicOn;
	static byte difficulty;
	static boolean vibration;
	static int gap;
	static boolean fastMode;
	static int lives;
	static int highScore;
	static int maxScore;
	static int coins;
	static byte[] levelBytes = {0};

	private static Random random = new Random();
	// A tap or key that no button took, handled by the next tick
	private static volatile boolean tapped;
	private static Button pressedButton;
	private volatile boolean running;

	GameCanvas()
	{
		setFullScreenMode(true);
		// Images first: Bird, Pipe and MainMenu read them in their constructors.
		BinLibrary.loadLibrary(0);
		for (int i = 0; i < images.length; i++)
		{
			images[i] = new SpriteImage(BinLibrary.readEntry(i));
		}
		// Entry 53 is the last entry the library holds.
		font = new BitmapFont(Sprite.load(BinLibrary.readEntry(52), BinLibrary.readEntry(53)));
		LevelLoader.getInstance();
		HighScoreStore.loadGame();
		player = new Bird();
		// Gravity: velocity grows by 1 each tick.
		player.accel = 1;
		for (int i = 0; i < pipes.length; i++)
		{
			pipes[i] = new Pipe();
		}
		new MainMenu();
		setScreen(screenMain);
	}

	static void setScreen(int value)
	{
		screen = value;
		// MainMenu.setState only adds buttons, so the last screen's are removed here.
		items.removeAllElements();
		player.posY = 200;
		player.velocity = 0;
		player.dead = false;
		player.fallTimer = 0;
		gameOver = false;
		// Only screen 24 is a round; every other value goes to MainMenu.
		playing = value == 24;
		if (playing)
		{
			score = 0;
			player.colorIndex = random.nextInt(4);
			// Spread over the 400-pixel field that Pipe wraps over
			for (int i = 0; i < pipes.length; i++)
			{
				pipes[i].posX = pipes[i].screenX = 200 + 200 * i;
				pipes[i].reset();
			}
		}
		else
		{
			MainMenu.setState(value);
		}
	}

	/**
	 * Plays a short tone for the given sound while soundOn; failures stay here, since Pipe calls
	 * it from the game loop.
	 */
	static void playSound(int id)
	{
		try
		{
			if (soundOn)
			{
				// Note 72 + id, 72 being the C above middle C, for 100 ms at volume 80.
				Manager.playTone(72 + id, 100, 80);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * One tick. A tap or key that no button took starts a round from the title, flaps the bird in
	 * a round, and leaves a finished round for the promotion screen.
	 */
	synchronized void update()
	{
		// Each tap is taken by one tick only.
		boolean tap = tapped;
		tapped = false;
		Bird bird = player;
		if (screen != 24)
		{
			MainMenu.update();
			if (tap && screen == screenMain)
			{
				setScreen(24);
			}
		}
		else if (gameOver)
		{
			if (tap)
			{
				setScreen(screenPromotion);
				// Without this return the fall below would move the freshly reset bird away from y
				// 200.
				return;
			}
			// A dead bird falls 1, then 2, then 3 pixels a tick: from 300 it is at 303 after two
			// ticks. It stops where its bottom edge meets groundY.
			bird.fallTimer++;
			bird.posY = Math.min(bird.posY + bird.fallTimer, groundY - bird.radius);
		}
		else
		{
			if (tap)
			{
				// Net -8 this tick, once accel is added below.
				bird.velocity = -9;
			}
			bird.velocity += bird.accel;
			bird.posY += bird.velocity;
			// The frame changes every 3 ticks and wraps at frameCount.
			if (++bird.animTick == 3)
			{
				bird.animTick = 0;
				bird.frameIndex = (bird.frameIndex + 1) % bird.frameCount;
			}
			// The bird's bottom edge touching y 400 ends the round.
			boolean hit = bird.posY + bird.radius >= groundY;
			for (int i = 0; i < pipes.length; i++)
			{
				pipes[i].update();
				// |= lets every pipe still move, and score, on the tick of a hit.
				hit |= hits(pipes[i]);
			}
			if (hit)
			{
				gameOver = true;
				bird.dead = true;
				// Saved only when beaten. gameOver keeps this branch from running again in the
				// same round.
				if (score > highScore)
				{
					highScore = score;
					HighScoreStore.saveGame();
				}
			}
		}
	}

	/**
	 * The bird is a square of side 2 * radius around (birdX, posY). Overlap is strict, so touching
	 * a column or a gap edge is no hit.
	 */
	static boolean hits(Pipe pipe)
	{
		return birdX + player.radius > pipe.posX && birdX - player.radius < pipe.posX + pipe.pipeWidth
				&& (player.posY - player.radius < pipe.gapTop || player.posY + player.radius > pipe.gapBottom);
	}

	protected synchronized void pointerPressed(int x, int y)
	{
		// The first visible, enabled button under the point takes the press, and the game gets no
		// tap.
		for (int i = 0; i < items.size(); i++)
		{
			Button button = (Button) items.elementAt(i);
			if (button.visible && button.enabled && holds(button, x, y))
			{
				button.pressed = true;
				pressedButton = button;
				return;
			}
		}
		tapped = true;
	}

	protected synchronized void pointerReleased(int x, int y)
	{
		// Only a release still inside the pressed button clicks it. A release elsewhere cancels
		// the press, and one with no press is ignored.
		if (pressedButton != null)
		{
			if (holds(pressedButton, x, y))
			{
				pressedButton.clicked = true;
			}
			pressedButton.pressed = false;
			pressedButton = null;
		}
	}

	private static boolean holds(Button button, int x, int y)
	{
		// The right and bottom edges are outside: a 60 x 40 button at (20, 100) covers x 20 to 79
		// and y 100 to 139.
		return x >= button.drawX && y >= button.drawY
				&& x < button.drawX + button.drawWidth && y < button.drawY + button.drawHeight;
	}

	/**
	 * The left soft key (-6) is Exit on the title screen; other keys count as a tap.
	 */
	protected void keyPressed(int keyCode)
	{
		if (keyCode == -6 && screen == screenMain)
		{
			FlappyBirdPlusPlus.quit();
		}
		else
		{
			tapped = true;
		}
	}

	/**
	 * The canvas is hidden when the MIDlet is destroyed; the loop ends then, and startApp starts
	 * a new one.
	 */
	protected void hideNotify()
	{
		running = false;
	}

	protected void paint(Graphics g)
	{
		Painter painter = Painter.getInstance();
		painter.setGraphics(g);
		painter.setColor(0x70c5ce);
		painter.fillRect(0, 0, 240, groundY);
		// The promotion screen shows neither the pipes nor the bird.
		if (screen != screenPromotion)
		{
			for (int i = 0; i < pipes.length; i++)
			{
				pipes[i].draw(painter);
			}
			// The bird's frames are stacked in images[2]; the clip shows the current one.
			int frameHeight = player.height / player.frameCount;
			int x = birdX - player.width / 2;
			int y = player.posY - frameHeight / 2;
			painter.setClip(x, y, player.width, frameHeight);
			painter.drawImage(images[2], x, y - player.frameIndex * frameHeight, 0);
			// Reset to the full screen, so the score and the menu are not cut to the bird's frame.
			painter.setClip(0, 0, 240, groundY);
			font.drawString(painter, "" + (playing ? score : highScore), 120, 20, Painter.alignHCenter);
		}
		if (screen != 24)
		{
			MainMenu.render(painter);
		}
	}

	public void run()
	{
		// Set here, not in the constructor, so a new thread runs again after hideNotify.
		running = true;
		while (running)
		{
			update();
			repaint();
			try
			{
				// About 25 ticks a second, plus the time update and repaint take.
				Thread.sleep(40);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
