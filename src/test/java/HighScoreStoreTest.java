/*
 * Checks the saved-game round trip and the decoding of DataRecord. The first test saves every
 * persisted GameCanvas field, overwrites each field with another value, loads, and expects the
 * saved values back. The decode tests build a record byte by byte and check where decoding stops.
 * The last test writes a short record straight into the RMS store and checks that loading and
 * saving still work on it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class HighScoreStoreTest
{
	@Test
	public void highScoreAndSettingsAreSavedAndReadBack()
	{
		GameCanvas.playerName = "bird";
		GameCanvas.soundOn = false;
		GameCanvas.musicOn = true;
		GameCanvas.difficulty = 3;
		GameCanvas.vibration = false;
		GameCanvas.gap = 77;
		GameCanvas.lives = 2;
		GameCanvas.highScore = 42;
		GameCanvas.maxScore = 1000;
		GameCanvas.coins = 9;
		GameCanvas.levelBytes = new byte[] {1, 2, 3};
		HighScoreStore.saveGame();

		GameCanvas.playerName = null;
		GameCanvas.soundOn = true;
		GameCanvas.musicOn = false;
		GameCanvas.difficulty = 0;
		GameCanvas.vibration = true;
		GameCanvas.gap = 0;
		GameCanvas.lives = 0;
		GameCanvas.highScore = 0;
		GameCanvas.maxScore = 0;
		GameCanvas.coins = 0;
		GameCanvas.levelBytes = null;
		HighScoreStore.loadGame();

		assertEquals("bird", GameCanvas.playerName);
		assertFalse(GameCanvas.soundOn);
		assertTrue(GameCanvas.musicOn);
		assertEquals(3, GameCanvas.difficulty);
		assertFalse(GameCanvas.vibration);
		assertEquals(77, GameCanvas.gap);
		assertEquals(2, GameCanvas.lives);
		assertEquals(42, GameCanvas.highScore);
		assertEquals(1000, GameCanvas.maxScore);
		assertEquals(9, GameCanvas.coins);
		assertArrayEquals(new byte[] {1, 2, 3}, GameCanvas.levelBytes);
	}

	// key 1 holds 7, then the given entry, then key 3 holds 9
	private static DataRecord decode(byte[] entry) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each entry is an int key, a type byte and then the value; type 4 carries an int here.
		out.writeInt(1);
		out.writeByte(4);
		out.writeInt(7);
		out.write(entry);
		out.writeInt(3);
		out.writeByte(4);
		out.writeInt(9);
		return new DataRecord(bytes.toByteArray());
	}

	@Test
	public void decodeStopsAtAnUnknownTypeAnEmptyArrayOrABadLength() throws Exception
	{
		// With nothing between the two entries, both decode and key 3 reads 9.
		assertEquals(9, decode(new byte[0]).getInt(3));
		byte[][] faults = {
			{0, 0, 0, 2, 10},
			{0, 0, 0, 14, 9, 2, 0, 0},
			{0, 0, 0, 14, 9, 2, (byte) 0xff, (byte) 0xff},
		};
		for (int i = 0; i < faults.length; i++)
		{
			// In each case key 1, before the faulty entry, still reads 7, but key 3, after it, is
			// lost and getInt returns -1.
			DataRecord record = decode(faults[i]);
			assertEquals(7, record.getInt(1));
			assertEquals(-1, record.getInt(3));
		}
	}

	@Test
	public void decodeKeepsAnEmptyInnerArray() throws Exception
	{
		// The assertions expect two inner arrays under key 14, the first empty and the second
		// holding 5, with decoding going on to reach key 3.
		DataRecord record = decode(new byte[] {0, 0, 0, 14, 9, 8, 0, 2, 0, 0, 0, 1, 5});
		assertEquals(9, record.getInt(3));
		byte[][] value = (byte[][]) record.table.get(new Integer(14));
		assertEquals(0, value[0].length);
		assertArrayEquals(new byte[] {5}, value[1]);
	}

	@Test
	public void recordWithoutLevelBytesStillTakesTheNextSave() throws Exception
	{
		// This record has only key 7, which loadGame reads as the high score, and it replaces
		// record 1 of the store; the save after it must still overwrite that record.
		DataRecord old = new DataRecord();
		old.putInt(7, 42);
		byte[] bin = old.outBytes.toByteArray();
		// The true argument creates the store if it does not exist yet.
		RecordStore store = RecordStore.openRecordStore("RMS", true);
		store.setRecord(1, bin, 0, bin.length);
		store.closeRecordStore();

		HighScoreStore.loadGame();
		assertEquals(42, GameCanvas.highScore);
		GameCanvas.highScore = 50;
		HighScoreStore.saveGame();
		HighScoreStore.loadGame();
		assertEquals(50, GameCanvas.highScore);
	}
}
