/*
 * Reads numbered binary resources named /<id>.bin, whose header is a little-endian 16-bit entry
 * count followed by that many little-endian 32-bit offsets, and serves each entry by reopening the
 * resource and skipping to its offset. loadLibrary must succeed before readEntry, and static
 * fields hold the open library's path, count and offsets, so one library is open at a time. Small
 * shared helpers for time, debug logging, a random value and comma splitting sit alongside.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

public final class BinLibrary
{
    private static Random           random = new Random();

    static
    {
        String[] suffixes = {"", "K", "M", "B"};
    }


    public static boolean loadLibrary(int id)
    {
        return openLibrary("" + id, false);
    }


    private static String libraryPath;
    private static int    entryCount;
    private static int    offsets[];
    private static byte   cache[][];


    /**
     * Drops any previous library, then reads only the header. A missing resource gives a null
     * stream whose first read throws inside the try, so the method logs and returns false with
     * entryCount still 0 but libraryPath already set.
     */
    private static boolean openLibrary(String fileName, boolean preloadAll)
    {
        String tmp_strPath = "/" + fileName + ".bin";

        unload();

        libraryPath = tmp_strPath;

        // Open library file
        try
        {
            InputStream is = BinLibrary.class.getResourceAsStream(tmp_strPath);
            System.gc();

            // Read count
            entryCount =  is.read() & 0xff;
            entryCount += (is.read() & 0xff) << 8;

            // Read offsets
            offsets = new int[entryCount];

            for (int i = 0; i < entryCount; i++)
            {
                // Each offset is four bytes, low byte first, so 0x10 0x02 0x00 0x00 gives 528.
                offsets[i] =  is.read() & 0xff;
                offsets[i] += (is.read() & 0xff) << 8;
                offsets[i] += (is.read() & 0xff) << 16;
                offsets[i] += (is.read() & 0xff) << 24;
            }

            is.close();
            is = null;
            System.gc();

            return true;
        }
        catch (Exception ex)
        {
            BinLibrary.log("FileLibOpen(" + tmp_strPath + ")\n" + ex.toString());
            System.out.println("" + ex.toString());
        }

        return false;
    }


    /**
     * After this every index fails the range check in readEntry, since entryCount is 0, until
     * another library opens.
     */
    public static void unload()
    {
        libraryPath = null;
        offsets     = null;

        for (int i = 0; i < entryCount && cache != null; ++i)
        {
            cache[i] = null;
        }

        cache       = null;
        entryCount  = 0;

        System.gc();
    }


    /**
     * Entry i spans offsets[i] to offsets[i + 1], so the last offset only marks an end and valid
     * indices run from 0 to entryCount - 2. With offsets 0, 100 and 250, entry 1 skips 2 + 12 +
     * 100 = 114 bytes and reads 150. Out-of-range, zero-length and short or failed reads return
     * null.
     */
    public static byte[] readEntry(int index)
    {
        if (index < 0 || index >= entryCount - 1)
        {
            return null;
        }

        byte[]  result  = null;
        int     size    = offsets[index + 1] - offsets[index];

        if (size == 0)
        {
            return null;
        }

        if (cache != null)
        {
            result = new byte[size];
            System.arraycopy(cache, index, result, 0, size);
            return result;
        }

        try
        {
            InputStream is = BinLibrary.class.getResourceAsStream(libraryPath);
            is.skip(2 + 4 * entryCount + offsets[index]);
            result = new byte[size];
            new DataInputStream(is).readFully(result);
            is.close();
        }
        catch (Exception ex)
        {
            result = null;
            BinLibrary.log("Lib[" + libraryPath + "]->GetData(" + index + ", true)\n" + ex.toString());
        }

        System.gc();

        return result;
    }


    public static long now()
    {
        return System.currentTimeMillis();
    }


    public static void log(String str)
    {
        if (Config.debugLog)
        {
            System.out.println(str);
        }
    }


    public static int randomValue()
    {
        // nextInt(171) gives 0 to 170, so results fall in 50 to 220 inclusive.
        return random.nextInt(171) + 50;
    }


    /**
     * Counts commas to size the array, then gathers characters up to each comma while the outer
     * i++ steps over it: "a,,b" gives "a", "" and "b", while a trailing comma or an empty string
     * leaves the last slot null.
     */
    public static String[] splitCsv(String data)
    {
        int count = 0;

        for (int i = 0; i < data.length(); i++)
        {
            if (data.charAt(i) == ',')
            {
                count++;
            }
        }

        String[] results = new String[count + 1];
        int index = 0;

        for (int i = 0; i < data.length(); i++)
        {
            String value = "";

            while (i < data.length() && data.charAt(i) != ',')
            {
                value += data.charAt(i++);
            }

            results[index++] = value;
        }

        return results;
    }

}
