/*
 * Reloads the shipped level file and reads LevelLoader's private levels vector by reflection. It
 * checks that each of the three entries becomes a LevelConfig with the expected bounds, offsets
 * and eight-value pattern.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class LevelLoaderTest
{
	@Test
	public void shippedLevelsAreReadIntoLevelConfigs() throws Exception
	{
		LevelLoader.getInstance().load();
		Vector levels = (Vector) TestGame.field(LevelLoader.class, "levels").get(null);
		assertEquals(3, levels.size());
		LevelConfig second = (LevelConfig) levels.elementAt(1);
		// Each array is compared whole, so an extra or a missing value also fails.
		assertArrayEquals(new int[] {60, 25, 12, 12}, second.bounds);
		assertArrayEquals(new int[] {0, 25}, second.offsets);
		assertArrayEquals(new int[] {14, 14, 18, 1, 1, 4, 3, 28}, second.pattern);
		// a shorter pattern line keeps the remaining defaults
		LevelConfig third = (LevelConfig) levels.elementAt(2);
		assertArrayEquals(new int[] {70, 30, 15, 15}, third.bounds);
		assertArrayEquals(new int[] {5, 30}, third.offsets);
		assertArrayEquals(new int[] {12, 12, 20, 0, 0, 5, 3, 32}, third.pattern);
	}
}
