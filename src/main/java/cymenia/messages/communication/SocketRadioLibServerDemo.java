/*
 * Runs a standalone echo server. A MessageCommunicator named "TestSocketRadioLibServer" has this
 * object registered as its listener. Each incoming message's bytes are wrapped as the payload of a
 * new MetaMessage_Rad_PUL, printed and sent back through sendToPULSim. When the message is a
 * MetaMessage_PUL_Rad, its train entries are printed first. main opens the radio connection before
 * starting the communicator on its own thread.
 */
package cymenia.messages.communication;

import java.util.Calendar;

import messages.TrainMetaT;

import cymenia.messages.Message;
import cymenia.messages.MetaMessage_PUL_Rad;
import cymenia.messages.MetaMessage_Rad_PUL;

public class SocketRadioLibServerDemo implements IMessageListener{

	private MessageCommunicator messComm;

	SocketRadioLibServerDemo(){
		messComm = new MessageCommunicator("TestSocketRadioLibServer");
		messComm.addMessageListener(this);
	}
	
	@Override
	public void onMessage(Message message) {
		// One wall-clock reading in epoch milliseconds feeds both time arguments below; the later
		// one is exactly 100 ms after it.
		long currentTime = Calendar.getInstance().getTime().getTime();
		
		//message arrived. Sending simulated metamessage carrying the received bytes
		MetaMessage_Rad_PUL rad_pul_msg = new MetaMessage_Rad_PUL(
				1,1,currentTime,0,0,currentTime+100L,message.getMessageInBytes());
		
		if(message instanceof MetaMessage_PUL_Rad){
			MetaMessage_PUL_Rad pul_rad_msg = (MetaMessage_PUL_Rad) message;
			for(TrainMetaT trainInfo : pul_rad_msg.getTrainInformation()){
				System.out.println(trainInfo.getTrainID()+", "+trainInfo.getTripID()+", "+
						trainInfo.getCoordinates()[0]+", "+trainInfo.getCoordinates()[1]+", "+trainInfo.getVelocity()+
						", "+trainInfo.getDirection());
			}
		}
		
		System.out.println(rad_pul_msg.toString());
		messComm.sendToPULSim(rad_pul_msg);
	}
	
	public static void main(String[] args){
		
		SocketRadioLibServerDemo radioLibServer = 
				new SocketRadioLibServerDemo();
		// The connection is set up on the main thread before the communicator's thread is started,
		// and main returns right after starting it.
		radioLibServer.messComm.initializeRadioLibConn();
		new Thread(radioLibServer.messComm).start();
		
		System.out.println("RadioLib Server started");
	}
}
