/*
 * Train-bound event carrying a snapshot of the train's dynamics.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.simulation.train.AbstractTrainSimulator;

public class UpdateLocationEvent extends SimulationEvent {
	private TrainDynamics dynamics;

	private UpdateLocationEvent(TrainDynamics dynamics, AbstractTrainSimulator train) {
		// The schedule time is taken from the dynamics, so the event fires exactly at the
		// snapshot's time; a null dynamics fails here.
		super(dynamics.getTime(), train);
		this.dynamics = dynamics;
	}

	public static UpdateLocationEvent create(TrainDynamics dynamics, AbstractTrainSimulator train) {
		return new UpdateLocationEvent(dynamics, train);
	}

	public TrainDynamics getDynamics() {
		return dynamics;
	}
}
