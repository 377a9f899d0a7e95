/*
 * Builds and parses a tagged binary format in which each entry is a four-byte int key, a one-byte
 * type code and a payload. The put methods, or callers writing to outStream directly, append
 * entries to the in-memory outBytes buffer. The byte-array constructor decodes its input at once
 * into table, a Hashtable from Integer keys to boxed values, strings or arrays, which callers then
 * read directly or through the getters. Decoding goes entry by entry until the input is used up.
 * It stops and returns a logged false on an unknown type code, a rejected array or any exception,
 * and the entries already stored stay in table.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

public final class DataRecord {
    /**
     * Write side: every put call appends through outStream into outBytes, and toString and callers
     * such as saveGame take the bytes from outBytes.
     */
    ByteArrayOutputStream outBytes;
    DataOutputStream outStream;
    private ByteArrayInputStream inBytes;
    private DataInputStream inStream;
    /**
     * Decoded entries keyed by Integer; a value is a Byte, Short, Integer, Long, Float, Double,
     * String or primitive array, depending on its type code.
     */
    Hashtable table;
    /**
     * Upper bound for decoded lengths, since a string or array count must be below it; it is 3024
     * for writing records and the input length for decoded ones.
     */
    private int capacity;

    public DataRecord() {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.table = null;
        this.capacity = 3024;
        this.table = new Hashtable();
        // The initial size only presizes the buffer; ByteArrayOutputStream grows past it as
        // entries are written.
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
        // With capacity equal to the input length, decode's size check passes for any non-null
        // array, and a length field is accepted only when smaller than the whole input; for
        // example, a 40-byte input rejects a string length of 40 or more.
        this.capacity = array.length;
        this.table = new Hashtable();
        this.outBytes = new ByteArrayOutputStream(this.capacity);
        this.outStream = new DataOutputStream(this.outBytes);
        // A failure is only logged, so getters on keys that were never decoded return -1 or false.
        if (!this.decode(array)) {
            BinLibrary.log("-------------- Decode failed!");
        }
    }

    /**
     * Replaces table's contents with buffer's entries and returns true only when the loop consumes
     * every byte as well-formed entries; it returns false on null input, an over-capacity buffer,
     * an unknown type code, a failed array entry or an exception.
     */
    private boolean decode(final byte[] buffer) {
        if (buffer == null || buffer.length > this.capacity) {
            BinLibrary.log("bin = null");
            return false;
        }
        this.inBytes = new ByteArrayInputStream(buffer);
        this.inStream = new DataInputStream(this.inBytes);
        this.table.clear();
        try {
            // ByteArrayInputStream reports exactly the unread byte count, so the loop ends right
            // after the last payload; a truncated fixed-size payload throws EOFException into the
            // catch below.
            while (this.inStream.available() > 0) {
                final Integer key = new Integer(this.inStream.readInt());
                // Masking turns the signed byte into 0..255 before the switch.
                final int type = this.inStream.readByte() & 0xFF;
                switch (type) {
                    case 2: {
                        this.table.put(key, new Byte(this.inStream.readByte()));
                        continue;
                    }
                    case 1: {
                        // An unsigned two-byte length, the same prefix that
                        // DataOutputStream.writeUTF writes, so a stored 0x9C40 reads as 40000, not
                        // -25536; a zero length leaves text empty.
                        final int length = this.inStream.readShort() & 0xFFFF;
                        String text = "";
                        if (length > 0 && length < this.capacity) {
                            final byte[] array = new byte[length];
                            this.inStream.read(array);
                            text = new String(array, "UTF-8");
                        }
                        this.table.put(key, text);
                        continue;
                    }
                    case 4: {
                        this.table.put(key, new Integer(this.inStream.readInt()));
                        continue;
                    }
                    case 3: {
                        this.table.put(key, new Short(this.inStream.readShort()));
                        continue;
                    }
                    case 5: {
                        this.table.put(key, new Long(this.inStream.readLong()));
                        continue;
                    }
                    case 6: {
                        this.table.put(key, new Float(this.inStream.readFloat()));
                        continue;
                    }
                    case 7: {
                        this.table.put(key, new Double(this.inStream.readDouble()));
                        continue;
                    }
                    case 8: {
                        // Type 8 at top level is a flat byte array with a short length. Inside
                        // decodeArray, 8 means byte[][] instead.
                        final int length = this.inStream.readShort() & 0xFFFF;
                        if (length > 0 && length < this.capacity) {
                            final byte[] array = new byte[length];
                            this.inStream.read(array);
                            this.table.put(key, array);
                            continue;
                        }
                        this.table.put(key, null);
                        continue;
                    }
                    case 9: {
                        // Type 9 is followed by its own element type code, which decodeArray
                        // handles; if that fails, the whole decode fails.
                        if (!this.decodeArray(key, this.inStream)) {
                            return false;
                        }
                        continue;
                    }
                    default: {
                        // The payload size of an unknown code cannot be known, so the bytes after
                        // it could not be split into entries.
                        BinLibrary.log("Other type : " + type);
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

    /**
     * Returns -1 when the key is absent or holds another type; a stored byte 0xFF also reads as
     * -1, so -1 cannot show that a key is missing.
     */
    public final byte getByte(final int key) {
        final Object value;
        if ((value = this.table.get(new Integer(key))) instanceof Byte) {
            return (Byte) value;
        }
        return -1;
    }

    /**
     * True only for a stored byte of exactly 1; a missing key reads as -1, and a byte of 2 also
     * gives false.
     */
    public final boolean getBoolean(final int key) {
        return this.getByte(key) == 1;
    }

    /**
     * Only an Integer entry (type 4) is returned; a Short or Long under the key is not widened and
     * gives -1, as does a missing key.
     */
    public final int getInt(final int key) {
        final Object value;
        if ((value = this.table.get(new Integer(key))) instanceof Integer) {
            return (Integer) value;
        }
        return -1;
    }

    /**
     * Shows the written bytes, not table, decoded as text with the platform default charset; a
     * record built only for decoding gives an empty string because its write buffer is empty.
     */
    public final String toString() {
        String text = "";
        try {
            text = this.outBytes.toString();
        }
        catch (Exception ex) {}
        return text;
    }

    /**
     * Writes key, type 2, and the low 8 bits of value, so values above 127 read back negative through
     * getByte.
     */
    public final void putByte(final int key, final int value) {
        try {
            this.outStream.writeInt(key);
            this.outStream.writeByte(2);
            this.outStream.writeByte(value);
        }
        catch (Exception ex) {}
    }

    /**
     * Stored as a type 2 byte of 1 or 0, which getBoolean maps back by comparing with 1.
     */
    public final void putBoolean(final int key, final boolean b) {
        this.putByte(key, b ? 1 : 0);
    }

    /**
     * Each call appends nine big-endian bytes: key, type 4 and value; for example, putInt(7, 300)
     * gives 00 00 00 07 04 00 00 01 2C.
     */
    public final void putInt(final int key, final int value) {
        try {
            this.outStream.writeInt(key);
            this.outStream.writeByte(4);
            this.outStream.writeInt(value);
        }
        catch (Exception ex) {}
    }

    // Reads an array value: element type, element count, then the elements.
    private boolean decodeArray(final Integer key, final DataInputStream dataInputStream) {
        // Returns false and stores nothing for an unknown element type (7 included), for a count
        // of zero or of capacity or more, or on any exception; decode then returns false too.
        try {
            final int type = dataInputStream.readByte() & 0xFF;
            System.out.println("type = " + type);
            switch (type) {
                case 1: {
                    // Each string element carries its own unsigned two-byte length before its
                    // bytes, the layout writeUTF produces, so saveGame's String[] entries read
                    // back here.
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final String[] array = new String[length];
                        for (int i = 0; i < length; ++i) {
                            final int stringLength = dataInputStream.readShort() & 0xFFFF;
                            // An empty element is allowed and stored as an empty string; the check
                            // below rejects only lengths of capacity or more.
                            if (stringLength == 0) {
                                array[i] = "";
                            }
                            else {
                                if (stringLength <= 0 || stringLength >= this.capacity) {
                                    return false;
                                }
                                final byte[] bytes = new byte[stringLength];
                                dataInputStream.read(bytes);
                                array[i] = new String(bytes, "UTF-8");
                            }
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                case 2: {
                    // Elements follow the count directly with no prefix of their own; for example,
                    // count 3 followed by bytes 01 02 03 stores {1, 2, 3}.
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final byte[] array = new byte[length];
                        for (int i = 0; i < length; ++i) {
                            array[i] = dataInputStream.readByte();
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                case 3: {
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final short[] array = new short[length];
                        for (int i = 0; i < length; ++i) {
                            array[i] = dataInputStream.readShort();
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                case 4: {
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final int[] array = new int[length];
                        for (int i = 0; i < length; ++i) {
                            array[i] = dataInputStream.readInt();
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                case 5: {
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final long[] array = new long[length];
                        for (int i = 0; i < length; ++i) {
                            array[i] = dataInputStream.readLong();
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                case 6: {
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    if (length > 0 && length < this.capacity) {
                        final float[] array = new float[length];
                        for (int i = 0; i < length; ++i) {
                            array[i] = dataInputStream.readFloat();
                        }
                        this.table.put(key, array);
                        return true;
                    }
                    return false;
                }
                // Each row has its own two-byte length before its bytes, matching saveGame's
                // byte[][] layout, while the row count itself must still be nonzero.
                case 8: {
                    final int length = dataInputStream.readShort() & 0xFFFF;
                    System.out.println("len = " + length);
                    if (length > 0 && length < this.capacity) {
                        final byte[][] array = new byte[length][];
                        for (int i = 0; i < length; ++i) {
                            final int rowLength = dataInputStream.readShort() & 0xFFFF;
                            // An inner array may be empty, as the writer emits it.
                            if (rowLength >= this.capacity) {
                                return false;
                            }
                            final byte[] row = new byte[rowLength];
                            dataInputStream.read(row);
                            array[i] = row;
                        }
                        this.table.put(key, array);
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
