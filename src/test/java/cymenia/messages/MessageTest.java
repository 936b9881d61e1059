/*
 * Round-trips both message types through their byte form and Message.fromBytes, and compares the
 * train fields with zero tolerance.
 */
package cymenia.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

import messages.TrainMetaT;

public class MessageTest {
	@Test
	public void eachTypeSurvivesBytesAndDecoding() throws IOException {
		MetaMessage_PUL_Rad pul = (MetaMessage_PUL_Rad) Message.fromBytes(new MetaMessage_PUL_Rad(
				List.of(new TrainMetaT(7, 3, 1.5, 2.5, 22.2, 1), new TrainMetaT(8, 4, 3, 4, 0, -1))).getMessageInBytes());
		assertEquals(2, pul.getTrainInformation().size());
		TrainMetaT second = pul.getTrainInformation().get(1);
		assertEquals(8, second.getTrainID());
		assertEquals(4, second.getTripID());
		assertArrayEquals(new double[] {3, 4}, second.getCoordinates(), 0);
		assertEquals(-1, second.getDirection());
		assertEquals(22.2, pul.getTrainInformation().get(0).getVelocity(), 0);

		MetaMessage_Rad_PUL rad = new MetaMessage_Rad_PUL(1, 2, 1000L, 3, 4, 1100L, new byte[] {9, 8, 7});
		// The second message is compared through toString, so equality rests on what toString
		// shows.
		assertEquals(rad.toString(), Message.fromBytes(rad.getMessageInBytes()).toString());
	}
}
