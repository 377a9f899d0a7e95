import javax.microedition.rms.RecordStore;

final class HighScoreStore {
	private static RecordStore recordStore;
    private static int keyFirstFlag;
    private static int keyFourthFlag;
    private static int keyGap;
    private static int keyCoins;
    private static int keyMaxScore;
    private static int keyHighScore;
    private static int keySecondFlag;
    private static int keySixthValue;
    private static int keyFifthFlag;
    private static int keyThirdValue;
    private static int keyLevelBytes;
    private static String storeName;
    
    static {
    	storeName = "RMS";
    	keyFirstFlag = 1;
        keySecondFlag = 2;
        keyThirdValue = 3;
        keyFourthFlag = 4;
        keyFifthFlag = 5;
        keySixthValue = 6;
        keyHighScore = 7;
        keyMaxScore = 8;
        keyCoins = 9;
        keyGap = 12;
        keyLevelBytes = 14;
    }

    /**
     * Record layout: entries of int key, one type byte, then the value. Key 0 holds the player
     * name as a type 1 string, and key 14 holds an array entry.
     */
    public static void saveGame() {
        try {
            final DataRecord rms=new DataRecord();
            final String playerName = GameCanvas.playerName;
            try {
				// Key 0, type 1 (string), then writeUTF's two-byte length and bytes, which is the
				// form that DataRecord.decode2 case 1 reads back.
				rms.outStream.writeInt(0);
				rms.outStream.writeByte(1);
				rms.outStream.writeUTF(playerName);
			} catch (Exception e) {
			}
            rms.putBoolean(keyFirstFlag, GameCanvas.soundOn);
            rms.putBoolean(keySecondFlag, GameCanvas.musicOn);
            rms.putByte(keyThirdValue, GameCanvas.difficulty);
            rms.putBoolean(keyFourthFlag, GameCanvas.vibration);
            rms.putInt(keyGap, GameCanvas.gap);
            rms.putBoolean(keyFifthFlag, GameCanvas.fastMode);
            rms.putByte(keySixthValue, GameCanvas.lives);
            rms.putInt(keyHighScore, GameCanvas.highScore);
            rms.putInt(keyMaxScore, GameCanvas.maxScore);
            rms.putInt(keyCoins, GameCanvas.coins);
            // Level bytes go out as a type 9 array entry. A byte[] becomes 9, 2, a short length,
            // then the raw bytes. For example, 3 bytes take 4+1+1+2+3 = 11 bytes.
            final int index = keyLevelBytes;
            final Object o = GameCanvas.levelBytes;
            final DataRecord rms2 = rms;
            // Array entry: key, marker 9, element type, then length-prefixed elements
            rms.outStream.writeInt(index);
            rms2.outStream.writeByte(9);
            final String name3;
            if ((name3 = o.getClass().getName()).equals("[B")) {
                rms2.outStream.writeByte(2);
                final byte[] array1 = (byte[]) o;
                rms2.outStream.writeShort(array1.length);
                rms2.outStream.write(array1, 0, array1.length);
            }
            else if (name3.equals("[[B")) {
                rms2.outStream.writeByte(8);
                final byte[][] array = (byte[][]) o;
                rms2.outStream.writeShort(array.length);
                for (int i = 0; i < array.length; ++i) {
                    final byte[] array2 = array[i];
                    rms2.outStream.writeShort(array2.length);
                    rms2.outStream.write(array2, 0, array2.length);
                }
            }
            else if (name3.equals("[S")) {
                rms2.outStream.writeByte(3);
                final short[] array3 = (short[]) o;
                rms2.outStream.writeShort(array3.length);
                for (int j = 0; j < array3.length; ++j) {
                    final short n = array3[j];
                    rms2.outStream.writeShort(n);
                }
            }
            else if (name3.equals("[I")) {
                rms2.outStream.writeByte(4);
                final int[] array4 = (int[]) o;
                rms2.outStream.writeShort(array4.length);
                for (int k = 0; k < array4.length; ++k) {
                    final int n2 = array4[k];
                    rms2.outStream.writeInt(n2);
                }
            }
            else if (name3.equals("[J")) {
                rms2.outStream.writeByte(5);
                final long[] array5 = (long[]) o;
                rms2.outStream.writeShort(array5.length);
                for (int l = 0; l < array5.length; ++l) {
                    final long n3 = array5[l];
                    rms2.outStream.writeLong(n3);
                }
            }
            else if (name3.equals("[F")) {
                rms2.outStream.writeByte(6);
                final float[] array6 = (float[]) o;
                rms2.outStream.writeShort(array6.length);
                for (int n4 = 0; n4 < array6.length; ++n4) {
                    final float n5 = array6[n4];
                    rms2.outStream.writeFloat(n5);
                }
            }
            else {
                // Any other runtime array type throws here, so the outer catch skips writing the
                // record entirely.
                if (!name3.equals("[Ljava.lang.String;")) {
                    throw new Exception("Dont support array type: " + o.getClass().getName());
                }
                rms2.outStream.writeByte(1);
                final String[] array7 = (String[]) o;
                rms2.outStream.writeShort(array7.length);
                for (int n6 = 0; n6 < array7.length; ++n6) {
                    final String s = array7[n6];
                    rms2.outStream.writeUTF(s);
                }
            }
            final String s2 = storeName;
            final byte[] bin = rms.outBytes.toByteArray();
            final String s3 = s2;
            try {
                // Only record 1 is used. It is overwritten when any record exists, otherwise it is
                // added, so the store keeps a single save.
                openStore(s3);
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
    
    public static void loadGame() {
        Object o=null;
        try {
            // A null return covers both a missing store and a read failure; both fall back to
            // defaults and write them straight out.
            o = readRecord(storeName);
            if (o == null) {
            	GameCanvas.playerName = "";
            	GameCanvas.soundOn = true;
                GameCanvas.musicOn = true;
                GameCanvas.difficulty =(byte)127;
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
            DataRecord record = new DataRecord((byte[])o);
            DataRecord sizedUbin = record;
            final DataRecord rms=sizedUbin;
            final DataRecord rms2=sizedUbin;
            Object value;
            // Key 0 is read from the table directly because DataRecord has no string getter;
            // anything other than a String becomes "".
            GameCanvas.playerName = ( ( value = rms2.table.get(new Integer(0))) instanceof String) ? ((String)value) : "";
            BinLibrary.log("sName load: " + GameCanvas.playerName);
            GameCanvas.soundOn = rms.getBoolean(keyFirstFlag);
            GameCanvas.musicOn = rms.getBoolean(keySecondFlag);
            GameCanvas.difficulty = rms.getByte(keyThirdValue);
            GameCanvas.vibration = rms.getBoolean(keyFourthFlag);
            // Missing keys come back as -1 from the DataRecord getters, so an older record without
            // a key loads -1 here, or false for flags.
            GameCanvas.gap = rms.getInt(keyGap);
            // fastMode is always forced to true on load; the stored key 5 value is ignored.
            GameCanvas.fastMode = true;
            GameCanvas.lives = rms.getByte(keySixthValue);
            GameCanvas.highScore = rms.getInt(keyHighScore);
            GameCanvas.maxScore = rms.getInt(keyMaxScore);
            GameCanvas.coins = rms.getInt(keyCoins);
            BinLibrary.log("cGame.highScore load: " + GameCanvas.highScore);
            int keyGoValue = keyLevelBytes;
            final DataRecord rms3=sizedUbin;
            Object v;
            // Only a byte[] is accepted, and the saved array decodes as byte[] through decodeEntry
            // case 2. An empty array fails the length check, which makes the whole decode return
            // false. Without one the current bytes stay, since saveGame needs an array.
            GameCanvas.levelBytes  = ((v = rms3.table.get(new Integer(keyGoValue))) instanceof byte[]) ? ((byte[])v) : GameCanvas.levelBytes;
        }
        catch (Exception ex) {
            o = null;
            ex.printStackTrace();
        }
    }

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

    private static void openStore(final String s) {
        try {
            recordStore = RecordStore.openRecordStore(s, true);
        }
        catch (Exception ex) {}
    }

    private static byte[] readRecord(final String s) {
        byte[] record = null;
        try {
            openStore(s);
            // The store is opened with create=true, so a first run yields an empty store and
            // returns null rather than throwing.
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
