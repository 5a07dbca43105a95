/*
 * Reads and writes a space-separated text protocol. An integer is decimal digits ended by a space
 * or by the end of the stream. A binary item is its length, that many raw bytes and one separator
 * byte. A list is its count followed by its items. The builder methods produce the same
 * count-first form as strings, and the read methods consume it from a DataInputStream.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class ProtocolUtil {
	/**
	 * Status codes compared against the first integer of a reply.
	 */
	public static int OK	= 200;
	public static int EXIT	= 501;

	/**
	 * For the arrays {'a','b'} and {'c'} this gives "2 2 ab 1 c".
	 */
	public static String getNumberOfBinaryParamString(final byte[][] param) {
		String __param = String.valueOf(param.length);
		for(int i = 0; i < param.length; i++){
			__param += " " + param[i].length + " " + new String(param[i]);
		}
	
		return __param;
	}
	
	/**
	 * For {3, 4} this gives "2 3 4", with no trailing space.
	 */
	public static String getNumberOfIntParamString(final int[] param) {
		String __param = String.valueOf(param.length);
		for(int i = 0; i < param.length; i++){
			__param += " " + param[i];
		}
	
		return __param;
	}
	
	public static String getNumberOfStringParamString(final String[] param) {
		String __param = String.valueOf(param.length);
		for(int i = 0; i < param.length; i++){
			__param += " " + param[i].length() + " " + param[i];
		}
	
		return __param;
	}
	
	/**
	 * Reads in chunks of at most 1024 bytes until the declared length is reached. It throws
	 * EOFException if the stream ends early. A length of 0 makes an empty chunk, and the loop is
	 * skipped.
	 */
	public static byte[] readBinary(DataInputStream __stream) throws IOException{
		int __length = readLength(__stream);
		ByteArrayOutputStream __out = new ByteArrayOutputStream();
		byte[] __chunk = new byte[Math.min(__length, 1024)];
		int __remaining = __length;
		while(__remaining > 0){
			int __n = __stream.read(__chunk, 0, Math.min(__remaining, __chunk.length));
			if (__n == -1){
				throw new EOFException();
			}
			__out.write(__chunk, 0, __n);
			__remaining -= __n;
		}
		// Consumes the separator after the data so that the next read starts at the next field.
		// The byte itself is not checked.
		__stream.read(); //a szóköz kiszedése
		return __out.toByteArray();
	}
	
	private static int readLength(DataInputStream __stream) throws IOException{
		int __length = readInt(__stream);
		if (__length < 0){
			throw new IOException("Invalid length: " + __length);
		}
		return __length;
	}
	
	/**
	 * Reading "200 " returns 200. A space or end of stream before any digit leaves the string
	 * empty, and Integer.parseInt then throws NumberFormatException.
	 */
	public static int readInt(DataInputStream __stream) throws IOException{
		String __s = "";
		while(true){
			int __char = __stream.read();
			if (__char == -1 || __char == ' '){
				return Integer.parseInt(__s);
			}
			__s += (char) __char;
		}
	}
	
	public static byte[][] readNumberOfBinary(DataInputStream __stream) throws IOException{
		int __length = readLength(__stream);

		Vector __items = new Vector();

		for(int i = 0; i < __length; i++){
			__items.addElement(readBinary(__stream));
		}

		byte[][] __data = new byte[__items.size()][];
		__items.copyInto(__data);

		return __data;
	}

	
	public static int[] readNumberOfInt(DataInputStream __stream) throws IOException{
		int __length = readLength(__stream);
		// Starts at no more than 16 slots and doubles, capped at the count. For a count of 40 the
		// sizes go 16, 32, 40, so the returned array is exactly as long as the count.
		int[] __data = new int[Math.min(__length, 16)];
		
		for(int i = 0; i < __length; i++){
			if (i == __data.length){
				int[] __grown = new int[Math.min(__length, __data.length * 2)];
				System.arraycopy(__data, 0, __grown, 0, __data.length);
				__data = __grown;
			}
			__data[i] = readInt(__stream);
		}

		return __data;
	}
	
	public static String[] readNumberOfString(DataInputStream __stream) throws IOException{
		int __length = readLength(__stream);
		
		Vector __items = new Vector();
		
		for(int i = 0; i < __length; i++){
			__items.addElement(readString(__stream));
		}
		
		String[] __data = new String[__items.size()];
		__items.copyInto(__data);

		return __data;
	}
	
	/**
	 * Decodes the bytes with the platform default character encoding.
	 */
	public static String readString(DataInputStream __stream) throws IOException{
		byte[] __buffer = readBinary(__stream);
		return new String(__buffer, 0, __buffer.length);
	}
	
	public ProtocolUtil() {
	}
}
