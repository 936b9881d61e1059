package cymenia.simulation.events;

import cymenia.simulation.train.AbstractTrainSimulator;

public interface IEventManager {
	void raiseEventToTrain(SimulationEvent event);

	void raiseEventToInfrastructure(SimulationEvent event);

	/**
	 * Drops the events still pending for the train itself; those to the infrastructure stay.
	 */
	void clearEvents(AbstractTrainSimulator train);
}
