/*
 * Base of every simulation event: a scheduled time, which EventManager orders by, and the train it
 * concerns, which receives it when the event is raised to trains.
 */
package cymenia.simulation.events;

import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public abstract class SimulationEvent {
	private Time scheduleTime;
	private AbstractTrainSimulator train;

	protected SimulationEvent(Time scheduleTime, AbstractTrainSimulator train) {
		this.scheduleTime = scheduleTime;
		this.train = train;
	}

	public Time getScheduleTime() {
		return scheduleTime;
	}

	public AbstractTrainSimulator getTrain() {
		return train;
	}
}
