/**
 * Loads a sprite from line-based text, then draws and animates it. load parses four sections in
 * order into arrays that the drawing methods index into: an image count with one line per image,
 * frame rectangles, cell sets that place frames at offsets, and animations that step through cell
 * sets. paintCellSet and paintAnimation both end in paintCell, which clips to one frame rectangle
 * and draws from a SpriteImage. setAnimation selects an animation, advance moves its counters once
 * per call, and paintAnimation draws the step those counters point at.
 */
public final class Sprite
{

    /**
     * All tables stay null until load fills them, so the drawing and size methods need a sprite
     * returned by load.
     */
    public Sprite()
    {
        images = null;
        frames = null;
        cells = null;
        animations = null;
    }

    // Reads one line from the shared read position, skipping '\r'
    private static String readLine(byte array[])
    {
        StringBuffer line = new StringBuffer("");
        // Stops at '\n' or at the end of data; at the end the partial line is returned, and later
        // calls return an empty string.
        while((readPos < array.length) && (array[readPos] != '\n'))
        {
            if(array[readPos] != '\r')
            {
                line.append((char)array[readPos]);
            }
            readPos++;
        }
        // Steps past the '\n' so the next call starts on the following line.
        readPos++;
        return line.toString();
    }

    public static Sprite load(byte data[], byte imageData[])
    {
        Sprite sprite = new Sprite();
        // readPos is static and shared, so each load restarts it at zero, and one load has to
        // finish before another begins.
        readPos = 0;
        int imageCount = Integer.parseInt(readLine(data));
        sprite.images = new SpriteImage[imageCount];
        for(int j = 0; j < imageCount; j++)
        {
            // Consumes the image entry's line so the next section starts on the right line.
            readLine(data);
            sprite.images[j] = new SpriteImage(imageData);
        }
        String s;
        // An empty line where a count is expected leaves that table null, and so does reaching the
        // end of data, because readLine then returns "".
        if((s = readLine(data)).length() > 0)
        {
            int i = Integer.parseInt(s);
            sprite.frames = new int[i][];
            for(int k = 0; k < i; k++)
            {
                sprite.frames[k] = new int[6];
                // Only the first six values of each frame line are read.
                String frameValues[] = BinLibrary.splitCsv(readLine(data));
                for(int n = 0; n < 6; n++)
                {
                    sprite.frames[k][n] = Integer.parseInt(frameValues[n]);
                }

            }

        }
        String cellHeader;
        if((cellHeader = readLine(data)).length() > 0)
        {
            int j = Integer.parseInt(cellHeader);
            sprite.cells = new int[j][][];
            for(int l = 0; l < j; l++)
            {
                // Each cell set gives its part count, then one line of nine values per part; parts
                // use [0] frame, [1] x offset, [2] y offset and [3] mode.
                int partCount = Integer.parseInt(readLine(data));
                sprite.cells[l] = new int[partCount][];
                for(int part = 0; part < partCount; part++)
                {
                    sprite.cells[l][part] = new int[9];
                    s = readLine(data);
                    String cellValues[] = BinLibrary.splitCsv(s);
                    for(int n = 0; n < 9; n++)
                    {
                        sprite.cells[l][part][n] = Integer.parseInt(cellValues[n]);
                    }

                }

            }

        }
        String animHeader;
        if((animHeader = readLine(data)).length() > 0)
        {
            int k = Integer.parseInt(animHeader);
            sprite.animations = new int[k][][];
            for(int anim = 0; anim < k; anim++)
            {
                // Each animation gives its step count, then one line of ten values per step; steps
                // use [0] cell set, [1] duration in ticks, [2] and [3] offsets and [4] mode.
                int stepCount = Integer.parseInt(readLine(data));
                sprite.animations[anim] = new int[stepCount][];
                for(int step = 0; step < stepCount; step++)
                {
                    sprite.animations[anim][step] = new int[10];
                    s = readLine(data);
                    String animValues[] = BinLibrary.splitCsv(s);
                    for(int n = 0; n < 10; n++)
                    {
                        sprite.animations[anim][step][n] = Integer.parseInt(animValues[n]);
                    }

                }

            }

        }
        return sprite;
    }

    public final int getWidth(int index)
    {
        try
        {
            // Size comes from the first part's frame only. A cell set with no parts gives -1, and
            // any exception here, such as a bad index or unloaded tables, gives 0.
            if(cells[index].length > 0)
            {
                int n = cells[index][0][0];
                return frames[n][4];
            } else
            {
                return -1;
            }
        }
        catch(Exception e)
        {return 0;}
    }

    public final int getHeight(int index)
    {
        // Same lookup as getWidth but using frame column 5 and without the catch, so a bad index
        // throws.
        if(cells[index].length > 0)
        {
            int n = cells[index][0][0];
            return frames[n][5];
        } else
        {
            return -1;
        }
    }

    /**
     * Draws the frame at (x, y) clipped to the intersection of its frame width/height box and the
     * current clip; mode 1 mirrors it. Frame rows are [?, image index, source x, source y,
     * width, height].
     */
    private void paintCell(Painter painter, int frame, int x, int y, int mode)
    {
        int width = frames[frame][4];
        int height = frames[frame][5];
        // An empty frame draws nothing and leaves the clip unchanged.
        if((width <= 0) || (height <= 0))
        {
            return;
        }
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipWidth = painter.getClipWidth();
        int clipHeight = painter.getClipHeight();
        int left = x;
        int top = y;
        int right = x + width;
        int bottom = y + height;
        // Intersects the frame box with the current clip; for example, x = -5 with width 20
        // against a clip starting at 0 gives left 0 and right 15.
        if(x < clipX)
        {
            left = clipX;
        }
        if(y < clipY)
        {
            top = clipY;
        }
        if(right > clipX + clipWidth)
        {
            right = clipX + clipWidth;
        }
        if(bottom > clipY + clipHeight)
        {
            bottom = clipY + clipHeight;
        }
        painter.setClip(left, top, right - left, bottom - top);                    // clip
        if(mode == 1)                                                            // flip horizontal
        {
            painter.drawRegion(images[frames[frame][1]], frames[frame][2], frames[frame][3], frames[frame][4], frames[frame][5], x, y);
        } else
        {
            // Offsets the whole image so that the point (source x, source y) lands at (x, y); the
            // clip set above then exposes only the frame's width by height region.
            painter.drawImage(images[frames[frame][1]], x - frames[frame][2], y - frames[frame][3], 0);
        }
        // Restores the caller's clip so later drawing is not limited to this frame.
        painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paintCellSet(Painter painter, int index, int x, int y)
    {
        int count = cells[index].length;
        for(int n = 0; n < count; n++)
        {
            // Part offsets are added unchanged here, whatever the mode, unlike in paintAnimation.
            int mode = cells[index][n][3];
            paintCell(painter, cells[index][n][0], x + cells[index][n][1], y + cells[index][n][2], mode);
        }

    }

    public final void setAnimation(int index)
    {
        // Selecting the animation that is already playing keeps its progress, so this can be
        // called every tick without restarting it.
        if(animIndex != index)
        {
            frameTick = 0;
            frameIndex = 0;
            loopCount = 0;
            finished = false;
            animIndex = index;
        }
    }

    public final void paintAnimation(Painter painter, int x, int y)
    {
        if(animations[animIndex].length <= 0)
        {
            return;
        }
        int mode = animations[animIndex][frameIndex][4];
        int cellSet = animations[animIndex][frameIndex][0];
        int baseX = x + animations[animIndex][frameIndex][2];
        int baseY = y + animations[animIndex][frameIndex][3];
        int count = cells[cellSet].length;
        for(int n = 0; n < count; n++)
        {
            int partX = baseX;
            if(mode == 1)                                               // flip horizontal
            {
                // Mirrors the part around baseX: with baseX 100, offset 10 and width 20, the part
                // moves from 110–130 to 70–90.
                partX = baseX - (cells[cellSet][n][1] + frames[cells[cellSet][n][0]][4]);
            } else
            {
                partX = baseX + cells[cellSet][n][1];
            }
            paintCell(painter, cells[cellSet][n][0], partX, baseY + cells[cellSet][n][2], mode);
        }

    }

    // loops: 0 plays once, -1 repeats forever, otherwise the number of extra loops
    public final void advance(int loops)
    {
        // While delayTicks is nonzero, each call only counts it down.
        if(delayTicks != 0)
        {
            delayTicks--;
            return;
        }
        if(animations[animIndex].length == 0)
        {
            finished = true;
        }
        if(finished)
        {
            return;
        }
        // After a step change frameTick is 1, so a step with duration 3 switches on the third
        // call; the first step after setAnimation starts from 0 and takes one call more.
        if(frameTick == animations[animIndex][frameIndex][1])
        {
            if(frameIndex < animations[animIndex].length - 1)
            {
                frameIndex++;
            } else
            if(loops != 0)
            {
                if(loops == -1)
                {
                    frameIndex = 0;
                    loopCount = 0;
                } else
                if(loopCount < loops)
                {
                    frameIndex = 0;
                    loopCount++;
                } else
                {
                    finished = true;
                }
            } else
            {
                finished = true;
            }
            // Resetting here, before the increment below, leaves frameTick at 1 after each switch.
            frameTick = 0;
        }
        frameTick++;
    }

    private int frames[][];
    private int cells[][][];
    private int animations[][][];
    private SpriteImage images[];
    private int frameTick;
    private int frameIndex;
    private int loopCount;
    private int animIndex;
    private int delayTicks;
    private boolean finished;

    // Current read position used by readLine while loading
    private static  int readPos = 0;
}
