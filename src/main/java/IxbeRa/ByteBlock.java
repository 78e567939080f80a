package IxbeRa;

// A fixed block of bytes that can be replaced or resized (resizing zeroes it).
public class ByteBlock {
    private byte[] data = new byte[0];

    public void clear() {
        data = new byte[0];
    }

    public void setBytes(byte[] bytes) {
        // Keeps the array itself, not a copy, and getBytes returns that same array. Null becomes
        // empty.
        data = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return data;
    }

    public int length() {
        return data.length;
    }

    public void setLength(int length) {
        // Makes a new zeroed array and drops the old bytes.
        data = new byte[length];
    }
}
