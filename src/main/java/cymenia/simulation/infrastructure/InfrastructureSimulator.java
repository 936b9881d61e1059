package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.events.toinfrastructure.ReleaseResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Length;

/**
 * The radio-block side of moving block. It keeps one pending request per train, and on every
 * request, release or termination grants each pending request as far as no other train occupies
 * its path; the rest stays pending.
 */
public class InfrastructureSimulator {
	private IEventManager eventManager;
	private LinkedHashSet<AbstractTrainSimulator> trains = new LinkedHashSet<AbstractTrainSimulator>();
	private LinkedHashMap<AbstractTrainSimulator, RequestResourceEvent> pendingRequests = new LinkedHashMap<AbstractTrainSimulator, RequestResourceEvent>();

	public InfrastructureSimulator(IEventManager eventManager) {
		this.eventManager = eventManager;
	}

	public void handleEvent(SimulationEvent event) {
		AbstractTrainSimulator train = event.getTrain();
		if (event instanceof RequestResourceEvent) {
			trains.add(train);
			pendingRequests.put(train, (RequestResourceEvent) event);
		} else if (event instanceof ReleaseResourceEvent) {
			train.releaseResource((ReleaseResourceEvent) event);
		} else if (event instanceof TrainTerminateEvent) {
			pendingRequests.remove(train);
		}
		for (RequestResourceEvent request : new ArrayList<RequestResourceEvent>(pendingRequests.values())) {
			AbstractTrainSimulator requester = request.getTrain();
			List<LinkPath> occupied = new ArrayList<LinkPath>();
			for (AbstractTrainSimulator other : trains) {
				if (other != requester) {
					for (IInfrastructureResource resource : other.getOccupiedResources()) {
						occupied.add(resource.getPath());
					}
				}
			}
			LinkPath granted = findGrantablePath(request.getPath(), occupied);
			if (granted.getEdges().isEmpty()) {
				continue;
			}
			LinkPath rest = request.getPath().getPartialPath(granted.getEndPosition());
			if (rest.getEdges().isEmpty()) {
				pendingRequests.remove(requester);
			} else {
				pendingRequests.put(requester, RequestResourceEvent.createMovingBlockRequest(request.getScheduleTime(), rest, requester));
			}
			requester.grantRequestedMA(granted, List.of(MovingBlockResource.create(granted)), request.getScheduleTime(), event.getScheduleTime());
			eventManager.raiseEventToTrain(MovementAuthorityGrantedEvent.create(event.getScheduleTime(), requester));
		}
	}

	/**
	 * The longest start of the path that none of the occupied paths overlaps, cut back so that it
	 * ends on an element with two ports.
	 */
	public static LinkPath findGrantablePath(LinkPath path, List<LinkPath> occupied) {
		if (path.getEdges().isEmpty()) {
			return path;
		}
		double free = path.getLength().getMeter();
		double start = 0;
		for (LinkEdge edge : path.getEdges()) {
			for (LinkPath other : occupied) {
				for (LinkEdge otherEdge : other.getEdges()) {
					Double conflict = findConflict(edge, otherEdge);
					if (conflict != null) {
						free = Math.min(free, start + conflict);
					}
				}
			}
			start += edge.getLength().getMeter();
		}
		List<LinkEdge> edges = new ArrayList<LinkEdge>(path.getForwardPartialPath(path.getStartPosition(), Length.fromMeter(free), true).getEdges());
		while (!edges.isEmpty() && edges.get(edges.size() - 1).getLink().getInfrastructureElement().getPorts().size() != 2) {
			edges.remove(edges.size() - 1);
		}
		return LinkPath.create(edges);
	}

	/**
	 * Where, from the edge's start, the other edge first overlaps it, or null. An element with other
	 * than two ports counts whole; on the reverse link distances are mirrored.
	 */
	private static Double findConflict(LinkEdge edge, LinkEdge other) {
		Link link = edge.getLink();
		if (link.getInfrastructureElement() != other.getLink().getInfrastructureElement()) {
			return null;
		}
		if (link.getInfrastructureElement().getPorts().size() != 2) {
			return 0.0;
		}
		double from = other.getStartLength().getMeter();
		double to = other.getEndLength().getMeter();
		if (other.getLink() != link) {
			double length = link.getLength().getMeter();
			from = length - to;
			to = length - other.getStartLength().getMeter();
		}
		double overlap = Math.max(from, edge.getStartLength().getMeter());
		return overlap < Math.min(to, edge.getEndLength().getMeter()) - 1e-6 ? overlap - edge.getStartLength().getMeter() : null;
	}
}
