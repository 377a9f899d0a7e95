/*
 * Wraps an LCDUI Image decoded from encoded bytes by Image.createImage and exposes its size; the
 * no-argument constructor only counts instances and leaves image null.
 */
import javax.microedition.lcdui.Image;

public final class SpriteImage {
	public final Image getImage() {
		return this.image;
	}

	SpriteImage(final byte[] array) {
		this.image = Image.createImage(array, 0, array.length);
	}

	public final int getWidth() {
		return this.image.getWidth();
	}

	public final int getHeight() {
		return this.image.getHeight();
	}

	private Image image = null;

	public SpriteImage() {
		instances++;
	}

	private static int instances = 0;
}
