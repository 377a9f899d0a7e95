/**
 * Holds a screen button: a rectangle with an optional image strip and an optional text label, plus
 * package-visible pressed, clicked, enabled and visible flags that paint and wasClicked read.
 * Image constructors slice the image into equal frames stacked vertically, and paint shows one
 * frame by clipping to the button and shifting the strip up. The label is word-wrapped to the
 * button width and drawn through BitmapFont.drawMultiline, so font must be set before a non-empty
 * text is painted.
 */
final class Button
{
    private Button()
    {
    }


    /**
     * image is still null when this body runs, so the draw area always takes the given width and
     * height.
     */
    public Button(int tempX, int tempY, int tempW, int tempH)
    {
        x       = tempX;
        y       = tempY;
        width   = tempW;
        height  = tempH;

        setDrawArea(x, y, (image == null) ? width  : image.getWidth(),
                          (image == null) ? height : image.getHeight());
    }


    public Button(SpriteImage newImage, int px)
    {
        setup(newImage, px, 350, 1, false);
    }


    /**
     * Two-frame animated button: the top half shows when released and the bottom half when
     * pressed.
     */
    public Button(SpriteImage newImage, int px, int py)
    {
        setup(newImage, px, py, 2, true);
    }


    public Button(SpriteImage newImage, int px, int py, int frames, boolean blinking)
    {
        setup(newImage, px, py, frames, blinking);
    }


    /**
     * Splits the image height by frames, so a 60-pixel strip with 2 frames gives a 30-pixel
     * button. A null image or zero frames throws inside the try and is dropped, leaving height and
     * the draw area as they were.
     */
    private void setup(SpriteImage newImage, int px, int py, int frames, boolean blinking)
    {
        try
        {
            image      = newImage;
            x          = px;
            y          = py;
            width      = image.getWidth();
            height     = image.getHeight() / frames;
            setDrawArea(px, py, width, height);
            animated   = blinking;
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Acts only for a different image object, which is then used whole as one frame with animation
     * off; the draw area keeps its earlier values.
     */
    public final void setImage(SpriteImage newImage)
    {
        if (image != newImage)
        {
            image    = newImage;
            width    = image.getWidth();
            height   = image.getHeight();
            animated = false;
        }
    }


    private void setDrawArea(int tempX, int tempY, int tempW, int tempH)
    {
        drawX       = tempX;
        drawY       = tempY;
        drawWidth   = tempW;
        drawHeight  = tempH;
    }


    /**
     * Reports a pending click once, since a true result clears clicked. A disabled button returns
     * false without clearing it, so a click recorded earlier is reported once the button is
     * enabled again.
     */
    public final boolean wasClicked()
    {
        if (!enabled)
        {
            return false;
        }

        if (clicked)
        {
            clicked = false;

            if (!enabled)
            {
                return false;
            }

            return true;
        }

        return false;
    }


    private int         x;
    private int         y;
    private int         width;
    private int         height;
    /**
     * Draw area kept apart from x, y, width and height; it is set only by the constructors through
     * setDrawArea.
     */
    int                 drawX;
    int                 drawY;
    int                 drawWidth;
    int                 drawHeight;

    private SpriteImage image     = null;
    private boolean     animated  = false;
    BitmapFont          font      = null;
    private int         alignment = Painter.alignHCenter | Painter.alignVCenter;
    String              text      = "";
    private int         textOffsetX = 5;
    private int         textOffsetY = 5;

    boolean             enabled   = true;
    boolean             visible   = true;
    boolean             pressed   = false;
    boolean             clicked   = false;


    public final void paint(Painter painter)
    {
        if (!visible)
        {
            return;
        }

        if (image != null)
        {
            // The strip is clipped to the button and shifted up by whole frames: frame 0 at y when
            // released, frame 1 at y - height when pressed, frame 2 at y - 2 * height when
            // disabled. With height 30, a pressed button shows rows 30 to 59.
            if (animated)
            {
                int clipX = painter.getClipX();
                int clipY = painter.getClipY();
                int clipW = painter.getClipWidth();
                int clipH = painter.getClipHeight();

                painter.setClip(x, y, width, height);

                if (enabled)
                {
                    painter.drawImage(image, x, pressed ? y - height : y, 0);
                }
                else
                {
                    painter.drawImage(image, x, y - (height << 1), 0);
                }

                // Restores the caller's clip so later drawing is not confined to the button.
                painter.setClip(clipX, clipY, clipW, clipH);
            }
            else
            {
                painter.drawImage(image, x, y, 0);
            }
        }

        if (text != "")
        {
            String  t   = text;
            int     px  = 0;
            int     py  = 0;

            if ((alignment & Painter.alignHCenter) != 0)
            {
                px = x + (width >> 1);
            }
            else if ((alignment & Painter.alignLeft) != 0)
            {
                px = x + textOffsetX;
            }
            else if ((alignment & Painter.alignRight) != 0)
            {
                px = x + width - textOffsetX;
            }

            if ((alignment & Painter.alignVCenter) != 0)
            {
                py = y + (height >> 1);
            }
            else if ((alignment & Painter.alignTop) != 0)
            {
                py = y + textOffsetY;
            }
            else if ((alignment & Painter.alignBottom) != 0)
            {
                py = x + width - textOffsetY;
            }

            BitmapFont fnt       = font;
            int        textX     = px;
            int        textY     = py + ((pressed && enabled) ? 1 : 0);
            int        maxW      = width;
            int        j         = 0;
            int        lastSpace = 0;
            int        lineStart = 0;
            int        lineWidth = 0;
            StringBuffer sb      = new StringBuffer();

            // Wrap at the last space so each line fits the button width
            for (j = 0; j < t.length(); ++j)
            {
                // Width builds up as glyph width plus charSpacing, as in measureWidth. A break
                // comes only before a non-space character that would overflow and only at a space
                // after index 0, so a long word with no earlier space overflows.
                if (t.charAt(j) != '\n')
                {
                    int w = fnt.charWidth(t.charAt(j));

                    if (lineWidth + w > maxW && t.charAt(j) != ' ' && lastSpace > 0)
                    {
                        sb.append(t.substring(lineStart, lastSpace));
                        sb.append('\n');
                        lineStart = lastSpace + 1;
                        lastSpace = 0;

                        // The new line starts just past the space and is remeasured through the
                        // current character: with 10-pixel glyphs, no spacing and maxW 60, "aaaa
                        // bbbb" breaks at the second b into "aaaa" and "bbbb", restarting at width
                        // 20.
                        lineWidth = fnt.measureWidth(t.substring(lineStart, j + 1));
                    }
                    else
                    {
                        lineWidth += w + fnt.charSpacing;
                    }

                    if (t.charAt(j) == ' ')
                    {
                        lastSpace = j;
                    }
                }
                else
                {
                    // An explicit '\n' ends the line and resets width and the last space, so
                    // existing breaks are kept.
                    sb.append(t.substring(lineStart, j));
                    sb.append('\n');

                    lineWidth = 0;
                    lineStart = j + 1;
                    lastSpace = 0;
                }
            }

            // The tail after the last break is added whole, whether or not it fits.
            sb.append(t.substring(lineStart, j));

            fnt.drawMultiline(painter, sb.toString(), textX, textY, alignment);
        }
    }
}
