/*
 * Records a resource held from a start time to an end time. SimulationExample takes the first
 * entry's start and the last entry's end in a train's list as the whole span of its stairway.
 */
package cymenia.simulation.infrastructure;

import cymenia.units.Time;

public class ResourceOccupancy {
	private IInfrastructureResource resource;
	private Time startTime;
	private Time endTime;

	private ResourceOccupancy(IInfrastructureResource resource, Time startTime, Time endTime) {
		this.resource = resource;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public static ResourceOccupancy create(IInfrastructureResource resource, Time startTime, Time endTime) {
		return new ResourceOccupancy(resource, startTime, endTime);
	}

	public IInfrastructureResource getResource() {
		return resource;
	}

	public Time getStartTime() {
		return startTime;
	}

	public Time getEndTime() {
		return endTime;
	}
}
