/*
 * Carries a list of train metadata records as one message. writeFields writes the count and then
 * six fields per train, and readFields reads them back in exactly that order, so the two methods
 * must change together.
 */
package cymenia.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import messages.TrainMetaT;

/**
 * From the PUL simulator to the radio lib: the train count, then per train its id, trip id, x, y,
 * velocity and direction.
 */
public class MetaMessage_PUL_Rad extends Message {
	private List<TrainMetaT> trainInformation;

	public MetaMessage_PUL_Rad(List<TrainMetaT> trainInformation) {
		this.trainInformation = trainInformation;
	}

	public List<TrainMetaT> getTrainInformation() {
		return trainInformation;
	}

	@Override
	protected byte getType() {
		return PUL_RAD;
	}

	@Override
	protected void writeFields(DataOutputStream out) throws IOException {
		out.writeInt(trainInformation.size());
		for (TrainMetaT train : trainInformation) {
			out.writeInt(train.getTrainID());
			out.writeInt(train.getTripID());
			out.writeDouble(train.getCoordinates()[0]);
			out.writeDouble(train.getCoordinates()[1]);
			out.writeDouble(train.getVelocity());
			out.writeInt(train.getDirection());
		}
	}

	static MetaMessage_PUL_Rad readFields(DataInputStream in) throws IOException {
		List<TrainMetaT> trains = new ArrayList<TrainMetaT>();
		// The count read first drives the loop, so a count of zero or below yields an empty list.
		for (int i = in.readInt(); i > 0; i--) {
			// Java evaluates constructor arguments left to right, so the reads follow the write
			// order: id, trip id, x, y, velocity, direction.
			trains.add(new TrainMetaT(in.readInt(), in.readInt(), in.readDouble(), in.readDouble(), in.readDouble(), in.readInt()));
		}
		return new MetaMessage_PUL_Rad(trains);
	}
}
