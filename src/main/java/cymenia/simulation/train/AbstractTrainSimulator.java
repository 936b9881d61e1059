/*
 * Drives one train through an event-driven simulation: handleEvent turns each incoming event into
 * locator updates, requests and releases to the infrastructure, or calls into the subclass.
 * Progress along the trip is kept as indexes into the trip elements, and arrivalTimes and
 * departureDeviations share those indexes, so a grant at a stop can record how late the train
 * left. Subclasses own the resource bookkeeping, the movement authority and the course within it.
 * TrainStartEvent has to come first, because it gives the locator its initial dynamics, and
 * arrivals have to come in trip order.
 */
package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.interlocking.dto.InterlockingSetting;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.events.toinfrastructure.ReleaseResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.ArriveOperationalPointEvent;
import cymenia.simulation.events.totrain.ArriveRequestPointEvent;
import cymenia.simulation.events.totrain.LeaveResourceEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.events.totrain.UpdateLocationEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.ResourceOccupancy;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

public abstract class AbstractTrainSimulator {
	protected IEventManager eventManager;
	protected InterlockingSetting ILSetting;
	/**
	 * Built with this simulator so the locator can read its trip section, train and full path.
	 */
	protected TrainLocator locator = new TrainLocator(this);
	protected MovementAuthority MA;
	protected AbstractTrainSimulator nextTrainInCirculation;
	protected Time terminateTime;
	/** Index of the trip element whose operational point was reached last; -1 before the first. */
	protected int arrivedOPIndex = -1;
	/** Index of the stop the train left last; -1 before any. */
	protected int departuredOPIndex = -1;
	/** How much later than arrival plus dwell the train left each stop. */
	protected Duration[] departureDeviations;
	protected List<ResourceOccupancy> blockingTimeStairWay = new ArrayList<ResourceOccupancy>();
	protected Length totalGrantedMALength = Length.fromMeter(0);
	/**
	 * Arrival time at each trip element's operational point, by element index; entries stay null
	 * until reached.
	 */
	private Time[] arrivalTimes;
	private TripSection tripSection;
	private SimpleTrain train;

	protected AbstractTrainSimulator(IEventManager eventManager, TripSection tripSection, SimpleTrain train) {
		this.eventManager = eventManager;
		this.tripSection = tripSection;
		this.train = train;
		// Both arrays are sized to the trip elements, so index i of either refers to element i.
		departureDeviations = new Duration[tripSection.getTripElements().size()];
		arrivalTimes = new Time[tripSection.getTripElements().size()];
	}

	protected abstract RequestResourceEvent createEventToRequestNextResourceFromOP(Time startTime);

	protected abstract void onTrainTerminateEvent(TrainTerminateEvent event);

	protected abstract void simulateInCurrentMA(MovementAuthorityGrantedEvent event);

	public abstract LinkedHashSet<IInfrastructureResource> getOccupiedResources();

	public abstract LinkedHashSet<IInfrastructureResource> getMaximumRequiredResources();

	public abstract LinkedHashSet<List<IInfrastructureResource>> getMaximumRequiredResourcesInPartialReleasing();

	public abstract ResourceOccupancy getOccupancy(IInfrastructureResource resource);

	public abstract void releaseResource(ReleaseResourceEvent event);

	public abstract void grantRequestedMA(LinkPath newGrantedPath, List<IInfrastructureResource> newGrantedResources, Time requestTime, Time grantTime);

	public abstract LinkedHashSet<InfrastructureElement> getInvolvedJunctions();

	public abstract Length getDistanceForGrantingResources(List<IInfrastructureResource> routeResources);

	/**
	 * The event's schedule time serves as the current time for whatever each branch raises or
	 * records.
	 */
	public void handleEvent(SimulationEvent event) {
		Time time = event.getScheduleTime();
		List<TripElement> elements = tripSection.getTripElements();
		if (event instanceof TrainStartEvent) {
			// The train starts standing with its head at the trip's start position, and at once
			// asks for the resources ahead.
			locator.start(new TrainDynamics(time, tripSection.getStartHeadPosition(), Velocity.fromMeterPerSecond(0)));
			eventManager.raiseEventToInfrastructure(createEventToRequestNextResourceFromOP(time));
		} else if (event instanceof MovementAuthorityGrantedEvent) {
			// a grant to a train standing at a stop it has not left yet lets it leave
			int i = arrivedOPIndex;
			// Only a train that has not yet left the stop it reached counts, and the first
			// element, the last element and zero-dwell elements are never stops here. Example:
			// arrival at 100 s, 60 s dwell and a grant at 190 s give a deviation of 30 s; a grant
			// at 140 s gives minus 20 s.
			if (i > departuredOPIndex && i > 0 && i < elements.size() - 1 && !elements.get(i).getDwellTimespan().isZero()) {
				departureDeviations[i] = time.since(arrivalTimes[i].add(elements.get(i).getDwellTimespan()));
				departuredOPIndex = i;
			}
			clearAllEvents();
			simulateInCurrentMA((MovementAuthorityGrantedEvent) event);
		} else if (event instanceof UpdateLocationEvent) {
			locator.setDynamics(((UpdateLocationEvent) event).getDynamics());
		} else if (event instanceof ArriveRequestPointEvent) {
			// The resources' paths are joined in the order given into one path for a moving-block
			// request.
			LinkPath path = LinkPath.create();
			for (IInfrastructureResource resource : ((ArriveRequestPointEvent) event).getResources()) {
				path.append(resource.getPath());
			}
			eventManager.raiseEventToInfrastructure(RequestResourceEvent.createMovingBlockRequest(time, path, this));
		} else if (event instanceof ArriveOperationalPointEvent) {
			// The search starts after the last reached element and matches by identity, so a point
			// that occurs twice in the trip matches its next occurrence; the point has to occur
			// later in the trip.
			int i = arrivedOPIndex + 1;
			while (elements.get(i).getOperationalPoint() != ((ArriveOperationalPointEvent) event).getOperationalPoint()) {
				i++;
			}
			arrivedOPIndex = i;
			arrivalTimes[i] = time;
			// Reaching the last element terminates the train at once. At an intermediate stop the
			// next request is timed at the end of dwell, e.g. arrival at 100 s with 60 s dwell
			// asks at 160 s, while a zero-dwell point raises nothing.
			if (i == elements.size() - 1) {
				eventManager.raiseEventToTrain(TrainTerminateEvent.create(time, this));
			} else if (i > 0 && !elements.get(i).getDwellTimespan().isZero()) {
				eventManager.raiseEventToInfrastructure(createEventToRequestNextResourceFromOP(time.add(elements.get(i).getDwellTimespan())));
			}
		} else if (event instanceof LeaveResourceEvent) {
			eventManager.raiseEventToInfrastructure(ReleaseResourceEvent.create(time, ((LeaveResourceEvent) event).getResource(), this));
		} else if (event instanceof TrainTerminateEvent) {
			onTrainTerminateEvent((TrainTerminateEvent) event);
		}
	}

	public TripSection getTripSection() {
		return tripSection;
	}

	public SimpleTrain getTrain() {
		return train;
	}

	public SimpleTrain getTrainDefinition() {
		return train;
	}

	public int getArrivedOPIndex() {
		return arrivedOPIndex;
	}

	public MovementAuthority getMovementAuthority() {
		return MA;
	}

	public Time getTerminateTime() {
		return terminateTime;
	}

	public List<ResourceOccupancy> getBlockingTimeStairWay() {
		return blockingTimeStairWay;
	}

	public void setNextTrainInCirculation(AbstractTrainSimulator nextTrain) {
		this.nextTrainInCirculation = nextTrain;
	}

	/**
	 * The deviation recorded at the stop left last, or zero before any stop was left.
	 */
	public Duration getDelay() {
		return departuredOPIndex >= 0 ? departureDeviations[departuredOPIndex] : Duration.fromSecond(0);
	}

	protected void clearAllEvents() {
		eventManager.clearEvents(this);
	}

	/**
	 * The first element's path from the train's tail at the start, then every later element's path.
	 */
	public LinkPath getFullPath() {
		List<TripElement> elements = tripSection.getTripElements();
		LinkPath first = elements.get(0).getPath();
		// Walking back the train's length from the start head position gives the tail. The first
		// path is cut to begin there, so the full path covers the whole train at the start.
		LinkPath path = first.getPartialPath(first.getBackwardPartialPath(tripSection.getStartHeadPosition(), train.getLength()).getStartPosition());
		for (int i = 1; i < elements.size(); i++) {
			path.append(elements.get(i).getPath());
		}
		return path;
	}

	/**
	 * True when the path holds the operational point of an element from that index on that is a
	 * stop (dwell not zero) or the last.
	 */
	protected boolean isIncludeDwelledStop(LinkPath path, int index) {
		List<TripElement> elements = tripSection.getTripElements();
		for (int i = index; i < elements.size(); i++) {
			if ((i == elements.size() - 1 || !elements.get(i).getDwellTimespan().isZero())
					&& path.findFirstPosition((InfrastructureObject) elements.get(i).getOperationalPoint()) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The trip's operational points on the MA at or beyond the head distance, keyed by their
	 * distance from the MA start.
	 */
	protected TreeMap<Length, Set<InfrastructureObject>> findOperationalPoints(Length headDistance) {
		TreeMap<Length, Set<InfrastructureObject>> points = new TreeMap<Length, Set<InfrastructureObject>>();
		for (TripElement element : tripSection.getTripElements()) {
			InfrastructureObject point = (InfrastructureObject) element.getOperationalPoint();
			Length distance = MA.getMAPath().findFirstDistance(point);
			// Points behind the head are skipped, with 1e-6 m of slack so that a point right at
			// the head still counts. A null distance means the point is not on the MA path.
			if (distance != null && distance.getMeter() >= headDistance.getMeter() - 1e-6) {
				// Points at the same distance share one set that keeps trip order and drops
				// repeats; the TreeMap orders its keys by Length's natural order.
				points.computeIfAbsent(distance, k -> new LinkedHashSet<InfrastructureObject>()).add(point);
			}
		}
		return points;
	}
}
