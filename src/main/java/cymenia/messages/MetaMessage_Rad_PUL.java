/*
 * Carries one delivery record with a byte payload. writeFields writes six fixed fields, then the
 * payload length and its bytes, and readFields decodes them in the same order, so the two must
 * stay aligned.
 */
package cymenia.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * From the radio lib to the PUL simulator: sender and receiver ids, the send time, two status
 * fields, the delivery time (times in milliseconds), then the payload's size and bytes.
 */
public class MetaMessage_Rad_PUL extends Message {
	private int senderId;
	private int receiverId;
	private long sendTime;
	private int status;
	private int errorCode;
	private long deliveryTime;
	private byte[] payload;

	public MetaMessage_Rad_PUL(int senderId, int receiverId, long sendTime, int status, int errorCode,
			long deliveryTime, byte[] payload) {
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.sendTime = sendTime;
		this.status = status;
		this.errorCode = errorCode;
		this.deliveryTime = deliveryTime;
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	@Override
	protected byte getType() {
		return RAD_PUL;
	}

	@Override
	protected void writeFields(DataOutputStream out) throws IOException {
		out.writeInt(senderId);
		out.writeInt(receiverId);
		out.writeLong(sendTime);
		out.writeInt(status);
		out.writeInt(errorCode);
		out.writeLong(deliveryTime);
		// The length prefix tells readFields how many of the following bytes belong to the
		// payload.
		out.writeInt(payload.length);
		out.write(payload);
	}

	static MetaMessage_Rad_PUL readFields(DataInputStream in) throws IOException {
		// The payload is passed as null here and filled in next, because its length comes only
		// after the six fixed fields and the argument order fixes the read order.
		MetaMessage_Rad_PUL message = new MetaMessage_Rad_PUL(in.readInt(), in.readInt(), in.readLong(), in.readInt(),
				in.readInt(), in.readLong(), null);
		// readNBytes stops early, returning fewer bytes, if the stream ends, and throws
		// IllegalArgumentException for a negative length.
		message.payload = in.readNBytes(in.readInt());
		return message;
	}

	@Override
	public String toString() {
		// Shows only the payload's size, not its bytes.
		return "MetaMessage_Rad_PUL[sender=" + senderId + ", receiver=" + receiverId + ", sendTime=" + sendTime
				+ ", status=" + status + ", errorCode=" + errorCode + ", deliveryTime=" + deliveryTime
				+ ", payload=" + payload.length + " bytes]";
	}
}
