/*
 * Checks three small classes without a server: MimePart's header parsing, ColumnDefinition2's
 * options and derivePartial, and BinaryWriter's byte order.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

class StandalonePiecesTest {
    @Test
    void mimePartParsesCharsetAndFileNames() {
        MimePart part = new MimePart();
        // Quotes around the charset and the file name are stripped, and a path keeps only its last
        // segment.
        part.setContentType("text/plain; charset=\"utf-8\"");
        assertEquals("utf-8", part.getCharset());
        part.setFileName("\"a.edi\"");
        assertEquals("a.edi", part.getFileName());
        part.setFilePathAndName("dir/b.edi");
        assertEquals("b.edi", part.getFileName());
    }

    @Test
    void columnOptionsAndDerivePartial() {
        ColumnDefinition2 parent = new ColumnDefinition2(1, "c", "s", "t", "col", "Shown", "int", 1, 4, 0, 10, 4,
                false, false, "d", null, true, List.of("Key=Value", "other=x"));
        // Option lookup splits "Key=Value" and ignores case in the key; an absent key gives null.
        assertEquals("Value", parent.getOption("key"));
        assertNull(parent.getOption("missing"));
        ColumnDefinition2 child = ColumnDefinition2.derivePartial(parent, 2, "c", "s", "t2", "col2", "int", 2, 4, 0,
                10, 4, true, false, "d2", null);
        // The child takes the parent's display name and options, but not its primary-key flag.
        assertEquals("Shown", child.getDisplayName());
        assertArrayEquals(new String[] {"Key=Value", "other=x"}, child.getOptions());
        assertFalse(child.isPrimaryKey());
    }

    @Test
    void binaryWriterWritesLittleEndian() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only write and read are supplied here, so writeInt, writeShort and writeLong come from
        // BinaryWriter itself.
        BinaryWriter w = new BinaryWriter() {
            public void write(byte[] b, int offset, int length) {
                out.write(b, offset, length);
            }

            public byte[] read() {
                return out.toByteArray();
            }
        };
        w.writeInt(0x01020304);
        w.writeShort(0x1234);
        w.writeLong(1L);
        // Little-endian: 0x01020304 gives 4,3,2,1, 0x1234 gives 0x34,0x12 and 1L gives 1 then
        // seven zeros, 14 bytes in all.
        assertArrayEquals(new byte[] {4, 3, 2, 1, 0x34, 0x12, 1, 0, 0, 0, 0, 0, 0, 0}, w.read());
    }
}
