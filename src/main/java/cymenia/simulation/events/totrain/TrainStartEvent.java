/*
 * Train-bound event at which a train begins its trip; SimulationExample raises one per train at
 * its start time.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class TrainStartEvent extends SimulationEvent {
	private TrainStartEvent(Time time, AbstractTrainSimulator train) {
		super(time, train);
	}

	public static TrainStartEvent create(Time time, AbstractTrainSimulator train) {
		return new TrainStartEvent(time, train);
	}
}
