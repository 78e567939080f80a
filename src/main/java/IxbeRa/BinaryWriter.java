package IxbeRa;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Base for little-endian binary writers; subclasses supply the byte sink through write and read,
 * and every typed writer funnels into write.
 */
public abstract class BinaryWriter
{
    /**
     * Temporary buffer that holds the bytes to write.
     */
    private byte[] buffer = new byte[0xff];

    protected BinaryWriter()
    {
    }

    /**
     * After implemented, this method should write an array of bytes
     * to the underlying stream.
     *
     * @param b      An array of bytes to write to the stream.
     * @param offset An offset in the array b to write from.
     * @param length The number of bytes to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public abstract void write(byte[] b, int offset, int length) throws IOException;

    public abstract byte[] read() throws IOException;

    /**
     * Writes a single byte to the stream.
     *
     * @param intByte An intByte value to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeByte(int intByte) throws IOException
    {
        // Only the low 8 bits are kept; 0x1FF writes 0xFF.
        buffer[0] = (byte) (0xff & intByte); // Byte1
        write(buffer, 0, 1);
    }

    /**
     * Writes a 2-byte short to the stream, with byte order in Little Endian.
     *
     * @param intShort A 2-byte short (stored in an Integer variable) to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeShort(int intShort) throws IOException
    {
        // Least significant byte goes first: 0x1234 is written as 0x34, 0x12. Bits above 16 are
        // dropped.
        buffer[0] = (byte) (0xff & intShort);        // Byte1
        buffer[1] = (byte) (0xff & (intShort >>> 8));  // Byte2
        write(buffer, 0, 2);
    }

    /**
     * Writes a 3-byte Medium to the stream, with byte order in Little Endian.
     *
     * @param intMedium A 3-byte Medium (stored in an Integer variable) to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeMedium(int intMedium) throws IOException
    {
        // Three bytes, low first: 0x123456 is written as 0x56, 0x34, 0x12; the top byte of the int
        // is dropped.
        buffer[0] = (byte) (0xff & intMedium);        // Byte1
        buffer[1] = (byte) (0xff & (intMedium >>> 8));  // Byte2
        buffer[2] = (byte) (0xff & (intMedium >>> 16));  // Byte3
        write(buffer, 0, 3);
    }

    /**
     * Writes a 4-byte int to the stream, with byte order in Little Endian.
     *
     * @param intVal A 4-byte int to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeInt(int intVal) throws IOException
    {
        // Unsigned shift keeps sign bits out of the upper bytes; -1 writes FF FF FF FF.
        buffer[0] = (byte) (0xff & intVal);        // Byte1
        buffer[1] = (byte) (0xff & (intVal >>> 8));  // Byte2
        buffer[2] = (byte) (0xff & (intVal >>> 16));  // Byte3
        buffer[3] = (byte) (0xff & (intVal >>> 24));  // Byte4
        write(buffer, 0, 4);
    }

    /**
     * Writes a 8-byte long to the stream, with byte order in Little Endian.
     *
     * @param longVal A 8-byte long (stored in a Long variable) to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeLong(long longVal) throws IOException
    {
        // Eight bytes, low first: 1L is written as 01 00 00 00 00 00 00 00.
        buffer[0] = (byte) (0xff & longVal);        // Byte1
        buffer[1] = (byte) (0xff & (longVal >>> 8));  // Byte2
        buffer[2] = (byte) (0xff & (longVal >>> 16));  // Byte3
        buffer[3] = (byte) (0xff & (longVal >>> 24));  // Byte4
        buffer[4] = (byte) (0xff & (longVal >>> 32));  // Byte5
        buffer[5] = (byte) (0xff & (longVal >>> 40));  // Byte6
        buffer[6] = (byte) (0xff & (longVal >>> 48));  // Byte7
        buffer[7] = (byte) (0xff & (longVal >>> 56));  // Byte8
        write(buffer, 0, 8);
    }

    /**
     * Write an array of bytes to the stream.
     *
     * @param bytes An array of bytes to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeBytes(byte[] bytes) throws IOException
    {
        // A null array throws NullPointerException here; an empty array passes length 0 to write.
        write(bytes, 0, bytes.length);
    }

    /**
     * Write string data to the stream.
     *
     * @param value  String to write to the stream.
     * @param dbEncoding a character encoding to write a string value with.
     *
     * @return A integer represent the actual number of bytes to write.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public int writeString(String value, Charset dbEncoding) throws IOException
    {
        // A null value gives null bytes, and writeBytes then throws NullPointerException instead
        // of writing nothing.
        byte[] strBytes = stringToBytes(value, dbEncoding);

        writeBytes(strBytes);

        // Returns the encoded byte count, not the character count; in a multibyte charset these
        // can differ.
        return strBytes.length;
    }

    /**
     * Writes a float to the stream, with byte order in Little Endian.
     *
     * @param floatVal A float to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeFloat(float floatVal) throws IOException
    {
        // ByteBuffer writes big-endian by default, so the bytes are reversed to give little-endian
        // output.
        byte[] floatBytes = BinaryWriter.floatToBytes(floatVal);
        // For 1.0f, ByteBuffer yields 3F 80 00 00 and the stream gets 00 00 80 3F.
        writeBytes(BinaryWriter.reverseBytes(floatBytes));
    }

    /**
     * Writes a double to the stream, with byte order in Little Endian.
     *
     * @param doubleVal A double to write to the stream.
     *
     * @throws IOException Exception that is thrown when an input/output error occurs.
     */
    public void writeDouble(double doubleVal) throws IOException
    {
        byte[] doubleBytes = BinaryWriter.doubleToBytes(doubleVal);
        writeBytes(BinaryWriter.reverseBytes(doubleBytes));
    }

    /**
     * Converts a float to bytes.
     *
     * @param floatVal a float value.
     *
     * @return an array of bytes representing the float value.
     */
    public static byte[] floatToBytes(float floatVal)
    {
        // The result is big-endian, the ByteBuffer default; callers wanting little-endian must
        // reverse it.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.putFloat(floatVal);
        return byteBuffer.array();
    }

    /**
     * Converts a double to bytes.
     *
     * @param doubleVal a double value.
     *
     * @return an array of bytes representing the double value.
     */
    public static byte[] doubleToBytes(double doubleVal)
    {
        // Big-endian, eight bytes, like floatToBytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.putDouble(doubleVal);
        return byteBuffer.array();
    }

    /**
     * Encode a string into an array of bytes.
     *
     * @param value       a string value.
     * @param dbEncoding a character encoding to write a string value with.
     *
     * @return an array of encoded bytes.
     *
     * @throws IOException if target encoding name is invalid.
     */
    public static byte[] stringToBytes(String value, Charset dbEncoding) throws IOException
    {
        if (value == null)
            return null;
        try
        {
            // A failure in the charset name lookup or the encoding surfaces as an IOException that
            // wraps the cause with no message.
            return value.getBytes(dbEncoding.name());
        }
        catch (Exception ex)
        {
            throw new IOException(null, ex);
        }
    }

    /**
     * Throw an IO exception
     *
     * @param ex an exception which causes the IOException
     *
     * @throws IOException
     */
    protected void throwWriteError(Exception ex) throws IOException
    {
        // Only the cause's message is kept; the cause itself is not chained, so its stack trace is
        // lost.
        if (ex != null)
        {
            throw new IOException(ex.getMessage());
        }
        else
        {
            throw new IOException("Cannot write bytes to the stream.");
        }

    }


    /**
     * Reverse the order of a given array's elements.
     *
     * @param array an array to be reversed its order of elements.
     *
     * @return a new array after reversion.
     */
    public static byte[] reverseBytes(byte[] array)
    {
        // Builds a new array and leaves the input untouched; an empty input gives an empty result.
        byte[] result = new byte[array.length];
        int i = array.length - 1;
        for (byte b : array)
        {
            result[i--] = b;
        }
        return result;
    }
}
