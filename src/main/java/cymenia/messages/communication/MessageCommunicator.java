package cymenia.messages.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cymenia.messages.Message;

/**
 * The radio lib's end of the connection to the PUL simulator. Each message on the wire is its
 * byte count (a 4-byte int) followed by its bytes. The port is the system property
 * {@code radiolib.port}, 5050 by default.
 */
public class MessageCommunicator implements Runnable {
	private String name;
	private List<IMessageListener> listeners = new ArrayList<IMessageListener>();
	private ServerSocket serverSocket;
	private DataOutputStream pulOutput;

	public MessageCommunicator(String name) {
		this.name = name;
	}

	public void addMessageListener(IMessageListener listener) {
		listeners.add(listener);
	}

	public void initializeRadioLibConn() {
		try {
			serverSocket = new ServerSocket(Integer.getInteger("radiolib.port", 5050));
		} catch (IOException e) {
			throw new IllegalStateException(name + ": cannot open the radio lib port", e);
		}
	}

	/**
	 * Accepts one PUL simulator connection at a time and hands each message read from it to the
	 * listeners; when it closes, waits for the next.
	 */
	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				pulOutput = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					Message message = Message.fromBytes(bytes);
					for (IMessageListener listener : listeners) {
						listener.onMessage(message);
					}
				}
			} catch (EOFException e) {
				// the PUL simulator closed the connection
			} catch (IOException e) {
				System.err.println(name + ": " + e);
			}
		}
	}

	public synchronized void sendToPULSim(Message message) {
		try {
			byte[] bytes = message.getMessageInBytes();
			pulOutput.writeInt(bytes.length);
			pulOutput.write(bytes);
			pulOutput.flush();
		} catch (IOException e) {
			System.err.println(name + ": " + e);
		}
	}
}
