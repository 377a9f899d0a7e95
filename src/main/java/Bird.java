/**
 * Holds one sprite's vertical position, size, motion, animation counters and dead flag; width and
 * height come from GameCanvas.images[2], which must be loaded first.
 */
final class Bird {
	int posY;
	int width;
	int height;
	int radius;
	float velocity;
	float accel;
	int frameCount;
	int frameIndex;
	int animTick;
	int fallTimer;
	boolean dead;
	int colorIndex;
	
	
	Bird()
	{
		frameCount = 3;
		frameIndex = 2;
		radius = 15;
		animTick = 0;
		fallTimer = 0;
		dead = false;
		width = GameCanvas.images[2].getWidth();
		height = GameCanvas.images[2].getHeight();
		posY = 200;
		
	}
}
