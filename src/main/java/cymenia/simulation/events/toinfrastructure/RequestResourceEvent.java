/*
 * Asks the infrastructure side for movement authority along a path. InfrastructureSimulator keeps
 * one such request per train, grants the free leading part of the path, and replaces the request
 * with a new one for the remainder.
 */
package cymenia.simulation.events.toinfrastructure;

import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class RequestResourceEvent extends SimulationEvent {
	private LinkPath path;

	private RequestResourceEvent(Time time, LinkPath path, AbstractTrainSimulator train) {
		super(time, train);
		this.path = path;
	}

	public static RequestResourceEvent createMovingBlockRequest(Time time, LinkPath path, AbstractTrainSimulator train) {
		return new RequestResourceEvent(time, path, train);
	}

	public LinkPath getPath() {
		return path;
	}
}
