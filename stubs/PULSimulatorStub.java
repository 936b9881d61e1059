// Stand-in for the PUL simulator, an outside program that is not part of this project. It connects
// to the radio lib server on localhost (port: system property radiolib.port, 5050 by default), sends
// one PUL-to-radio meta message with one train per argument "trainId,tripId,x,y,velocity,direction",
// prints the reply it reads back, and exits.
// Run: java -cp target/classes stubs/PULSimulatorStub.java 7,3,120.5,40.0,22.2,1
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cymenia.messages.Message;
import cymenia.messages.MetaMessage_PUL_Rad;
import messages.TrainMetaT;

public class PULSimulatorStub {
	public static void main(String[] args) throws Exception {
		List<TrainMetaT> trains = new ArrayList<TrainMetaT>();
		for (String arg : args) {
			String[] f = arg.split(",");
			trains.add(new TrainMetaT(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Double.parseDouble(f[2]),
					Double.parseDouble(f[3]), Double.parseDouble(f[4]), Integer.parseInt(f[5])));
		}
		byte[] bytes = new MetaMessage_PUL_Rad(trains).getMessageInBytes();
		try (Socket socket = new Socket("localhost", Integer.getInteger("radiolib.port", 5050))) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			System.out.println("sent " + bytes.length + " bytes, reply: " + Message.fromBytes(reply));
		}
	}
}
