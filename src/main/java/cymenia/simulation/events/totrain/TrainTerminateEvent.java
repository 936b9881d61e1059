/*
 * Marks a train's end; when raised to the infrastructure side, InfrastructureSimulator drops that
 * train's pending request and retries the others.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class TrainTerminateEvent extends SimulationEvent {
	private TrainTerminateEvent(Time time, AbstractTrainSimulator train) {
		super(time, train);
	}

	public static TrainTerminateEvent create(Time time, AbstractTrainSimulator train) {
		return new TrainTerminateEvent(time, train);
	}
}
