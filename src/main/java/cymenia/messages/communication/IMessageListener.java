/*
 * Callback through which MessageCommunicator hands each decoded message to registered code.
 */
package cymenia.messages.communication;

import cymenia.messages.Message;

public interface IMessageListener {
	void onMessage(Message message);
}
