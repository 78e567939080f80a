package IxbeRa;

// Byte array conversions.
public final class ByteHelper {
    private ByteHelper() {
    }

    // Folds the bytes into a long: each byte rotates the result by 8 bits and is XORed in.
    public static long toLong(byte[] b, int off, int len) {
        long r = 0;
        // For example, {0x01, 0x02} gives 0x0102. Past 8 bytes, the earlier bytes wrap around and
        // are XORed in.
        for (int i = off; i < off + len; i++) r = Long.rotateLeft(r, 8) ^ (b[i] & 0xff);
        return r;
    }
}
