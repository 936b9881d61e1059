/*
 * Train-bound event for a train reaching a given position, carrying the resources tied to that
 * point. EventManager hands it to the train's handleEvent at its scheduled time, and getResources
 * returns the same list that was passed to create.
 */
package cymenia.simulation.events.totrain;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class ArriveRequestPointEvent extends SimulationEvent {
	private RelativePosition position;
	/**
	 * Stored as given, so later changes to the caller's list show up here.
	 */
	private List<IInfrastructureResource> resources;

	private ArriveRequestPointEvent(Time time, RelativePosition position, List<IInfrastructureResource> resources,
			AbstractTrainSimulator train) {
		super(time, train);
		this.position = position;
		this.resources = resources;
	}

	public static ArriveRequestPointEvent create(Time time, RelativePosition position,
			List<IInfrastructureResource> resources, AbstractTrainSimulator train) {
		return new ArriveRequestPointEvent(time, position, resources, train);
	}

	public List<IInfrastructureResource> getResources() {
		return resources;
	}
}
