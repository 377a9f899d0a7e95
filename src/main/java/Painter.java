/*
 * Wraps the MIDP Graphics of the current frame behind one shared instance, so drawing code takes a
 * Painter instead of the Graphics object. setGraphics must be given a live Graphics before any
 * draw or clip call, since each method forwards to it. The align fields copy the Graphics anchor
 * constants so callers can combine them as bit flags.
 */
import javax.microedition.lcdui.Graphics;

public final class Painter
{
    public  static int      alignHCenter = Graphics.HCENTER;
    public  static int      alignVCenter = Graphics.VCENTER;
    public  static int      alignLeft    = Graphics.LEFT;
    public  static int      alignRight   = Graphics.RIGHT;
    public  static int      alignTop     = Graphics.TOP;
    public  static int      alignBottom  = Graphics.BOTTOM;


    private Painter()
    {
    }


    private static Painter instance = null;
    private Graphics       graphics = null;


    public static Painter getInstance()
    {
        if (instance == null)
        {
            instance = new Painter();
        }

        return instance;
    }


    public final void setGraphics(Graphics g)
    {
        graphics = g;
    }


    public final void setClip(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }


    public final void setColor(int RGB)
    {
        graphics.setColor(RGB);
    }


    public final void fillRect(int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }


    /**
     * anchor is passed through unchanged; MIDP treats 0 as top-left.
     */
    public final void drawImage(SpriteImage img, int x, int y, int anchor)
    {
        graphics.drawImage(img.getImage(), x, y, anchor);
    }


    /**
     * Always draws the region mirrored left to right, with anchor 0.
     */
    public final void drawRegion(SpriteImage img, int x_src, int y_src, int width, int height, int x_dest, int y_dest)
    {
        graphics.drawRegion(img.getImage(), x_src, y_src, width, height, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, x_dest, y_dest, 0);
    }


    public final int getClipX()
    {
        return graphics.getClipX();
    }


    public final int getClipY()
    {
        return graphics.getClipY();
    }


    public final int getClipWidth()
    {
        return graphics.getClipWidth();
    }


    public final int getClipHeight()
    {
        return graphics.getClipHeight();
    }
}
