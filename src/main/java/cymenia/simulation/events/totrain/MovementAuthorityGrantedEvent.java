/*
 * Sent to a train by InfrastructureSimulator right after it grants part of the train's request,
 * timed at the event that triggered the grant.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class MovementAuthorityGrantedEvent extends SimulationEvent {
	private MovementAuthorityGrantedEvent(Time time, AbstractTrainSimulator train) {
		super(time, train);
	}

	public static MovementAuthorityGrantedEvent create(Time time, AbstractTrainSimulator train) {
		return new MovementAuthorityGrantedEvent(time, train);
	}
}
