/*
 * Train-bound event for the moment a train leaves a resource; EventManager delivers it to the
 * train's handleEvent at the scheduled time. It is distinct from ReleaseResourceEvent, which goes
 * to the infrastructure side.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class LeaveResourceEvent extends SimulationEvent {
	private IInfrastructureResource resource;

	private LeaveResourceEvent(Time time, IInfrastructureResource resource, AbstractTrainSimulator train) {
		super(time, train);
		this.resource = resource;
	}

	public static LeaveResourceEvent create(Time time, IInfrastructureResource resource, AbstractTrainSimulator train) {
		return new LeaveResourceEvent(time, resource, train);
	}

	public IInfrastructureResource getResource() {
		return resource;
	}
}
