import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class GameRoundTest
{
	private GameCanvas canvas;
	private Bird bird;

	@Before
	public void stopLoop() throws Exception
	{
		canvas = TestGame.canvas();
		bird = GameCanvas.player;
	}

	private Pipe nextPipe()
	{
		Pipe next = null;
		for (int i = 0; i < GameCanvas.pipes.length; i++)
		{
			Pipe pipe = GameCanvas.pipes[i];
			// The nearest pipe whose right edge has not yet passed the bird's left edge.
			if (pipe.posX + pipe.pipeWidth >= GameCanvas.birdX - bird.radius && (next == null || pipe.posX < next.posX))
			{
				next = pipe;
			}
		}
		return next;
	}

	@Test
	public void keysStartAndFlapARoundThatScoresAndEndsInACrash() throws Exception
	{
		GameCanvas.setScreen(GameCanvas.screenMain);
		GameCanvas.highScore = 0;
		// Any key but the left soft key counts as a tap.
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.update();
		assertEquals(24, GameCanvas.screen);
		assertTrue(GameCanvas.playing);

		// Flap whenever the bird sinks below the middle of the next gap, until a pipe is passed
		for (int tick = 0; GameCanvas.score == 0 && tick < 200; tick++)
		{
			Pipe next = nextPipe();
			// Flap only when falling or level and over 5 pixels below the gap's middle.
			boolean flap = bird.posY > (next.gapTop + next.gapBottom) / 2 + 5 && bird.velocity >= 0;
			if (flap)
			{
				canvas.keyPressed(Canvas.KEY_NUM5);
			}
			int y = bird.posY;
			canvas.update();
			assertFalse(GameCanvas.gameOver);
			// a flap lifts the bird; otherwise gravity pulls it down
			assertTrue(flap ? bird.posY < y : bird.posY > y || bird.velocity < 1);
		}
		assertEquals(1, GameCanvas.score);

		// Left to fall, the bird crashes into a pipe or the ground
		for (int tick = 0; !GameCanvas.gameOver && tick < 100; tick++)
		{
			canvas.update();
		}
		assertTrue(GameCanvas.gameOver);
		assertTrue(bird.dead);
		assertEquals(1, GameCanvas.highScore);
		// Cleared and then reloaded, to show the new best was saved at the crash.
		GameCanvas.highScore = 0;
		HighScoreStore.loadGame();
		assertEquals(1, GameCanvas.highScore);
	}

	@Test
	public void groundEndsTheRoundAndALowerScoreKeepsTheHighScore()
	{
		GameCanvas.setScreen(24);
		GameCanvas.highScore = 5;
		// keep the pipes away from the bird
		GameCanvas.pipes[0].posX = 100;
		GameCanvas.pipes[1].posX = 300;
		// Two pixels up: the first tick moves it by 1 and stops one short, and the second tick
		// moves it by 2 onto the ground.
		bird.posY = 400 - bird.radius - 2;
		canvas.update();
		assertFalse(GameCanvas.gameOver);
		canvas.update();
		assertTrue(GameCanvas.gameOver);
		assertEquals(5, GameCanvas.highScore);

		// the dead bird falls faster each tick and stays on the ground
		bird.posY = 300;
		canvas.update();
		canvas.update();
		assertEquals(303, bird.posY);
		for (int tick = 0; tick < 30; tick++)
		{
			canvas.update();
		}
		assertEquals(400 - bird.radius, bird.posY);

		// the next tap leaves the finished round
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.update();
		assertEquals(GameCanvas.screenPromotion, GameCanvas.screen);
	}

	@Test
	public void pipeScoresOncePerPassAndWrapsWithANewGap()
	{
		GameCanvas.setScreen(24);
		Pipe pipe = GameCanvas.pipes[0];
		// From x 20, one update does not yet pass x 15; the next one does, and scores once.
		pipe.posX = 20;
		pipe.update();
		assertEquals(0, GameCanvas.score);
		pipe.update();
		assertEquals(1, GameCanvas.score);
		// Fully off screen, the pipe wraps to the field's right edge with a new gap 100 high.
		pipe.posX = -pipe.pipeWidth;
		pipe.update();
		assertEquals(1, GameCanvas.score);
		assertEquals(400 - pipe.pipeWidth, pipe.posX);
		assertTrue(pipe.gapTop >= 50 && pipe.gapTop <= 220);
		assertEquals(pipe.gapTop + 100, pipe.gapBottom);
		// After wrapping, passing x 15 again scores again.
		while (pipe.posX >= 15)
		{
			pipe.update();
		}
		assertEquals(2, GameCanvas.score);

		int x = pipe.posX;
		// Pipes stand still once the round is over.
		GameCanvas.gameOver = true;
		pipe.update();
		assertEquals(x, pipe.posX);
	}

	@Test
	public void collisionEdges()
	{
		GameCanvas.setScreen(24);
		Pipe pipe = GameCanvas.pipes[0];
		pipe.gapTop = 150;
		pipe.gapBottom = 250;

		// beside the pipe, the bird touches no column whatever its height
		bird.posY = 100;
		// The pipe starts right at the bird's right edge.
		pipe.posX = GameCanvas.birdX + bird.radius;
		assertFalse(GameCanvas.hits(pipe));
		pipe.posX--;
		assertTrue(GameCanvas.hits(pipe));
		pipe.posX = GameCanvas.birdX - bird.radius - pipe.pipeWidth;
		assertFalse(GameCanvas.hits(pipe));
		pipe.posX++;
		assertTrue(GameCanvas.hits(pipe));

		// within the pipe, the gap's edges
		bird.posY = pipe.gapTop + bird.radius;
		assertFalse(GameCanvas.hits(pipe));
		bird.posY--;
		assertTrue(GameCanvas.hits(pipe));
		bird.posY = pipe.gapBottom - bird.radius;
		assertFalse(GameCanvas.hits(pipe));
		bird.posY++;
		assertTrue(GameCanvas.hits(pipe));
	}
}
