/*
 * Tells the infrastructure side that a train gives up a resource. InfrastructureSimulator passes
 * it back to that train's releaseResource and then retries all pending requests, since the freed
 * track may now let them be granted.
 */
package cymenia.simulation.events.toinfrastructure;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class ReleaseResourceEvent extends SimulationEvent {
	private IInfrastructureResource resource;

	private ReleaseResourceEvent(Time time, IInfrastructureResource resource, AbstractTrainSimulator train) {
		super(time, train);
		this.resource = resource;
	}

	public static ReleaseResourceEvent create(Time time, IInfrastructureResource resource, AbstractTrainSimulator train) {
		return new ReleaseResourceEvent(time, resource, train);
	}

	public IInfrastructureResource getResource() {
		return resource;
	}
}
