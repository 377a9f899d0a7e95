/*
 * Saves and restores the settings, scores and level bytes kept in GameCanvas static fields as one
 * record in the record store named by storeName, using DataRecord's key, type code and payload
 * format. saveGame writes each value under a fixed key and writes levelBytes as a type 9 array
 * entry chosen by its runtime class. It then overwrites record 1, or adds the first record.
 * loadGame reads that record back through DataRecord and its getters; when there is no record it
 * sets defaults and saves them. openStore and closeStore share the static recordStore, and each
 * save or read opens it just before use.
 */
import javax.microedition.rms.RecordStore;

final class HighScoreStore {
	/**
	 * Set by openStore and reset to null by closeStore.
	 */
	private static RecordStore recordStore;
    private static int keySoundOn;
    private static int keyVibration;
    private static int keyGap;
    private static int keyCoins;
    private static int keyMaxScore;
    private static int keyHighScore;
    private static int keyMusicOn;
    private static int keyLives;
    private static int keyFastMode;
    private static int keyDifficulty;
    private static int keyLevelBytes;
    private static String storeName;
    
    static {
    	storeName = "RMS";
    	// Entry keys in the saved record; key 0 holds the player name and is written directly in
    	// saveGame.
    	keySoundOn = 1;
        keyMusicOn = 2;
        keyDifficulty = 3;
        keyVibration = 4;
        keyFastMode = 5;
        keyLives = 6;
        keyHighScore = 7;
        keyMaxScore = 8;
        keyCoins = 9;
        keyGap = 12;
        keyLevelBytes = 14;
    }

    public static void saveGame() {
        try {
            // A fresh record whose buffer collects every entry before the single store write
            // below.
            final DataRecord rms=new DataRecord();
            try {
				// Key 0, type 1 (string), then writeUTF's two-byte length and bytes, which is the
				// form that DataRecord.decode case 1 reads back.
				rms.outStream.writeInt(0);
				rms.outStream.writeByte(1);
				rms.outStream.writeUTF(GameCanvas.playerName);
			} catch (Exception e) {
			}
            // Flags go out as 1/0 bytes, and difficulty and lives as their low eight bits, so
            // through getByte a value outside -128..127 does not read back unchanged; for example,
            // 200 returns as -56.
            rms.putBoolean(keySoundOn, GameCanvas.soundOn);
            rms.putBoolean(keyMusicOn, GameCanvas.musicOn);
            rms.putByte(keyDifficulty, GameCanvas.difficulty);
            rms.putBoolean(keyVibration, GameCanvas.vibration);
            rms.putInt(keyGap, GameCanvas.gap);
            rms.putBoolean(keyFastMode, GameCanvas.fastMode);
            rms.putByte(keyLives, GameCanvas.lives);
            rms.putInt(keyHighScore, GameCanvas.highScore);
            rms.putInt(keyMaxScore, GameCanvas.maxScore);
            rms.putInt(keyCoins, GameCanvas.coins);
            // A null levelBytes makes getClass throw below, so the outer catch skips the store
            // write.
            final Object o = GameCanvas.levelBytes;
            // Array entry: key, marker 9, element type, then length-prefixed elements
            rms.outStream.writeInt(keyLevelBytes);
            rms.outStream.writeByte(9);
            // getName gives the array class descriptor, such as "[B" for byte[] and "[[B" for
            // byte[][], which selects the element type code written next.
            final String typeName = o.getClass().getName();
            if (typeName.equals("[B")) {
                rms.outStream.writeByte(2);
                final byte[] array = (byte[]) o;
                rms.outStream.writeShort(array.length);
                rms.outStream.write(array, 0, array.length);
            }
            else if (typeName.equals("[[B")) {
                rms.outStream.writeByte(8);
                final byte[][] array = (byte[][]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    final byte[] row = array[i];
                    rms.outStream.writeShort(row.length);
                    rms.outStream.write(row, 0, row.length);
                }
            }
            else if (typeName.equals("[S")) {
                rms.outStream.writeByte(3);
                final short[] array = (short[]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    rms.outStream.writeShort(array[i]);
                }
            }
            else if (typeName.equals("[I")) {
                rms.outStream.writeByte(4);
                final int[] array = (int[]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    rms.outStream.writeInt(array[i]);
                }
            }
            else if (typeName.equals("[J")) {
                rms.outStream.writeByte(5);
                final long[] array = (long[]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    rms.outStream.writeLong(array[i]);
                }
            }
            else if (typeName.equals("[F")) {
                rms.outStream.writeByte(6);
                final float[] array = (float[]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    rms.outStream.writeFloat(array[i]);
                }
            }
            else {
                if (!typeName.equals("[Ljava.lang.String;")) {
                    // Any other class throws before the store is opened, so nothing is saved.
                    throw new Exception("Dont support array type: " + typeName);
                }
                rms.outStream.writeByte(1);
                final String[] array = (String[]) o;
                rms.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    rms.outStream.writeUTF(array[i]);
                }
            }
            final byte[] bin = rms.outBytes.toByteArray();
            try {
                openStore(storeName);
                // Only one record is kept: an existing store is overwritten at ID 1, the ID that
                // addRecord gives the first record of a new store.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, bin, 0, bin.length);
                }
                else {
                    recordStore.addRecord(bin, 0, bin.length);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            closeStore();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Fills GameCanvas fields from the saved record; on first run it sets defaults and saves them
     * at once, so the next load finds a record.
     */
    public static void loadGame() {
        try {
            final byte[] bin = readRecord(storeName);
            // Null means either no record or a failed read, and both take the defaults path.
            if (bin == null) {
            	GameCanvas.playerName = "";
            	GameCanvas.soundOn = true;
                GameCanvas.musicOn = true;
                GameCanvas.difficulty =127;
                GameCanvas.vibration = true;
                GameCanvas.gap = 50;
                GameCanvas.fastMode = true;
                GameCanvas.lives= 5;
                GameCanvas.maxScore=999999;
                GameCanvas.coins=888;
                GameCanvas.highScore = 0;
                BinLibrary.log("highscore init: 0 " + GameCanvas.playerName);
            	 saveGame();
                return;
            }
            final DataRecord rms=new DataRecord(bin);
            Object value;
            // Key 0 was written as type 1, so decode stores it as a String; any other value gives
            // an empty name.
            GameCanvas.playerName = ( ( value = rms.table.get(new Integer(0))) instanceof String) ? ((String)value) : "";
            BinLibrary.log("sName load: " + GameCanvas.playerName);
            // Missing keys take the getters' fallbacks: false for flags and -1 for byte and int
            // fields; for example, a record without key 12 sets gap to -1.
            GameCanvas.soundOn = rms.getBoolean(keySoundOn);
            GameCanvas.musicOn = rms.getBoolean(keyMusicOn);
            GameCanvas.difficulty = rms.getByte(keyDifficulty);
            GameCanvas.vibration = rms.getBoolean(keyVibration);
            GameCanvas.gap = rms.getInt(keyGap);
            // The stored fastMode entry is not read; loading sets it to true whatever was saved.
            GameCanvas.fastMode = true;
            GameCanvas.lives = rms.getByte(keyLives);
            GameCanvas.highScore = rms.getInt(keyHighScore);
            GameCanvas.maxScore = rms.getInt(keyMaxScore);
            GameCanvas.coins = rms.getInt(keyCoins);
            BinLibrary.log("cGame.highScore load: " + GameCanvas.highScore);
            // Only a byte[] is accepted, and the saved array decodes as byte[] through decodeArray
            // case 2. An empty array fails the length check, which makes the whole decode return
            // false. Without one the current bytes stay, since saveGame needs an array.
            GameCanvas.levelBytes  = ((value = rms.table.get(new Integer(keyLevelBytes))) instanceof byte[]) ? ((byte[])value) : GameCanvas.levelBytes;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears recordStore even when closing fails, so a closed store is not reused.
     */
    private static void closeStore() {
        if (recordStore == null) {
            return;
        }
        try {
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
        recordStore = null;
    }

    /**
     * Creates the store when it is missing (second argument true); errors are dropped, which
     * leaves recordStore at its earlier value.
     */
    private static void openStore(final String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns the bytes of record ID 1, or null when the store is empty or any step throws.
     */
    private static byte[] readRecord(final String name) {
        byte[] record = null;
        try {
            openStore(name);
            // After a failed open, recordStore is still null (it starts null and closeStore clears
            // it), so this call throws and the catch returns null.
            if (recordStore.getNumRecords() > 0) {
                record = recordStore.getRecord(1);
            }
            closeStore();
        }
        catch (Exception ex) {
            record = null;
        }
        return record;
    }
}
