/**
 * Runs a two-state screen offering three download targets, with static buttons and a rotating
 * index shared by all methods. The constructor builds the buttons from GameCanvas.images and must
 * run before setState, update or render, which dereference them. setState registers the state's
 * buttons in GameCanvas.items, update polls wasClicked each frame to open the current target
 * through the MIDlet's platformRequest or change screen, and render draws that state's buttons.
 * urlIndex moves on prev and next clicks and on a 15-second timer, and refreshLabels swaps button
 * images to match.
 */
final class MainMenu
{
    MainMenu()
    {
        // Subtracting the image width from 240 puts the close button's right edge at x 240.
        closeButton     = new Button(GameCanvas.images[46],
                                     240 - GameCanvas.images[46].getWidth(), 0, 1, false);
        downloadButton  = new Button(GameCanvas.images[49],
                                     28, 170, 1, false);
        playButton      = new Button(GameCanvas.images[41],  11, 295, 2, true);
        backButton      = new Button(GameCanvas.images[42],  84, 295, 2, true);
        menuButton      = new Button(GameCanvas.images[43], 157, 295, 2, true);
        prevButton      = new Button(GameCanvas.images[44],  10, 210, 2, true);
        nextButton      = new Button(GameCanvas.images[45], 216, 210, 2, true);
    }


    // [non-localizable]
    private static String   downloadUrls[]     =
    {
        "http://store.ovi.com/content/442774/download",
        "http://store.ovi.com/content/487929/download",
        "http://store.ovi.com/content/490543/download"
    };

    private static int      state              = 0;
    private static Button   closeButton        = null;
    private static Button   downloadButton     = null;
    /**
     * Index into downloadUrls, kept in 0 to 2 by the wrap checks in update, which assume exactly
     * three targets; refreshLabels also adds it to image indices 46 and 49.
     */
    private static int      urlIndex           = 0;
    private static long     lastSwitchTime     = 0L;

    private static Button   playButton         = null;
    private static Button   backButton         = null;
    private static Button   menuButton         = null;
    private static Button   prevButton         = null;
    private static Button   nextButton         = null;


    /**
     * State 0 appends the close button to GameCanvas.items and state 1 the other six; nothing is
     * removed here.
     */
    public static void setState(int value)
    {
        state = value;

        if (value == 0)
        {
            GameCanvas.items.addElement(closeButton);
        }

        if (state == 1)
        {
            GameCanvas.items.addElement(downloadButton);

            GameCanvas.items.addElement(prevButton);
            GameCanvas.items.addElement(nextButton);

            GameCanvas.items.addElement(playButton);
            GameCanvas.items.addElement(backButton);
            GameCanvas.items.addElement(menuButton);
        }
    }


    public static void update()
    {
        if (state == 0)
        {
            // A failing platformRequest is ignored, so the screen stays as it was.
            if (closeButton.wasClicked())
            {
                try
                {
                    GameCanvas.midlet.platformRequest(downloadUrls[urlIndex]);
                }

                catch (Exception e)
                {
                }
            }
        }

        if (state == 1)
        {
            // The || stops at the first true result, so if both were clicked the play click stays
            // pending and opens the target again on the next update.
            if (downloadButton.wasClicked() || playButton.wasClicked())
            {
                try
                {
                    GameCanvas.midlet.platformRequest(downloadUrls[urlIndex]);
                }

                catch (Exception e)
                {
                }
            }

            if (backButton.wasClicked())
            {
                GameCanvas.setScreen(24);
            }

            if (menuButton.wasClicked())
            {
                GameCanvas.setScreen(GameCanvas.screenMain);
            }

            if (prevButton.wasClicked())
            {
                // Stepping back from 0 wraps to 2, the last target.
                urlIndex--;

                if (urlIndex < 0)
                {
                    urlIndex = 2;
                }

                refreshLabels();
            }

            if (nextButton.wasClicked())
            {
                urlIndex++;

                if (urlIndex >= 3)
                {
                    urlIndex = 0;
                }

                refreshLabels();
            }
        }

        if (lastSwitchTime == -1)
        {
            lastSwitchTime = BinLibrary.now();
        }

        // Every 15000 ms the target advances with the same wrap as next, and the timer restarts
        // from the switch time.
        if (BinLibrary.now() - lastSwitchTime > 15000)
        {
            urlIndex++;

            if (urlIndex >= 3)
            {
                urlIndex = 0;
            }

            refreshLabels();

            lastSwitchTime = BinLibrary.now();
        }
    }


    public static void render(Painter painter)
    {
        if (state == 0)
        {
            closeButton.paint(painter);
        }

        if (state == 1)
        {
            painter.drawImage(GameCanvas.images[38],  5, 75, 0);
            painter.drawImage(GameCanvas.images[39], 67, 57, 0);
            painter.drawImage(GameCanvas.images[40], 19, 105, 0);

            downloadButton.paint(painter);

            playButton.paint(painter);
            backButton.paint(painter);
            menuButton.paint(painter);
            prevButton.paint(painter);
            nextButton.paint(painter);
        }
    }


    /**
     * close uses images 46 to 48 and download 49 to 51, picked by urlIndex; setImage then uses
     * each new image whole as one frame.
     */
    private static void refreshLabels()
    {
        if (closeButton != null)
        {
            closeButton.setImage(GameCanvas.images[46 + urlIndex]);
        }

        if (downloadButton != null)
        {
            downloadButton.setImage(GameCanvas.images[49 + urlIndex]);
        }
    }
}
