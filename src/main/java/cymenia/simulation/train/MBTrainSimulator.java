package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.interlocking.dto.InterlockingSetting;
import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.events.IEventManager;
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
import cymenia.simulation.infrastructure.MovingBlockResource;
import cymenia.simulation.infrastructure.ResourceOccupancy;
import cymenia.simulation.runingdynamics.Course;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.simulation.runingdynamics.Utilities;
import cymenia.simulation.runingdynamics.sections.CharacteristicSectionCalculator;
import cymenia.simulation.runingdynamics.sections.DiscretePoint;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

/**
 * MBTrainSimulator simulates the behavior of a train running with
 * Moving-Block(MB) signalling system.
 *
 */
public class MBTrainSimulator extends AbstractTrainSimulator { 
	
	/**
	 * Return an instance of {@code MBTrainSimulator}
	 * @param eventManager
	 * @param tripSection
	 * @param train
	 * @param ILSetting
	 * @return
	 */
	public static MBTrainSimulator getInstance(IEventManager eventManager, TripSection tripSection, SimpleTrain train,
			InterlockingSetting ILSetting) 
	{
		return new MBTrainSimulator(eventManager, tripSection, train, ILSetting);
	}
	
	
	protected MBTrainSimulator(IEventManager eventManager, TripSection tripSection, SimpleTrain train,
			InterlockingSetting ILSetting) 
	{
		super(eventManager, tripSection, train);
		this.ILSetting = ILSetting;
	}
	
	/**
	 * Schedule the {@link UpdateLocationEvent} and {@link ArriveRequestPointEvent} that can
	 * trigger a new resource-request event, according to train's control curve before
	 * the braking point
	 * <p>
	 * 
	 * 
	 * @param course
	 */
	private void scheduleRequestEvents(Course course) {
		// if the last position is arrived, no emitting
		if(this.arrivedOPIndex >= this.getTripSection().getTripElements().size() -1)
			return;
		// If the train is settled down in the next station, then no event is emitted
		if(isIncludeDwelledStop(MA.getPartialPath(locator.getDynamics().getHeadPosition()), arrivedOPIndex+1))
			return;
		
		// find the next immediate position to arrive
		LinkPath path = findNextResourcePath();
		
		// A single moving-block resource covers the path from the MA end to the next stop.
		List<IInfrastructureResource> resources = new ArrayList<IInfrastructureResource>(); 
		resources.add(MovingBlockResource.create(path));
		
		//for MB, find the control curve after the immediate next position
		Course brakingCourse = Utilities.getCalculator(this.getTrainDefinition(), this.getTripSection(),2)
			.buildCourse(this.locator.getDynamics(), MA.getMAPath(), getArrivedOPIndex() + 1, this.getDelay());
		
		// find the braking point of this braking curve
		TrainDynamics applyingStatus = brakingCourse.getLastStatusWithHighestVelocity();
		
		// The request point lies this duration before the braking point on the current course.
		Duration before = this.ILSetting.getBeforeDuration();
		//train must be decelerated and arrive at the target before 'before' time
		//so the requesting event has to be triggered 'before' time in advance.
		applyingStatus = course.getDynamics(applyingStatus.getTime().subtract(before));
		
		// Both events share the same time and status, so the location is updated at the moment the
		// request is raised.
		eventManager.raiseEventToTrain(
				UpdateLocationEvent.create(applyingStatus, this)
		);
		eventManager.raiseEventToTrain(ArriveRequestPointEvent.create(
				applyingStatus.getTime(), 
				applyingStatus.getHeadPosition(),
				resources, 
				this)
		);
	}

	/**
	 * Find the path, which is to be requested, between the end of the current MA and the location of immediate next stop/station.
	 * @return path to be requested
	 */
	private LinkPath findNextResourcePath(){
		LinkPath opPath = findPathToStoppedOP();
		List<LinkEdge> edges = new ArrayList<LinkEdge>();
		if (MA != null)
		{
			// The MA path must have at least one edge. Edges of the stop path are skipped until
			// the link of the last MA edge is met. That edge is trimmed to start at the MA end,
			// and every later edge is copied whole. With the MA ending at 300 m on a stop-path
			// edge spanning 120 m to 800 m, the request begins with 300 m to 800 m.
			LinkEdge lastEdgeInMA = MA.getMAPath().getEdges().get(MA.getMAPath().getEdges().size() - 1);
			for(LinkEdge edge: opPath.getEdges())
			{
				if(edges.size() > 0)
					edges.add(edge);
				else if (edge.getLink().equals(lastEdgeInMA.getLink()))
				{
					// The comparison is strict, so an MA ending exactly at the edge start adds
					// nothing here.
					if(lastEdgeInMA.getEndLength().getMeter() > edge.getStartLength().getMeter())
						edges.add(LinkEdge.create(edge.getLink(), lastEdgeInMA.getEndLength(), edge.getEndLength()));
				}
			}
		}

		// With no MA, or no edge on the MA's last link, the whole stop path is requested.
		if(edges.size()>0) {
			return LinkPath.create(edges);
		}
		else
			return opPath;
	}

	/**
	 * Find a path from the train head to the location of immediate next stop/station.
	 * @return path to the next stopped station
	 */
	private LinkPath findPathToStoppedOP() {
		LinkPath path = LinkPath.create();
		// A negative index means no OP has been reached yet, so the path starts at the train tail,
		// one train length behind the trip's start head position.
		if (this.arrivedOPIndex < 0) 
		{
			// train is located at start point of this trip
			TripElement element = getTripSection().getTripElements().get(0);
			// The operational point must be an InfrastructureObject, or the cast throws
			// ClassCastException.
			InfrastructureObject op = (InfrastructureObject)element.getOperationalPoint();
			
			// get the first position that stops at this station in this trip.
			RelativePosition pos = element.getPath().findFirstPosition(op);
			
			// get the start position of the train's tail
			RelativePosition start = element.getPath().getBackwardPartialPath(getTripSection().getStartHeadPosition(), this.getTrainDefinition().getLength())
				.getStartPosition();
			path.append(element.getPath().getPartialPath(start, pos));
			
			// trip elements from start OP to destination OP
			for (int i = 0; i < getTripSection().getTripElements().size() - 1; i++) 
			{
				// find the position in element that stops at this station.
				TripElement currentElement = getTripSection().getTripElements().get(i);
				InfrastructureObject currentOP = (InfrastructureObject)currentElement.getOperationalPoint();
				RelativePosition currentOPPosition = currentElement.getPath().findFirstPosition(currentOP);

				TripElement nextElement = getTripSection().getTripElements().get(i + 1);
				InfrastructureObject nextOP = (InfrastructureObject)nextElement.getOperationalPoint();
				RelativePosition nextOPPosition = nextElement.getPath().findFirstPosition(nextOP);

				// append current path together with current pos to next position
				path.append(currentElement.getPath().getPartialPath(currentOPPosition));
				path.append(nextElement.getPath().getPartialPath(
						nextElement.getPath().getStartPosition(), 
						nextOPPosition)
					);
				// if duration of dwell time is zero, then the following elements will be included 
				// into current trip's path.
				if(!nextElement.getDwellTimespan().isZero())
					break;
			}
		}
		else 
		{
			for (int i = arrivedOPIndex; i < getTripSection().getTripElements().size() - 1; i++) 
			{
				// find the position in element that stops at this station.
				TripElement currentElement = getTripSection().getTripElements().get(i);
				RelativePosition currentPosition = locator.getDynamics().getHeadPosition();
				
				TripElement nextElement = getTripSection().getTripElements().get(i + 1);
				InfrastructureObject nextOP = (InfrastructureObject)nextElement.getOperationalPoint();
				RelativePosition nextOPPosition = nextElement.getPath().findFirstPosition(nextOP);

				//append current path together with current pos to next position
				if(currentElement.getPath().include(currentPosition))
					path.append(currentElement.getPath().getPartialPath(currentPosition));
				path.append(nextElement.getPath().getPartialPath(
						nextElement.getPath().getStartPosition(), 
						nextOPPosition)
					);
				// if duration of dwell time is zero, then the following elements will be included 
				// into current trip's path.
				if(!nextElement.getDwellTimespan().isZero())
					break;
			}
		}

		// restrict path to the part beyond the end of the granted movement authority
		if ( MA != null && path.include(MA.getEndPosition()))
			path = path.getPartialPath(MA.getEndPosition());
		return path;
	}


	@Override
	protected RequestResourceEvent createEventToRequestNextResourceFromOP(Time startTime) {
		// A request from an OP asks for the same path as a request raised while running.
		LinkPath nextPath =findNextResourcePath();
		return RequestResourceEvent.createMovingBlockRequest(startTime, nextPath, this);
	}


	@Override
	protected void onTrainTerminateEvent(TrainTerminateEvent event) {
		for (IInfrastructureResource resource : this.getOccupiedResources()){
			this.eventManager.raiseEventToInfrastructure(ReleaseResourceEvent.create(
					nextTrainInCirculation != null ? event.getScheduleTime() :event.getScheduleTime().add(this.ILSetting.getAfterDuration()),
					resource, 
					this
				));
		}
		getTrain().setStatus(SimpleTrain.TERMINATED);
		terminateTime = event.getScheduleTime();
		clearAllEvents();
		eventManager.raiseEventToInfrastructure(event);
		
		// train circulation
		if (nextTrainInCirculation != null) {
			Time startTime = nextTrainInCirculation.getTripSection().getStartTime();
			// The follow-on train never starts before this one terminates. Scheduled at 600 s and
			// terminated at 780 s, it starts at 780 s.
			if (startTime.compareTo(event.getScheduleTime()) < 0) 
				startTime = event.getScheduleTime();
			eventManager.raiseEventToTrain(TrainStartEvent.create(startTime, nextTrainInCirculation));
		} 
				
	}


	/**
	 * Get the current occupied resource, which is the path of the current movement authority.
	 * @return the resource list
	 */
	@Override
	public LinkedHashSet<IInfrastructureResource> getOccupiedResources(){
		// The set is empty before any MA is granted. After that it is one resource covering the
		// whole MA path.
		LinkedHashSet<IInfrastructureResource> resources = new LinkedHashSet<>();
		if(this.getMovementAuthority() != null) {
			resources.add(MovingBlockResource.create(this.getMovementAuthority().getMAPath()));
		}
		return resources;
	}


	/**
	 * Get required resources for the rest of the trip, one resource
	 * per trip element.
	 * @return resources to be requested
	 */
	@Override 
	public LinkedHashSet<IInfrastructureResource> getMaximumRequiredResources()
	{
		LinkedHashSet<IInfrastructureResource> resources = new LinkedHashSet<>();
		int startingStationIndex = -1;
		// Before any station is granted, the first resource runs from the train tail to the end of
		// the first element, and elements from index 1 are added whole.
		if(this.indexOfLastGrantedStation < 0)
		{
			RelativePosition start = this.getTripSection().getTripElements().get(0).getPath()
					.getBackwardPartialPath(this.getTripSection().getStartHeadPosition(), this.getTrainDefinition().getLength())
					.getStartPosition();
			resources.add(MovingBlockResource.create(
					this.getTripSection().getTripElements().get(0).getPath().getPartialPath(
					start
				)));
			startingStationIndex = 1;
		}
		else 
		{
			// get unused part of current station
			RelativePosition start = this.MA.getMAPath().getEndPosition();
			resources.add(MovingBlockResource.create(
					this.getTripSection().getTripElements().get(startingStationIndex).getPath().getPartialPath(
					start
				)));
			
			// Elements after the last granted station are requested whole.
			startingStationIndex = this.indexOfLastGrantedStation + 1;
		}
		
		for(int i = startingStationIndex; i< this.getTripSection().getTripElements().size(); i++)
			resources.add(MovingBlockResource.create(this.getTripSection().getTripElements().get(i).getPath()));
		
		return resources;
	}


	
	/**
	 * {@inheritDoc}
	 * Since moving-block's granting is incremental, each resource in MA is to be granted incrementally.
	 * Therefore, the resources of {@link #getMaximumRequiredResources()} are converted to a set of single resource blocks.
	 */
	@Override 
	public LinkedHashSet<List<IInfrastructureResource>> getMaximumRequiredResourcesInPartialReleasing(){
		// Each resource is wrapped in its own single-element list so it can be granted on its own.
		// LinkedHashSet keeps trip order.
		LinkedHashSet<List<IInfrastructureResource>> partialResources = new LinkedHashSet<>();
		for(IInfrastructureResource resource : this.getMaximumRequiredResources())
		{
			ArrayList<IInfrastructureResource> list = new ArrayList<IInfrastructureResource>();
			list.add(resource);
			partialResources.add(list);
		}
		return partialResources;
	}
	
	@Override
	public ResourceOccupancy getOccupancy(IInfrastructureResource resource) {
		return ResourceOccupancy.create(
				resource, 
				getEarliestResourceGrantTime(resource), 
				null);
	}


	private Time getEarliestResourceGrantTime(IInfrastructureResource resource) {
		Course course = Course.getInstance(locator.getWholeCoursePoints(), this.getFullPath(), locator.getInitialStatus());
		TrainDynamics startDynamics = course.getDynamicsByPosition(resource.getPath().getStartPosition(),false);
		
		// If the resource start is not on the whole course, the initial status of the course in
		// the MA is used instead.
		if(startDynamics == null) {
			startDynamics = this.locator.getCourseInMA().getInitialStatus();
		}
		
		// Earliest grant time is the time the head reaches the resource start minus the worst-case
		// stopping duration. Reaching it at 120 s with a 45 s worst case gives 75 s.
		return startDynamics.getTime().subtract(calculateWorstCaseDuration(startDynamics));
	}


	/**
	 * Calculate the worst-case duration from the given dynamics to fully stop.
	 * 1. accelerate up to max velocity for the worst-case reaction time
	 * 2. brake until fully stopped.
	 * @param dynamics
	 * @return
	 */
	private Duration calculateWorstCaseDuration(TrainDynamics dynamics) {
		Duration durationReaction = ILSetting.getWorstCaseReactionDuration();
		
		// The limit is the lower of the train's maximum and the line speed at the head. A 160 km/h
		// train on a 120 km/h link uses 120 km/h.
		Velocity maxVelocity = Velocity.fromKilometerPerHour(Double.min(
				this.getTrainDefinition().getMaxVelocity().getKilometerPerHour(),
				dynamics.getHeadPosition().getLink().getMaxVelocity(dynamics.getHeadPosition().getDistance()).getKilometerPerHour()
		));
		
		List<DiscretePoint> accelerationCurve = CharacteristicSectionCalculator
				.calculateAccelerationCurve(dynamics.getVelocity(), maxVelocity, this.getTrainDefinition());
		// This is the velocity reached once the worst-case reaction time has been spent
		// accelerating; braking starts from it.
		Velocity vWorstCaseReaction = forwardsFindVelocityInTime(accelerationCurve,durationReaction);
		
		List<DiscretePoint> brakingCurve = CharacteristicSectionCalculator
				.calculateBrakingCurve(vWorstCaseReaction, Velocity.fromKilometerPerHour(0), this.getTrainDefinition());
		
		// total braking duration plus the reaction duration
		Duration brakingDuration = DiscretePoint.getTotalDuration(brakingCurve);
		return Duration.add(brakingDuration, durationReaction);
	}


	/**
	 * Loop from beginning index (init) of the points list. If the accumulated duration
	 * of the points reaches the duration, then return the velocity of the point
	 * preceding the target point.
	 *  
	 * @param fullPoints
	 * @param duration
	 * @return
	 */
	private Velocity forwardsFindVelocityInTime(List<DiscretePoint> fullPoints, Duration duration) {
		// The result is the velocity of the point before the one where accumulated duration first
		// reaches the target. With point durations 2 s, 2 s, 2 s and a 3 s target, the sum reaches
		// 4 s at index 1, so index 0 is returned. If the target is never reached, the last
		// velocity is returned. An empty list makes get(-1) throw.
		double totalMS = 0;
		for (int i = 0; i < fullPoints.size(); i++) {
			totalMS += fullPoints.get(i).getDuration().getTotalMilliSecond();
			if(totalMS >= duration.getTotalMilliSecond())
				return fullPoints.get((i>0) ? i-1:0).getVelocity();
		}
		// return the last element
		return fullPoints.get(fullPoints.size() - 1).getVelocity();
	}

	

	@Override
	public void releaseResource(ReleaseResourceEvent event) 
	{
		IInfrastructureResource resource = event.getResource();
		// A resource starting at the MA start is discarded whole. Otherwise only its part from the
		// MA start onwards is discarded. Nothing is discarded if the resource does not contain the
		// MA start or that part has zero length.
		if(!resource.getPath().getStartPosition().equals(MA.getMAPath().getStartPosition()))
		{
			// if some part of the resource is overlapped with ma, then releasing that part
			if(!event.getResource().getPath().include(this.MA.getMAPath().getStartPosition()))
				return;
			LinkPath validPath = event.getResource().getPath().getPartialPath(this.MA.getMAPath().getStartPosition());
			if(validPath.getLength().getMeter() == 0)
				return;
			resource = MovingBlockResource.create(validPath);
		}
		
		MA.discardPath(resource.getPath());
		// The stairway records the occupancy from the earliest grant time up to this release time.
		blockingTimeStairWay.add(ResourceOccupancy.create(resource, getEarliestResourceGrantTime(resource),event.getScheduleTime()));
	}


	@Override
	public void grantRequestedMA(LinkPath newGrantedPath, List<IInfrastructureResource> newGrantedResources, Time requestTime, Time grantTime) {
		getTrain().wakeUp();
		
		double totalMeter = totalGrantedMALength.getMeter();
		double newGrantedMeter = 0;
		for (IInfrastructureResource resource : newGrantedResources) 
		{
			newGrantedMeter += resource.getPath().getLength().getMeter();
		}
		
		// Grant records are in head distance, so the train length is subtracted from the
		// tail-based granted total. With 1000 m granted, 500 m new and a 200 m train, the record
		// spans 800 m to 1300 m and the total becomes 1500 m.
		this.grantRecords.add(new GrantRecord(
				totalMeter - this.getTrainDefinition().getLength().getMeter(), 
				totalMeter + newGrantedMeter - this.getTrainDefinition().getLength().getMeter(), 
				grantTime
				));
		
		totalMeter += newGrantedMeter;
		this.totalGrantedMALength = Length.fromMeter(totalMeter);

		if (this.MA != null)
		{
			this.MA.extend(newGrantedPath, grantTime);
		} else {
			this.MA = MovementAuthority.create(requestTime, grantTime, newGrantedPath);
		}

		// The locator is updated only after the MA is extended or created, so it sees the new end.
		this.locator.updateTrainDynamicsByTime(this.MA.getLastGrantTime());
	}


	@Override
	public LinkedHashSet<InfrastructureElement> getInvolvedJunctions() {
		return involvedJunctionSet;
	}


	@Override
	public Length getDistanceForGrantingResources(List<IInfrastructureResource> routeResources) {
		//TODO: return distance to the position of train head at last receiving movement authority
		// keep track of every MA event, the first resource has a head distance of 0
		return null;
	}


	@Override
	protected void simulateInCurrentMA(MovementAuthorityGrantedEvent event) {
		TrainDynamics status = locator.getDynamics();
		Length headDistance = MA.findFirstDistance(status.getHeadPosition(), null);
		
		// operational points in the MA, keyed by their distance
		TreeMap<Length, Set<InfrastructureObject>> opMap = findOperationalPoints(headDistance);
		int nextArrivedOPIndex = arrivedOPIndex + 1;
		Course courseFromCurrentHead = locator.calculateCourseFromHead(status, MA, nextArrivedOPIndex,
				departuredOPIndex >= 0 ? departureDeviations[departuredOPIndex] : null);
		locator.updateCourse(courseFromCurrentHead, headDistance, totalGrantedMALength, MA.getMAPath(), true);
		InfrastructureObject nextOP = (InfrastructureObject) getTripSection().getTripElements()
				.get(nextArrivedOPIndex).getOperationalPoint();
		
		for (Map.Entry<Length, Set<InfrastructureObject>> entry : opMap.entrySet())
		{
			Set<InfrastructureObject> operationalPoints = entry.getValue();
			// The key is made relative to the head. The -1e-06 m tolerance keeps a point exactly
			// at the head.
			Length validDistance = Length.fromMeter(entry.getKey().getMeter() - headDistance.getMeter());
			// skip points already behind the train head
			if (validDistance.getMeter() < -1e-06)
				continue;
			
			TrainDynamics targetStatus = courseFromCurrentHead.getDynamics(validDistance, false);
			eventManager.raiseEventToTrain(UpdateLocationEvent.create(targetStatus, this));
			for (InfrastructureObject object : operationalPoints)
			{
				// Only the next expected OP raises an arrival. The index then advances so that a
				// later OP in the same MA can match in trip order, without passing the last trip
				// element.
				if (object instanceof IOperationalPoint && object.equals(nextOP))
				{
					eventManager.raiseEventToTrain(ArriveOperationalPointEvent.create(
							targetStatus.getTime(), 
							(IOperationalPoint) object, 
							this));
					if (nextArrivedOPIndex < getTripSection().getTripElements().size() - 1)
					{
						nextArrivedOPIndex++;
						nextOP = (InfrastructureObject) getTripSection().getTripElements()
								.get(nextArrivedOPIndex).getOperationalPoint();
					}
				}
			}
		}
		
		// Requests use the course from the head, while releases use the locator's course in the MA
		// after updateCourse above.
		scheduleRequestEvents(courseFromCurrentHead);
		scheduleReleaseEvents(locator.getCourseInMA());
	}


	/**
	 * Schedule the {@link LeaveResourceEvent}s for the parts of the MA that the train tail
	 * (plus the safe distance) has passed, according to the given course.
	 * @param course
	 */
	private void scheduleReleaseEvents(Course course) {
		RelativePosition startPos = MA.getMAPath().getStartPosition();
		while (true)
		{
			LinkPath resourcePath = null;
			boolean shouldSearch = true;
			// The segment grows in update_interval steps (5 m, 10 m, 15 m, ...) until its end lies
			// on an element with exactly two ports, so a released segment never ends on an element
			// with any other port count. A null forward path ends the search, and the method then
			// returns.
			double interval_meter = update_interval.getMeter();
			// extend the resource path until its end is not at a junction
			while (shouldSearch)
			{
				resourcePath = MA.getMAPath().getForwardPartialPath(startPos, Length.fromMeter(interval_meter), true);
				if (resourcePath != null
						&& resourcePath.getEndPosition().getInfrastructureElement().getPorts().size() != 2)
				{
					interval_meter += update_interval.getMeter();
					continue;
				}
				shouldSearch = false;
			}
			if (resourcePath == null)
				return;
			
			// the train head has to be a train length plus the safe distance beyond the resource
			LinkPath validPath = MA.getMAPath().getForwardPartialPath(
					resourcePath.getEndPosition(),
					getTrainDefinition().getLength().add(safe_distance), 
					true);
			// The release stops once the MA left ahead of the segment end is shorter than train
			// length plus safe distance. For a 200 m train and the 100 m safe distance, at least
			// 300 m (less 1e-06 m tolerance) must remain, or no further LeaveResourceEvent is
			// scheduled.
			if (validPath == null || validPath.getLength().getMeter() + 1e-06
					< getTrainDefinition().getLength().add(safe_distance).getMeter())
				return;
			
			RelativePosition headPosition = validPath.getEndPosition();
			TrainDynamics headDynamics = course.getDynamicsByPosition(headPosition, false);
			if (headDynamics == null)
				return;
			
			MovingBlockResource releasedResource = MovingBlockResource.create(resourcePath);
			// A segment is released after-duration later than the moment the head reaches train
			// length plus safe distance beyond it. A release time outside the course stops
			// scheduling.
			Time releaseTime = headDynamics.getTime().add(ILSetting.getAfterDuration());
			TrainDynamics releaseStatus = course.getDynamics(releaseTime);
			if (releaseStatus == null)
				break;
			
			eventManager.raiseEventToTrain(UpdateLocationEvent.create(releaseStatus, this));
			eventManager.raiseEventToTrain(LeaveResourceEvent.create(releaseTime, releasedResource, this));
			// The next segment starts where this one ended, so released segments are contiguous
			// along the MA path.
			startPos = resourcePath.getEndPosition();
		}
	}



	/**
	 * A GrantRecord holds a head-distance range in meters and the time its resources were granted.
	 */
	class GrantRecord
	{
		private double startMeter;
		private double endMeter;
		private Time grantTime;
		
		public void generateGrantRecords(double startMeter, double endMeter, Time grantTime, IInfrastructureResource resource, Course course) 
		{
			List<GrantRecord> records= new ArrayList<GrantRecord>();
			RelativePosition startPos = resource.getPath().getStartPosition();
			double recordStartMeter = startMeter;
			Time recordStartTime = null;
			while(true)
			{
				LinkPath restPath = resource.getPath().getForwardPartialPath(
						startPos, 
						MBTrainSimulator.this.max_resource_length);
				
				if(recordStartTime == null)
					recordStartTime = Time.getInstance(grantTime);
				else
				{
					TrainDynamics dynamics = course.getDynamicsByPosition(startPos, false);
					recordStartTime = dynamics.getTime().subtract(MBTrainSimulator.this.ILSetting.getBeforeDuration());
				}
				
				// if the rest path is null or it is less than the max resource length, then add an end segment
				if(restPath == null || restPath.getLength().compareTo(MBTrainSimulator.this.max_resource_length)< 0 )
				{
					
					records.add(new GrantRecord(recordStartMeter, endMeter, recordStartTime));
					return;
				}
				records.add(new GrantRecord(recordStartMeter, recordStartMeter + MBTrainSimulator.this.max_resource_length.getMeter(), recordStartTime));
				recordStartMeter += max_resource_length.getMeter();
				startPos = restPath.getEndPosition();
			}
		}
		
		/**
		 * Create new instance
		 * @param startMeter
		 * @param endMeter
		 * @param grantTime
		 */
		public GrantRecord(double startMeter, double endMeter, Time grantTime)
		{	
			this.startMeter = startMeter;
			this.endMeter = endMeter;
			this.grantTime = grantTime;
		}
		
		
		/** 
		 * Get the start head distance (meter), from which the granted resources can be used by this train
		 * @return
		 */
		public double getStartMeter() {return startMeter;}
		
		
		/** 
		 * Get the end head distance (meter). That is to say, the last head distance, at which the grant of the last
		 * newly granted resource is used by this train
		 * @return
		 */
		public double getEndMeter() {return endMeter;}
		
		
		/**
		 * Get the time the requested movement authority is granted
		 * @return
		 */
		public Time getGrantTime() {return grantTime;}
	}


	private LinkedHashSet<InfrastructureElement> involvedJunctionSet = new LinkedHashSet<>();

	/** The indexes of the operation points in trip, where the train stopped and 
	 * started at which movementAuthorities are granted */
	private int indexOfLastGrantedStation = - 1;
	
	
	/** The step length used when searching the resource paths to be released */
	private Length update_interval = Length.fromMeter(5);

	/** The safe distance to be separated between two trains */
	private Length safe_distance = Length.fromMeter(100);
	
	/** The max length of a resource segment in grant records */
	private Length max_resource_length = Length.fromMeter(400);
	

	/** records of all resources that have been granted.  */
	private List<GrantRecord> grantRecords = new ArrayList<GrantRecord>();
	
}
