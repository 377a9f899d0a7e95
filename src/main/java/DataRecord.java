import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

public final class DataRecord {
    ByteArrayOutputStream outBytes;
    DataOutputStream outStream;
    private ByteArrayInputStream inBytes;
    private DataInputStream inStream;
    Hashtable table;
    private int capacity;

    public DataRecord() {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.table = null;
        this.capacity = 3024;
        this.table = new Hashtable();
        this.outBytes = new ByteArrayOutputStream(this.capacity);
        this.outStream = new DataOutputStream(this.outBytes);
    }

    public DataRecord(final byte[] array) {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.table = null;
        this.capacity = 3024;
        // The input length becomes the cap for every length field read later, so no decoded string
        // or array may reach the full record size.
        this.capacity = array.length;
        this.table = new Hashtable();
        this.outBytes = new ByteArrayOutputStream(this.capacity);
        this.outStream = new DataOutputStream(this.outBytes);
        if (!this.decode2(array)) {
            BinLibrary.log("-------------- Decode failed!");
        }
    }

    /**
     * Reads entries until the stream is empty. Any unknown type byte, bad array entry or exception
     * returns false, and entries already put stay in the table.
     */
    private boolean decode2(final byte[] buffer) {
        // With capacity set to buffer.length by the constructor, the size check only rejects a
        // null buffer.
        if (buffer == null || buffer.length > this.capacity) {
            BinLibrary.log("bin = null");
            return false;
        }
        this.inBytes = new ByteArrayInputStream(buffer);
        this.inStream = new DataInputStream(this.inBytes);
        this.table.clear();
        try {
            while (this.inStream.available() > 0) {
                final int int1 = this.inStream.readInt();
                final Integer n = new Integer(int1);
                final int n2;
                switch (n2 = (this.inStream.readByte() & 0xFF)) {
                    case 2: {
                        this.table.put(n, new Byte(this.inStream.readByte()));
                        continue;
                    }
                    case 1: {
                        // The length is masked to 0..65535. A zero or out-of-range length stores
                        // "" but does not skip the bytes, so later entries are read misaligned.
                        final int n3 = this.inStream.readShort() & 0xFFFF;
                        String o = "";
                        if (n3 > 0 && n3 < this.capacity) {
                            final byte[] array = new byte[n3];
                            final DataInputStream dataInputStream = this.inStream;
                            // A single read() may fill fewer bytes than asked; the shortfall is
                            // not checked.
                            dataInputStream.read(array);
                            o = new String(array, "UTF-8");
                        }
                        this.table.put(n, o);
                        continue;
                    }
                    case 4: {
                        this.table.put(n, new Integer(this.inStream.readInt()));
                        continue;
                    }
                    case 3: {
                        this.table.put(n, new Short(this.inStream.readShort()));
                        continue;
                    }
                    case 5: {
                        this.table.put(n, new Long(this.inStream.readLong()));
                        continue;
                    }
                    case 6: {
                        this.table.put(n, new Float(this.inStream.readFloat()));
                        continue;
                    }
                    case 7: {
                        this.table.put(n, new Double(this.inStream.readDouble()));
                        continue;
                    }
                    case 8: {
                        // Type 8 at top level is a flat byte array with a short length. Inside
                        // decodeEntry, 8 means byte[][] instead.
                        final int n4 = this.inStream.readShort() & 0xFFFF;
                        if (n4 > 0 && n4 < this.capacity) {
                            final byte[] array2 = new byte[n4];
                            final DataInputStream dataInputStream2 = this.inStream;
                            dataInputStream2.read(array2);
                            this.table.put(n, array2);
                            continue;
                        }
                        this.table.put(n, null);
                        continue;
                    }
                    case 9: {
                        if (!this.decodeEntry(n, this.inStream)) {
                            return false;
                        }
                        continue;
                    }
                    default: {
                        BinLibrary.log("Other type : " + n2);
                        return false;
                    }
                }
            }
            return true;
        }
        catch (Exception ex) {
            BinLibrary.log("Err at decode()");
            BinLibrary.log("" + ex);
            return false;
        }
    }

    public final byte getByte(final int n) {
        final Object value;
        if ((value = this.table.get(new Integer(n))) instanceof Byte) {
            // Relies on auto-unboxing. Absent or non-Byte values give -1, which getBoolean then
            // treats as false.
            return (Byte) value;
        }
        return -1;
    }

    public final boolean getBoolean(final int n) {
        // Only the exact value 1 counts as true, matching putBoolean's 1/0.
        return this.getByte(n) == 1;
    }

    public final int getInt(final int n) {
        final Object value;
        if ((value = this.table.get(new Integer(n))) instanceof Integer) {
            return (Integer) value;
        }
        return -1;
    }

    public final String toString() {
        String byteArrayOutputStream = "";
        try {
            byteArrayOutputStream = this.outBytes.toString();
        }
        catch (Exception ex) {}
        return byteArrayOutputStream;
    }

    /**
     * Writes key, type 2, and the low 8 bits of n2, so values above 127 read back negative through
     * getByte.
     */
    public final void putByte(final int n, final int n2) {
        try {
            this.outStream.writeInt(n);
            this.outStream.writeByte(2);
            this.outStream.writeByte(n2);
        }
        catch (Exception ex) {}
    }

    public final void putBoolean(final int n, final boolean b) {
        this.putByte(n, b ? 1 : 0);
    }

    /**
     * Same layout with type 4 and a four-byte big-endian value; write errors are silently dropped.
     */
    public final void putInt(final int n, final int n2) {
        try {
            this.outStream.writeInt(n);
            this.outStream.writeByte(4);
            this.outStream.writeInt(n2);
        }
        catch (Exception ex) {}
    }

    // Reads an array value: element type, element count, then the elements.
    private boolean decodeEntry(final Integer n, final DataInputStream dataInputStream) {
        try {
            // Element type codes match the writer in HighScoreStore: 1 String[], 2 byte[], 3
            // short[], 4 int[], 5 long[], 6 float[], 8 byte[][]. There is no case for 7.
            final int n2 = dataInputStream.readByte() & 0xFF;
            System.out.println("type = " + n2);
            switch (n2) {
                case 1: {
                    final int n3 = dataInputStream.readShort() & 0xFFFF;
                    if (n3 > 0 && n3 < this.capacity) {
                        final String[] array = new String[n3];
                        for (int i = 0; i < n3; ++i) {
                            final int n4 = dataInputStream.readShort() & 0xFFFF;
                            // Strings are read as a short length plus raw UTF-8 bytes, which fits
                            // writeUTF for ordinary text.
                            if (n4 == 0) {
                                array[i] = "";
                            }
                            else {
                                if (n4 <= 0 || n4 >= this.capacity) {
                                    return false;
                                }
                                final byte[] b = new byte[n4];
                                dataInputStream.read(b);
                                array[i] = new String(b, "UTF-8");
                            }
                        }
                        this.table.put(n, array);
                        return true;
                    }
                    return false;
                }
                case 2: {
                    final int n5 = dataInputStream.readShort() & 0xFFFF;
                    if (n5 > 0 && n5 < this.capacity) {
                        final byte[] array2 = new byte[n5];
                        for (int j = 0; j < n5; ++j) {
                            array2[j] = dataInputStream.readByte();
                        }
                        this.table.put(n, array2);
                        return true;
                    }
                    return false;
                }
                case 3: {
                    final int n6 = dataInputStream.readShort() & 0xFFFF;
                    if (n6 > 0 && n6 < this.capacity) {
                        final short[] array3 = new short[n6];
                        for (int k = 0; k < n6; ++k) {
                            array3[k] = dataInputStream.readShort();
                        }
                        this.table.put(n, array3);
                        return true;
                    }
                    return false;
                }
                case 4: {
                    final int n7 = dataInputStream.readShort() & 0xFFFF;
                    if (n7 > 0 && n7 < this.capacity) {
                        final int[] array4 = new int[n7];
                        for (int l = 0; l < n7; ++l) {
                            array4[l] = dataInputStream.readInt();
                        }
                        this.table.put(n, array4);
                        return true;
                    }
                    return false;
                }
                case 5: {
                    final int n8 = dataInputStream.readShort() & 0xFFFF;
                    if (n8 > 0 && n8 < this.capacity) {
                        final long[] array5 = new long[n8];
                        for (int n9 = 0; n9 < n8; ++n9) {
                            array5[n9] = dataInputStream.readLong();
                        }
                        this.table.put(n, array5);
                        return true;
                    }
                    return false;
                }
                case 6: {
                    final int n10 = dataInputStream.readShort() & 0xFFFF;
                    if (n10 > 0 && n10 < this.capacity) {
                        final float[] array6 = new float[n10];
                        for (int n11 = 0; n11 < n10; ++n11) {
                            array6[n11] = dataInputStream.readFloat();
                        }
                        this.table.put(n, array6);
                        return true;
                    }
                    return false;
                }
                case 8: {
                    final int n12 = dataInputStream.readShort() & 0xFFFF;
                    System.out.println("len = " + n12);
                    if (n12 > 0 && n12 < this.capacity) {
                        final byte[][] array7 = new byte[n12][];
                        for (int n13 = 0; n13 < n12; ++n13) {
                            final int n14 = dataInputStream.readShort() & 0xFFFF;
                            // An inner array may be empty, as the writer emits it.
                            if (n14 >= this.capacity) {
                                return false;
                            }
                            final byte[] array8 = new byte[n14];
                            dataInputStream.read(array8);
                            array7[n13] = array8;
                        }
                        this.table.put(n, array7);
                        return true;
                    }
                    return false;
                }
                default: {
                    return false;
                }
            }
        }
        catch (Exception ex) {
            return false;
        }
    }
}
