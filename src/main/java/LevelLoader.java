/*
 * Parses the level.txt resource into LevelConfig objects held in the static levels Vector.
 * getInstance builds the single LevelLoader on its first call, and the constructor runs load. load
 * reads every line through readResource and readLine, takes the level count from the first line,
 * and fills one LevelConfig per five-line block, using split for the comma lists. Each load starts
 * a new Vector, which replaces earlier results.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

final class LevelLoader {
	private static LevelLoader instance;
		
	public static LevelLoader getInstance()
	{
		if(instance == null)
		{
			instance = new LevelLoader();
		}
		
		return instance;
	}
	/**
	 * Filled by load in file order; it is static, so every instance shares it.
	 */
	private static Vector levels;
	
	 static {
	        final int[] alevel1_level_NumNormalForMatch = new int[] { 500, 700, 900, 1200 };
	        final int[] alevel2_level_NumNormalForMatch = new int[] { 500, 700, 900, 1200 };
	        final int[] alevel3_level_NumNormalForMatch = new int[] { 500, 700, 900, 1200 };
	        final int[] alevel4_level_NumNormalForMatch = new int[] { 500, 700, 900, 1200 };
	        final int[] alevel1_maxPrize_level_NumNormalForMatch = new int[] { 3, 5, 7, 9, 11 };
	        final int[] alevel2_maxPrize_level_NumNormalForMatch = new int[] { 3, 5, 7, 9, 11 };
	        final int[] alevel3_maxPrize_level_NumNormalForMatch = new int[] { 3, 5, 7, 9, 11 };
	        final int[] alevel4_maxPrize_level_NumNormalForMatch = new int[] { 3, 5, 7, 9, 11 };
	        final int[] maxPrize_boom1_level_NumNormalForMatch = new int[] { 500, 2000, 3500, 7500 };
	    }
	public LevelLoader()
	{
		load();
	}
	
	public final void load()
	{
		levels = new Vector();
		String[] lines = null;
		try {
			// If the read fails, lines stays null and the parse on the next lines throws
			// NullPointerException.
			lines = readResource("level.txt");
			 } catch (Exception e) {}
		int n=0;
		int numLevels = Integer.parseInt(lines[0]);
		++n;
		// Each level takes five lines; lines n+1..n+4 hold its values
		for (int j = 0; j < numLevels; ++j) {
            final LevelConfig levelConfig = new LevelConfig();
            Integer.parseInt(lines[n + 1]);
            final String[] boundValues = split(lines[n + 2], ",");
            // Pieces are not trimmed, so "50, 20" fails in parseInt on " 20"; this line needs at
            // least four values.
            levelConfig.bounds[0] = Integer.parseInt(boundValues[0]);
            levelConfig.bounds[1] = Integer.parseInt(boundValues[1]);
            levelConfig.bounds[2] = Integer.parseInt(boundValues[2]);
            levelConfig.bounds[3] = Integer.parseInt(boundValues[3]);
            final String[] offsetValues = split(lines[n + 3], ",");
            levelConfig.offsets[0] = Integer.parseInt(offsetValues[0]);
            levelConfig.offsets[1] = Integer.parseInt(offsetValues[1]);
            final String[] patternValues = split(lines[n + 4], ",");
            // Fewer than eight values leave the remaining defaults in place, and more than eight
            // throw ArrayIndexOutOfBoundsException.
            for (int k = 0; k < patternValues.length; ++k) {
                levelConfig.pattern[k] = Integer.parseInt(patternValues[k]);
            }
            levels.addElement(levelConfig);
            n += 5;
        }
	}
	
	
	 /**
	  * Trims the whole text, then splits at every separator and always returns at least one
	  * element; for example, "a,,b" gives {"a", "", "b"} and "a," gives {"a", ""}.
	  */
	 private static String[] split(final String text, final String separator) {
	        final Vector vector = new Vector();
	        String rest = text.trim();
	        int index;
	        for (index = rest.indexOf(separator); index >= 0; index = (rest = rest.substring(index + separator.length())).indexOf(separator)) {
	            vector.addElement(rest.substring(0, index));
	        }
	        vector.addElement(rest);
	        final String[] array = new String[vector.size()];
	        if (vector.size() > 0) {
	            for (int i = 0; i < vector.size(); ++i) {
	                array[i] = (String) vector.elementAt(i);
	            }
	        }
	        return array;
	    }
	private String[] readResource(final String name) throws IOException {
        // Slots after the last line stay null, and a file of more than 65536 lines throws
        // ArrayIndexOutOfBoundsException.
        String[] array = new String[65536];
        String line = null;
        int n = 0;
        // A missing resource makes getResourceAsStream return null, and the reader construction
        // then throws; bytes are decoded with the platform default encoding.
        final InputStreamReader inputStreamReader = new InputStreamReader(getClass().getResourceAsStream(name));
        while ((line = readLine(inputStreamReader)) != null) {
            array[n++] = line;
        }
        inputStreamReader.close();
        return array;
    }
	/**
	 * Returns null only when the stream is already at its end; otherwise it returns the characters
	 * up to a line feed with carriage returns dropped, so CRLF and LF files read alike and a last
	 * line with no newline is still returned.
	 */
	private static String readLine(final InputStreamReader inputStreamReader) throws IOException {
        int read;
        if ((read = inputStreamReader.read()) == -1) {
            return null;
        }
        final StringBuffer sb = new StringBuffer("");
        while (read != -1 && read != 10) {
            if (read != 13) {
                sb.append((char)read);
            }
            read = inputStreamReader.read();
        }
        return sb.toString();
    }
	
}
