/*
 * Runs trains built by SimulationExample on the example network through one shared EventManager.
 * The tests check trip progress, dwell, resource release, a follower held back by a leader, the
 * hand-over to the next train in a circulation, and the LineData built from a train. start() only
 * creates a train and raises its start event. The tests that need the trip to run then call
 * eventManager.run(). The overridden manager reads the fields first and second while events run,
 * so they must be assigned before run().
 */
package cymenia.simulation.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.InMemoryInfrastructureService;
import cymenia.parser.coremodel.infrastructure.InfrastructureParserTest;
import cymenia.simulation.SimulationExample;
import cymenia.simulation.events.EventManager;
import cymenia.simulation.events.SimulationEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.infrastructure.InfrastructureSimulator;
import cymenia.simulation.infrastructure.MovingBlockResource;
import cymenia.simulation.infrastructure.ResourceOccupancy;
import cymenia.simulation.runingdynamics.Course;
import cymenia.timetable.dto.TripElement;
import cymenia.units.Time;
import railview.simulation.ui.data.LineData;

public class MBTrainSimulatorTest {
	/**
	 * Counts MovementAuthorityGrantedEvents for each train.
	 */
	private final Map<AbstractTrainSimulator, Integer> grants = new HashMap<AbstractTrainSimulator, Integer>();
	private final InMemoryInfrastructureService services = InfrastructureParserTest.parse("example/network");
	private MBTrainSimulator first;
	/**
	 * Stays null outside the follower test, which makes the overlap check compare only against
	 * first.
	 */
	private MBTrainSimulator second;

	// counts the grants and checks that no granted MA overlaps the other train's
	private final EventManager eventManager = new EventManager() {
		@Override
		public void raiseEventToTrain(SimulationEvent event) {
			if (event instanceof MovementAuthorityGrantedEvent) {
				grants.merge(event.getTrain(), 1, Integer::sum);
				// Any train other than first is checked against first, which also covers the
				// follow-on train.
				AbstractTrainSimulator other = event.getTrain() == first ? second : first;
				LinkPath ma = event.getTrain().getMovementAuthority().getMAPath();
				// Skipped until the other train exists and holds an MA.
				if (other != null && other.getMovementAuthority() != null) {
					assertEquals(ma.getLength(), InfrastructureSimulator.findGrantablePath(ma, List.of(other.getMovementAuthority().getMAPath())).getLength());
				}
			}
			// The grant still has to reach the train, so normal handling goes on after the checks.
			super.raiseEventToTrain(event);
		}
	};

	private MBTrainSimulator start(double second) {
		MBTrainSimulator train = SimulationExample.createTrain(eventManager, services, Time.fromSecond(second));
		eventManager.raiseEventToTrain(TrainStartEvent.create(Time.fromSecond(second), train));
		return train;
	}

	/**
	 * Returns the time, in seconds, at which the course reaches the operational point of the given
	 * trip element. latest picks between the two lookups that the course offers at that position.
	 */
	private double secondsAt(Course course, int index, boolean latest) {
		TripElement element = first.getTripSection().getTripElements().get(index);
		return course.getDynamicsByPosition(element.getPath().findFirstPosition((InfrastructureObject) element.getOperationalPoint()), latest)
				.getTime().getTotalMilliSecond() / 1000;
	}

	@Test
	public void singleTrainRunsItsTrip() {
		first = start(0);
		assertEquals(3, first.getMaximumRequiredResourcesInPartialReleasing().size());
		assertEquals(350, first.getMaximumRequiredResources().iterator().next().getPath().getLength().getMeter(), 1e-6);
		eventManager.run();
		assertEquals(2, first.getArrivedOPIndex());
		assertEquals(3, first.getTrain().getStatus());
		Course course = first.locator.getCourseInMA();
		assertTrue(secondsAt(course, 0, false) < secondsAt(course, 1, false));
		// The two lookups at B are at least 30 s apart, so the train stands there for that long.
		assertTrue(secondsAt(course, 1, true) - secondsAt(course, 1, false) >= 30);
		// The trip ends when the train reaches the last operational point.
		assertEquals(secondsAt(course, 2, false), first.getTerminateTime().getTotalMilliSecond() / 1000, 1e-6);

		double released = 0;
		for (ResourceOccupancy occupancy : first.getBlockingTimeStairWay()) {
			released += occupancy.getResource().getPath().getLength().getMeter();
		}
		// Released resources add up to the full path except its last 200 m.
		assertEquals(first.getFullPath().getLength().getMeter() - 200, released, 1e-6);

		LinkPath toC = first.getTripSection().getTripElements().get(2).getPath();
		Time reached = course.getDynamicsByPosition(toC.getStartPosition(), false).getTime();
		// The resource for the path to C is occupied before the head reaches that path's start.
		assertTrue(first.getOccupancy(MovingBlockResource.create(toC)).getStartTime().compareTo(reached) < 0);
	}

	@Test
	public void followerIsHeldBackByLeader() {
		first = start(0);
		second = start(60);
		eventManager.run();
		assertTrue(grants.get(second) > grants.get(first));
		// The follower starts 60 s behind and ends more than 60 s behind, so the leader has slowed
		// it.
		assertTrue(second.getTerminateTime().getTotalMilliSecond() - first.getTerminateTime().getTotalMilliSecond() > 60000);
	}

	@Test
	public void followOnTrainStartsWhenFirstTerminates() {
		first = start(0);
		// Created but not started; only first's termination starts it.
		MBTrainSimulator next = SimulationExample.createTrain(eventManager, services, Time.fromSecond(100));
		first.setNextTrainInCirculation(next);
		eventManager.run();
		// The times are compared through toString(), and they must match.
		assertEquals(first.getTerminateTime().toString(), next.locator.getInitialStatus().getTime().toString());
		assertEquals(2, next.getArrivedOPIndex());
	}

	@Test
	public void lineDataListsStationDistances() {
		// The train is started but not run, which is enough for the line data.
		LineData lineData = new LineData(start(0));
		assertEquals("[A, B, C]", lineData.getStations().toString());
		// B lies 2700 m along the line, and the whole line is 5250 m.
		assertEquals(2700, lineData.findStationDistance(lineData.getStations().get(1)).getMeter(), 1e-6);
		assertEquals(5250, lineData.getTotalDistance().getMeter(), 1e-6);
	}
}
