/*
 * Round-trips arrays through ProtocolUtil's text encoding: a count, then for each item its value,
 * with a length before any binary data. It also checks that binary reads loop over short reads and
 * reject truncated or negative lengths.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class ProtocolUtilTest {
    static DataInputStream stream(String s) {
        return new DataInputStream(new ByteArrayInputStream(s.getBytes()));
    }

    @Test
    public void writtenParamsReadBack() throws IOException {
        byte[][] binary = { "ab".getBytes(), "".getBytes(), "x y".getBytes() };
        // The format is count, then length and bytes per item, each followed by a space: "ab"
        // gives "2 ab", the empty item gives "0 " and "x y" keeps its space because the length
        // bounds it.
        assertEquals("3 2 ab 0  3 x y", ProtocolUtil.getNumberOfBinaryParamString(binary));
        byte[][] olvasott = ProtocolUtil.readNumberOfBinary(stream(ProtocolUtil.getNumberOfBinaryParamString(binary)));
        assertEquals(3, olvasott.length);
        for (int i = 0; i < 3; i++) assertArrayEquals(binary[i], olvasott[i]);

        int[] szamok = new int[40];
        // The values run from -3 up to 270, so a negative number is read back too.
        for (int i = 0; i < szamok.length; i++) szamok[i] = i * 7 - 3;
        assertArrayEquals(szamok, ProtocolUtil.readNumberOfInt(stream(ProtocolUtil.getNumberOfIntParamString(szamok))));

        String[] szovegek = { "arena", "two words" };
        assertArrayEquals(szovegek, ProtocolUtil.readNumberOfString(stream(ProtocolUtil.getNumberOfStringParamString(szovegek))));
    }

    @Test
    public void readBinaryLoopsOverShortReads() throws IOException {
        // Hands out at most one byte per read call, so readBinary must loop to collect all five.
        ByteArrayInputStream egyesevel = new ByteArrayInputStream("5 abcde ".getBytes()) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertArrayEquals("abcde".getBytes(), ProtocolUtil.readBinary(new DataInputStream(egyesevel)));
        try {
            // Only three of the five announced bytes arrive, which must end in EOFException.
            ProtocolUtil.readBinary(stream("5 abc"));
            fail();
        } catch (EOFException e) {
        }
    }

    @Test(expected = IOException.class)
    public void negativeLengthRefused() throws IOException {
        ProtocolUtil.readBinary(stream("-1 "));
    }
}
