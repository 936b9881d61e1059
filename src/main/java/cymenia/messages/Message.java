package cymenia.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A message between the PUL simulator and the radio lib. Its bytes are a type byte followed by
 * the fields of that type, big-endian.
 */
public abstract class Message {
	protected static final byte PUL_RAD = 1;
	protected static final byte RAD_PUL = 2;

	protected abstract byte getType();

	protected abstract void writeFields(DataOutputStream out) throws IOException;

	public byte[] getMessageInBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeByte(getType());
			writeFields(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public static Message fromBytes(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		byte type = in.readByte();
		switch (type) {
		case PUL_RAD:
			return MetaMessage_PUL_Rad.readFields(in);
		case RAD_PUL:
			return MetaMessage_Rad_PUL.readFields(in);
		default:
			throw new IOException("Unknown message type " + type);
		}
	}
}
