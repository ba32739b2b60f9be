/*
 * Reads primitive values in little-endian byte order by wrapping a DataInputStream. Multi-byte
 * integer reads fill a shared 8-byte scratch buffer and rebuild the value so that the first byte
 * read is the least significant. Float and double reuse the int and long reads and reinterpret the
 * bits. Booleans, single bytes, lines, UTF strings and skips go straight to the wrapped stream and
 * keep its own format. The scratch buffer is per-instance state, so concurrent reads on one
 * instance would overwrite each other's bytes.
 */
package app.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LittleEndianDataInput implements DataInput {
	  protected final DataInputStream stream;
	  /**
	   * Eight bytes, enough for the widest read (long or double); only the leading slots are used
	   * for shorter reads.
	   */
	  protected final byte[] buffer;

	  public LittleEndianDataInput(InputStream in) {
	    this.stream = new DataInputStream(in);
	    this.buffer = new byte[8];
	  }

	  public final boolean readBoolean() throws IOException {
	    return stream.readBoolean();
	  }

	  public final byte readByte() throws IOException {
	    return stream.readByte();
	  }

	  public final char readChar() throws IOException {
		stream.readFully(buffer, 0, 2);
		// Masking with 0xFF stops sign extension of negative bytes; bytes 0x34, 0x12 give the char
		// 0x1234.
		return (char) ((0xFF & buffer[1]) << 8 | 0xFF & buffer[0]);
	  }

	  public final double readDouble() throws IOException {
	    // Reads eight bytes in little-endian order, then reinterprets the long's bits as an IEEE
	    // double.
	    return Double.longBitsToDouble(readLong());
	  }

	  public final float readFloat() throws IOException {
	    return Float.intBitsToFloat(readInt());
	  }

	  public final void readFully(byte[] b) throws IOException {
		stream.readFully(b, 0, b.length);
	  }

	  public final void readFully(byte[] b, int off, int len) throws IOException {
	    stream.readFully(b, off, len);
	  }

	  public final int readInt() throws IOException {
		stream.readFully(buffer, 0, 4);
		// Bytes 01 00 00 00 yield 1, and FF FF FF FF yield -1.
		return (0xFF & buffer[3]) << 24 | (0xFF & buffer[2]) << 16
	           | (0xFF & buffer[1]) << 8 | 0xFF & buffer[0];
	  }

	  public final String readLine() throws IOException {
	    return stream.readLine();
	  }

	  public final long readLong() throws IOException {
		stream.readFully(buffer, 0, 8);
		// Each byte is widened to long before shifting, because an int shifted by 56 would only
		// move by 56 mod 32 bits.
		return (long) (0xFF & buffer[7]) << 56 | (long) (0xFF & buffer[6]) << 48
	           | (long) (0xFF & buffer[5]) << 40 | (long) (0xFF & buffer[4]) << 32
	           | (long) (0xFF & buffer[3]) << 24 | (long) (0xFF & buffer[2]) << 16
	           | (long) (0xFF & buffer[1]) << 8 | (long) (0xFF & buffer[0]);
      }

	  public final short readShort() throws IOException {
	    stream.readFully(buffer, 0, 2);
	    // The cast makes values above 0x7FFF negative, so bytes FF FF give -1 here but 65535 from
	    // readUnsignedShort.
	    return (short) ((0xFF & buffer[1]) << 8 | 0xFF & buffer[0]);
	  }

	  public final String readUTF() throws IOException {
	    // Delegated unchanged, so the two-byte length prefix is read big-endian, unlike the other
	    // multi-byte reads.
	    return stream.readUTF();
	  }

	  public final int readUnsignedByte() throws IOException {
	    return stream.readUnsignedByte();
	  }

	  public final int readUnsignedShort() throws IOException {
	    stream.readFully(buffer, 0, 2);
	    return (0xFF & buffer[1]) << 8 | 0xFF & buffer[0];
	  }

	  public final int skipBytes(int n) throws IOException {
	    return stream.skipBytes(n);
	  }
}
