/**
 * Moves one pipe pair left by 5 per update while GameCanvas is playing and not over, and wraps it
 * back to the right with a new random gap once it is fully off screen. When it passes x 15, it
 * adds one to GameCanvas.score and plays a sound. draw places the upper and lower images on either
 * side of the gap, choosing the image by the player's colorIndex.
 */
final class Pipe {
	int posX;
	int gapTop;
	int pipeWidth;
	int pipeHeight;
	int gapBottom;
	int screenX;
	private boolean scored;
	
	Pipe()
	{
		scored = false;
		pipeWidth = GameCanvas.images[3].getWidth();
		pipeHeight = GameCanvas.images[3].getHeight();
		reset();	
	}
	/**
	 * The gap is always 100 tall, starting at the random gapTop from BinLibrary.randomValue.
	 */
	public final void reset() {
        this.gapTop = BinLibrary.randomValue();
        this.gapBottom = this.gapTop + 100;
        this.scored = false;
    }
	public final void update() {
        if (GameCanvas.gameOver || !GameCanvas.playing) {
            return;
        }
        this.posX -= 5;
        // Wraps once the right edge passes 0; for example, with a 50-wide image, posX -55 gives
        // -5, so posX becomes 350.
        if (this.posX + this.pipeWidth < 0) {
            this.posX = 400 - this.pipeWidth;
            this.reset();
        }
        this.screenX = this.posX;
        // scored allows one point per pass, and reset clears it when the pipe wraps.
        if (this.posX < 15 && !this.scored) {
            this.scored = true;
            GameCanvas.playSound(3);
            ++GameCanvas.score;
        }
    }
	public final void draw(final Painter painter) {
        // The upper image ends at gapTop and the lower starts at gapBottom; colorIndex values
        // other than 0 to 3 draw nothing.
        if (GameCanvas.playing) {
        	if(GameCanvas.player.colorIndex==0)
        	{
        		 painter.drawImage(GameCanvas.images[3], this.posX, this.gapTop - this.pipeHeight, 0);
                 painter.drawImage(GameCanvas.images[3], this.screenX, this.gapBottom, 0);
        	}
        	if(GameCanvas.player.colorIndex==1)
        	{
        		 painter.drawImage(GameCanvas.images[12], this.posX, this.gapTop - this.pipeHeight, 0);
                 painter.drawImage(GameCanvas.images[12], this.screenX, this.gapBottom, 0);
        	}
        	if(GameCanvas.player.colorIndex==2)
        	{
        		painter.drawImage(GameCanvas.images[9], this.posX, this.gapTop - this.pipeHeight, 0);
                painter.drawImage(GameCanvas.images[9], this.screenX, this.gapBottom, 0);
        	}
        	if(GameCanvas.player.colorIndex==3)
        	{
        		painter.drawImage(GameCanvas.images[6], this.posX, this.gapTop - this.pipeHeight, 0);
                painter.drawImage(GameCanvas.images[6], this.screenX, this.gapBottom, 0);
        	}
        }
    }
	
}
