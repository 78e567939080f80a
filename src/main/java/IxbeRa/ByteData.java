/*
 * A growable byte buffer: appends copy into an array that grows on demand, length counts the bytes
 * in use, and getBytes, getText and getIntValue read only that prefix.
 */
package IxbeRa;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// A growable byte buffer.
public class ByteData {
    private byte[] data = new byte[32];
    private int length;

    public void append(byte[] bytes) {
        if (bytes == null) return;
        if (length + bytes.length > data.length) {
            // Grows to double the capacity, or to exactly the needed size if that is larger: 32
            // slots with 10 used and 60 appended gives 70.
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + bytes.length));
        }
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    public void clear() {
        length = 0;
    }

    public int length() {
        return length;
    }

    public byte[] getBytes() {
        return Arrays.copyOf(data, length);
    }

    // The content read as a decimal int, or 0 when it is not one.
    public int getIntValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getText() {
        return new String(data, 0, length, StandardCharsets.ISO_8859_1);
    }
}
