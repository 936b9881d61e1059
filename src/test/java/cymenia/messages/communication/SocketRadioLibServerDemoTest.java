/*
 * Starts the demo radio server on a free port and sends it the same message twice over one
 * connection. Each reply has to carry the sent bytes as its payload.
 */
package cymenia.messages.communication;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

import cymenia.messages.Message;
import cymenia.messages.MetaMessage_PUL_Rad;
import cymenia.messages.MetaMessage_Rad_PUL;
import messages.TrainMetaT;

public class SocketRadioLibServerDemoTest {
	@Test(timeout = 10000)
	public void answersEachMessageWithItsBytes() throws Exception {
		int port;
		// Binding to port 0 picks a free port, which is released and handed to the server through
		// the radiolib.port property.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("radiolib.port", String.valueOf(port));
		SocketRadioLibServerDemo.main(new String[0]);

		byte[] sent = new MetaMessage_PUL_Rad(List.of(new TrainMetaT(7, 3, 120.5, 40, 22.2, 1))).getMessageInBytes();
		try (Socket socket = new Socket("localhost", port)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			for (int i = 0; i < 2; i++) {
				// Each message is preceded by its length as a four-byte big-endian int, in both
				// directions.
				out.writeInt(sent.length);
				out.write(sent);
				byte[] reply = new byte[in.readInt()];
				in.readFully(reply);
				MetaMessage_Rad_PUL answer = (MetaMessage_Rad_PUL) Message.fromBytes(reply);
				assertArrayEquals(sent, answer.getPayload());
			}
		}
	}
}
