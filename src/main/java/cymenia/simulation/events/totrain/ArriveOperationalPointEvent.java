/*
 * Train-bound event marking that a train reaches an operational point at the given time. Like
 * every event here it can be built only through create, and the train's handleEvent decides what
 * the arrival means.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class ArriveOperationalPointEvent extends SimulationEvent {
	private IOperationalPoint operationalPoint;

	private ArriveOperationalPointEvent(Time time, IOperationalPoint operationalPoint, AbstractTrainSimulator train) {
		super(time, train);
		this.operationalPoint = operationalPoint;
	}

	public static ArriveOperationalPointEvent create(Time time, IOperationalPoint operationalPoint, AbstractTrainSimulator train) {
		return new ArriveOperationalPointEvent(time, operationalPoint, train);
	}

	public IOperationalPoint getOperationalPoint() {
		return operationalPoint;
	}
}
