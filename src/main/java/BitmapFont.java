/**
 * Draws text from a glyph sheet held in a Sprite, one cell per glyph index that charToGlyph
 * produces. Code points up to 0xff index the sheet directly, the listed Vietnamese letters above
 * that move to indices 287 to 388, and any other code point above 0xff draws as '?'. charWidth
 * feeds measureWidth, drawLine and the alignment maths, while drawString and drawMultiline turn
 * Painter alignment flags into a shifted start point before handing each line to drawLine. Layout
 * depends on the spacing fields, which the constructor seeds from the space glyph and callers may
 * change later.
 */
public final class BitmapFont
{
    /**
     * Glyph sheet looked up by glyph index; a width or height of -1 from it is treated by the size
     * helpers as a missing glyph.
     */
    private Sprite font        = null;

    /**
     * Extra vertical gap added after each line on top of lineHeight; drawMultiline and
     * getTextHeight both step by lineHeight + lineSpacing, so with both at 12 lines start 24
     * pixels apart.
     */
    int             lineSpacing;
    /**
     * Gap added after every character, the last one included, by measureWidth and drawLine;
     * package access lets Button's word wrap add the same step.
     */
    int             charSpacing  = 0;
    int             lineHeight   = 0;
    /**
     * Vertical offset added to every glyph's y in drawLine; set to half the space glyph height, so
     * a height of 14 gives 7.
     */
    private int     baseline     = 0;


    /**
     * Reads the space glyph to seed layout: its width becomes charSpacing and its height both
     * lineHeight and lineSpacing, so the default line pitch is twice the glyph height. The sprite
     * must be non-null, since both lookups dereference it.
     */
    public BitmapFont(Sprite newSprite)
    {
        font = newSprite;
        charSpacing  = charWidth(' ');
        lineSpacing  = spaceHeight();
        lineHeight   = spaceHeight();
        baseline     = lineHeight >> 1;
    }


    public final void setCharSpacing(int space)
    {
        charSpacing = space;
    }


    public final void setLineSpacing(int space)
    {
        lineSpacing = space;
    }


    public final int getLineSpacing()
    {
        return lineSpacing;
    }


    /**
     * Maps a code point to a glyph index. Values up to 0xff come back unchanged, so Latin-1 text
     * needs no table; only larger values go through the switch.
     */
    private static int charToGlyph(int location)
    {
        if (location > 0xff)
        {
            switch (location)
            {
              //unsupported
                default:
                {
                    // Any code point above 0xff without its own case falls back to the index of
                    // '?', which is 63.
                    location = '?';
                    break;
                }

              //vietnam
                case 0x102:
                {
                    // Letters outside Latin-1 get fixed indices after the Latin-1 block; the
                    // numbering does not follow code point order, so a new letter needs an index
                    // not already used anywhere in this switch.
                    location = 289; //Ă
                    break;
                }
                case 0x103:
                {
                    location = 290; //ă
                    break;
                }

                case 0x110:
                {
                    location = 291; //Đ
                    break;
                }
                case 0x111:
                {
                    location = 292; //đ
                    break;
                }

                case 0x128:
                {
                    location = 293; //Ĩ
                    break;
                }
                case 0x129:
                {
                    location = 294; //ĩ
                    break;
                }

                case 0x168:
                {
                    location = 295; //Ũ
                    break;
                }
                case 0x169:
                {
                    location = 296; //ũ
                    break;
                }

                // The horn letters take 287 and 288, ahead of the breve letters at 289 and 290, so
                // index order here differs from case order.
                case 0x1A0:
                {
                    location = 287; //Ơ
                    break;
                }
                case 0x1A1:
                {
                    location = 288; //ơ
                    break;
                }

                case 0x1AF:
                {
                    location = 297; //Ư
                    break;
                }
                case 0x1B0:
                {
                    location = 298; //ư
                    break;
                }

                // never reached: this value lies below 0x100
                case 0xE1:
                {
                    location = 272;
                    break;
                }

                // From here the letters with tone marks run in capital and small pairs, each step
                // of one in the code point adding one to the index: 0x1EA0 gives 299 and 0x1EF9
                // gives 299 + 0x59 = 388.
                case 0x1EA0:
                {
                    location = 299; //Ạ
                    break;
                }
                case 0x1EA1:
                {
                    location = 300; //ạ
                    break;
                }
                case 0x1EA2:
                {
                    location = 301; //Ả
                    break;
                }
                case 0x1EA3:
                {
                    location = 302; //ả
                    break;
                }
                case 0x1EA4:
                {
                    location = 303; //Ấ
                    break;
                }
                case 0x1EA5:
                {
                    location = 304; //ấ
                    break;
                }
                case 0x1EA6:
                {
                    location = 305; //Ầ
                    break;
                }
                case 0x1EA7:
                {
                    location = 306; //ầ
                    break;
                }
                case 0x1EA8:
                {
                    location = 307; //Ẩ
                    break;
                }
                case 0x1EA9:
                {
                    location = 308; //ẩ
                    break;
                }
                case 0x1EAA:
                {
                    location = 309; //Ẫ
                    break;
                }
                case 0x1EAB:
                {
                    location = 310; //ẫ
                    break;
                }
                case 0x1EAC:
                {
                    location = 311; //Ậ
                    break;
                }
                case 0x1EAD:
                {
                    location = 312; //ậ
                    break;
                }
                case 0x1EAE:
                {
                    location = 313; //Ắ
                    break;
                }
                case 0x1EAF:
                {
                    location = 314; //ắ
                    break;
                }
                case 0x1EB0:
                {
                    location = 315; //Ằ
                    break;
                }
                case 0x1EB1:
                {
                    location = 316; //ằ
                    break;
                }
                case 0x1EB2:
                {
                    location = 317; //Ẳ
                    break;
                }
                case 0x1EB3:
                {
                    location = 318; //ẳ
                    break;
                }
                case 0x1EB4:
                {
                    location = 319; //Ẵ
                    break;
                }
                case 0x1EB5:
                {
                    location = 320; //ẵ
                    break;
                }
                case 0x1EB6:
                {
                    location = 321; //Ặ
                    break;
                }
                case 0x1EB7:
                {
                    location = 322; //ặ
                    break;
                }
                case 0x1EB8:
                {
                    location = 323; //Ẹ
                    break;
                }
                case 0x1EB9:
                {
                    location = 324; //ẹ
                    break;
                }
                case 0x1EBA:
                {
                    location = 325; //Ẻ
                    break;
                }
                case 0x1EBB:
                {
                    location = 326; //ẻ
                    break;
                }
                case 0x1EBC:
                {
                    location = 327; //Ẽ
                    break;
                }
                case 0x1EBD:
                {
                    location = 328; //ẽ
                    break;
                }
                case 0x1EBE:
                {
                    location = 329; //Ế
                    break;
                }
                case 0x1EBF:
                {
                    location = 330; //ế
                    break;
                }
                case 0x1EC0:
                {
                    location = 331; //Ề
                    break;
                }
                case 0x1EC1:
                {
                    location = 332; //ề
                    break;
                }
                case 0x1EC2:
                {
                    location = 333; //Ể
                    break;
                }
                case 0x1EC3:
                {
                    location = 334; //ể
                    break;
                }
                case 0x1EC4:
                {
                    location = 335; //Ễ
                    break;
                }
                case 0x1EC5:
                {
                    location = 336; //ễ
                    break;
                }
                case 0x1EC6:
                {
                    location = 337; //Ệ
                    break;
                }
                case 0x1EC7:
                {
                    location = 338; //ệ
                    break;
                }
                case 0x1EC8:
                {
                    location = 339; //Ỉ
                    break;
                }
                case 0x1EC9:
                {
                    location = 340; //ỉ
                    break;
                }
                case 0x1ECA:
                {
                    location = 341; //Ị
                    break;
                }
                case 0x1ECB:
                {
                    location = 342; //ị
                    break;
                }
                case 0x1ECC:
                {
                    location = 343; //Ọ
                    break;
                }
                case 0x1ECD:
                {
                    location = 344; //ọ
                    break;
                }
                case 0x1ECE:
                {
                    location = 345; //Ỏ
                    break;
                }
                case 0x1ECF:
                {
                    location = 346; //ỏ
                    break;
                }
                case 0x1ED0:
                {
                    location = 347; //Ố
                    break;
                }
                case 0x1ED1:
                {
                    location = 348; //ố
                    break;
                }
                case 0x1ED2:
                {
                    location = 349; //Ồ
                    break;
                }
                case 0x1ED3:
                {
                    location = 350; //ồ
                    break;
                }
                case 0x1ED4:
                {
                    location = 351; //Ổ
                    break;
                }
                case 0x1ED5:
                {
                    location = 352; //ổ
                    break;
                }
                case 0x1ED6:
                {
                    location = 353; //Ỗ
                    break;
                }
                case 0x1ED7:
                {
                    location = 354; //ỗ
                    break;
                }
                case 0x1ED8:
                {
                    location = 355; //Ộ
                    break;
                }
                case 0x1ED9:
                {
                    location = 356; //ộ
                    break;
                }
                case 0x1EDA:
                {
                    location = 357; //Ớ
                    break;
                }
                case 0x1EDB:
                {
                    location = 358; //ớ
                    break;
                }
                case 0x1EDC:
                {
                    location = 359; //Ờ
                    break;
                }
                case 0x1EDD:
                {
                    location = 360; //ờ
                    break;
                }
                case 0x1EDE:
                {
                    location = 361; //Ở
                    break;
                }
                case 0x1EDF:
                {
                    location = 362; //ở
                    break;
                }
                case 0x1EE0:
                {
                    location = 363; //Ỡ
                    break;
                }
                case 0x1EE1:
                {
                    location = 364; //ỡ
                    break;
                }
                case 0x1EE2:
                {
                    location = 365; //Ợ
                    break;
                }
                case 0x1EE3:
                {
                    location = 366; //ợ
                    break;
                }
                case 0x1EE4:
                {
                    location = 367; //Ụ
                    break;
                }
                case 0x1EE5:
                {
                    location = 368; //ụ
                    break;
                }
                case 0x1EE6:
                {
                    location = 369; //Ủ
                    break;
                }
                case 0x1EE7:
                {
                    location = 370; //ủ
                    break;
                }
                case 0x1EE8:
                {
                    location = 371; //Ứ
                    break;
                }
                case 0x1EE9:
                {
                    location = 372; //ứ
                    break;
                }
                case 0x1EEA:
                {
                    location = 373; //Ừ
                    break;
                }
                case 0x1EEB:
                {
                    location = 374; //ừ
                    break;
                }
                case 0x1EEC:
                {
                    location = 375; //Ử
                    break;
                }
                case 0x1EED:
                {
                    location = 376; //ử
                    break;
                }
                case 0x1EEE:
                {
                    location = 377; //Ữ
                    break;
                }
                case 0x1EEF:
                {
                    location = 378; //ữ
                    break;
                }
                case 0x1EF0:
                {
                    location = 379; //Ự
                    break;
                }
                case 0x1EF1:
                {
                    location = 380; //ự
                    break;
                }
                case 0x1EF2:
                {
                    location = 381; //Ỳ
                    break;
                }
                case 0x1EF3:
                {
                    location = 382; //ỳ
                    break;
                }
                case 0x1EF4:
                {
                    location = 383; //Ỵ
                    break;
                }
                case 0x1EF5:
                {
                    location = 384; //ỵ
                    break;
                }
                case 0x1EF6:
                {
                    location = 385; //Ỷ
                    break;
                }
                case 0x1EF7:
                {
                    location = 386; //ỷ
                    break;
                }
                case 0x1EF8:
                {
                    location = 387; //Ỹ
                    break;
                }
                case 0x1EF9:
                {
                    location = 388; //ỹ
                    break;
                }
            }
        }

        // Code points at or below 0xff, negatives included, skip the switch and come back as
        // given.
        return location;
    }


    /**
     * Pixel advance of one character without charSpacing; its result feeds measureWidth, drawLine
     * and Button's word wrap.
     */
    int charWidth(int c)
    {
        // Width of a single character; line breaks have none
        if (c == 10 || c == 13)
        {
            return 0;
        }

        // Unlisted code points above 0xff resolve to '?' here, so they take that glyph's width.
        int location = charToGlyph(c);

        // A -1 width means the sheet lacks the glyph; it is logged and counted as zero, so the
        // missing glyph takes no room and its neighbours close up.
        if (font.getWidth(location) == -1)
        {
            BinLibrary.log("Can't find the character: " + location);
            return 0;
        }

        return font.getWidth(location);
    }


    /**
     * The space glyph's height; the constructor uses it for line height and spacing.
     */
    private int spaceHeight()
    {
        // The space needs no mapping; if its glyph is missing this yields 0, which leaves
        // lineHeight, lineSpacing and baseline all zero.
        int location = charToGlyph(' ');

        if (font.getHeight(location) == -1)
        {
            BinLibrary.log("Can't find the character: " + (char) location);
            return 0;
        }

        return font.getHeight(location);
    }


    /**
     * Width of text laid out as one line: every character other than '\n' adds its width plus
     * charSpacing, so the trailing gap is counted. Two glyphs of width 5 with charSpacing 1 give
     * 12; a '\r' adds only charSpacing, and null gives 0.
     */
    public final int measureWidth(String str)
    {
        // Calculate sum of all string character width
        if (str == null)
        {
            return 0;
        }

        int result = 0;

        for (int i = 0; i < str.length(); i++)
        {
            // Skipping '\n' measures a multi-line string as if its lines were joined, the same way
            // drawLine lays it out.
            if (str.charAt(i) != '\n')
            {
                int width = charWidth(str.charAt(i));
                result += width + charSpacing;
            }
        }

        return result;
    }


    /**
     * Paints glyphs left to right from x, stepping by each glyph's width plus charSpacing, the
     * same sum measureWidth returns, so right and centre alignment line up exactly. '\n' is passed
     * over without advancing.
     */
    private void drawLine(Painter painter, String str, int x, int y)
    {
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) != '\n')
            {
                char c = str.charAt(i);
                int width = charWidth(c);
                int location = charToGlyph(c);
                // Each cell is painted at y plus baseline, so the caller's y sits half a space
                // height above the painted position.
                font.paintCellSet(painter, location, x, y + baseline);
                x += width + charSpacing;
            }
        }
    }


    /**
     * Gives the offset used by bottom and centre alignment: the number of '\n' characters times
     * lineHeight + lineSpacing. Text after the last break adds nothing, so "a\nb" with both values
     * at 12 gives 24, and a string with no break gives 0.
     */
    private int getTextHeight(String str)
    {
        // Total height by counting how many line Jump break

        if (str == null)
        {
            return 0;
        }

        int result = 0;

        // Each pass searches from u, just past the previous break, and the loop ends on the first
        // pass that finds none.
        for (int u = 0, find = 0; find != -1; u = find + 1)
        {
            find = str.indexOf('\n', u);

            if (find == -1 && u == 0)
            {
                return result;
            }

            if (find != -1)
            {
                result += lineHeight + lineSpacing;
            }
        }

        return result;
    }


    /**
     * str must be non-null, since it is searched without a check. Vertical alignment moves the
     * whole block once via getTextHeight, while horizontal alignment is worked out per line, so
     * each line of a centred block is centred on x by itself.
     */
    public final void drawMultiline(Painter painter, String str, int x, int y, int align)
    {
        // Draw a string multi-line
        String temp = "";
        int xx = x;

        if ((align & (Painter.alignBottom | Painter.alignVCenter)) != 0)
        {
            int h = getTextHeight(str);

            if ((align & Painter.alignBottom) != 0)
            {
                // Bottom alignment lifts the block by break count times line pitch, which puts the
                // last line's y at the given y rather than its bottom edge.
                y -= h;
            }
            else if ((align & Painter.alignVCenter) != 0)
            {
                // Centring lifts by half that offset: with two breaks and a pitch of 24, the first
                // line starts 24 pixels above y.
                y -= h >> 1;
            }
        }

        // Each pass takes the text from u up to the next '\n', or the rest of the string on the
        // final pass.
        for (int u = 0, find = 0; find != -1; u = find + 1)
        {
            find = str.indexOf('\n', u);

            if (find != -1)
            {
                temp = str.substring(u, find);
            }
            else
            {
                temp = str.substring(u);
            }

            // Every line restarts from the original x before its own alignment shift.
            xx = x;

            // Empty lines, as between two consecutive breaks, are not drawn but still advance y
            // below, so blank lines keep their height.
            if (temp.length() > 0)
            {
                if ((align & (Painter.alignRight | Painter.alignHCenter)) != 0)
                {
                    int w = measureWidth(temp);

                    if ((align & Painter.alignRight) != 0)
                    {
                        xx -= w;
                    }
                    else if ((align & Painter.alignHCenter) != 0)
                    {
                        xx -= w >> 1;
                    }
                }

                drawLine(painter, temp, xx, y);
            }

            // Same pitch that getTextHeight counts, which keeps the bottom and centre offsets
            // exact.
            y += lineHeight + lineSpacing;
        }

    }


    /**
     * Draws str as one line: '\n' is skipped rather than breaking, so the text runs together.
     * Horizontal alignment uses measureWidth of the whole string, and str must be non-null, as
     * drawLine reads it without a check.
     */
    public final void drawString(Painter painter, String str, int x, int y, int align)
    {
        // Draw a string

        if ((align & (Painter.alignRight | Painter.alignHCenter)) != 0)
        {
            int w = measureWidth(str);

            if ((align & Painter.alignRight) != 0)
            {
                x -= w;
            }
            else if ((align & Painter.alignHCenter) != 0)
            {
                x -= w >> 1;
            }
        }

        // getTextHeight counts line breaks, so for text without any, the bottom and centre flags
        // leave y unchanged; they move only strings that contain '\n'.
        if ((align & (Painter.alignBottom | Painter.alignVCenter)) != 0)
        {
            int h = getTextHeight(str);

            if ((align & Painter.alignBottom) != 0)
            {
                y -= h;
            }
            else if ((align & Painter.alignVCenter) != 0)
            {
                y -= h >> 1;
            }
        }

        drawLine(painter, str, x, y);
    }
}
