/**
 * Holds one level's four bounds, two offsets and eight pattern values, with defaults kept wherever
 * level.txt gives no value.
 */
final class LevelConfig {
	int[] bounds;
	int[] offsets;
	int[] pattern;

	LevelConfig()
	{
		bounds = new int[4];
		offsets = new int[2];
		pattern = new int[8];
		
		bounds[0] = 50;
		bounds[1] = 20;
		bounds[2] = 10;
		bounds[3] = 10;
		offsets[0] = 0;
		offsets[1] = 20;
		pattern[0] = 15;
		pattern[1] = 15;
		pattern[2] = 20;
		pattern[3] = 0;
		pattern[4] = 0;
		pattern[5] = 5;
		pattern[6] = 3;
		pattern[7] = 32;
		
	}	
}
