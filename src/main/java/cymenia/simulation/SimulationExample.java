/*
 * Runs a two-train moving-block example end to end. The network is parsed into an in-memory
 * service, and each train is built from named routes and signals and scheduled with a start event.
 * The shared event manager then runs until its queue is empty, and the results are printed.
 * Because both trains share one EventManager, its infrastructure side sees both and grants
 * movement authority to each around the other.
 */
package cymenia.simulation;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.interlocking.dto.InterlockingSetting;
import cymenia.infrastructure.path.dto.StationRoute;
import cymenia.infrastructure.service.InMemoryInfrastructureService;
import cymenia.infrastructure.signalling.dto.OperationalPointMainSignal;
import cymenia.parser.coremodel.infrastructure.InfrastructureParser;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.events.EventManager;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.infrastructure.ResourceOccupancy;
import cymenia.simulation.train.MBTrainSimulator;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;
import railview.simulation.ui.data.LineData;

/**
 * Parses a network (default example/network), runs two trains a minute apart from A over B (30 s
 * stop) to C, and prints the station distances and each train's results.
 */
public class SimulationExample {
	public static void main(String[] args) {
		InMemoryInfrastructureService services = new InMemoryInfrastructureService();
		// An optional first argument overrides the network directory.
		InfrastructureParser.getInstance(services, args.length > 0 ? args[0] : "example/network").parse();
		EventManager eventManager = new EventManager();
		List<MBTrainSimulator> trains = new ArrayList<MBTrainSimulator>();
		for (int i = 0; i < 2; i++) {
			// Train i starts at 60·i seconds, that is at 0 s and 60 s, and the same time goes into
			// both the trip and the start event.
			trains.add(createTrain(eventManager, services, Time.fromSecond(60 * i)));
			eventManager.raiseEventToTrain(TrainStartEvent.create(Time.fromSecond(60 * i), trains.get(i)));
		}
		// Processes every event, for the trains and for the infrastructure, in time order until
		// none remain; results are read only after this returns.
		eventManager.run();

		LineData lineData = new LineData(trains.get(0));
		for (Station station : lineData.getStations()) {
			System.out.println(station + ": " + lineData.findStationDistance(station));
		}
		for (MBTrainSimulator train : trains) {
			List<ResourceOccupancy> stairway = train.getBlockingTimeStairWay();
			// The stairway must hold at least one block, since its first and last blocks give the
			// occupancy span.
			System.out.println("train " + trains.indexOf(train) + ": terminates " + train.getTerminateTime() + ", delay "
					+ train.getDelay() + ", stairway " + stairway.size() + " blocks from " + stairway.get(0).getStartTime()
					+ " to " + stairway.get(stairway.size() - 1).getEndTime());
		}
	}

	/**
	 * A 200 m, 160 km/h train, 0.5 m/s² either way, from A's operational point to C's through
	 * each station's first route.
	 */
	public static MBTrainSimulator createTrain(IEventManager eventManager, InMemoryInfrastructureService services, Time startTime) {
		List<TripElement> elements = new ArrayList<TripElement>();
		for (String name : new String[] {"A", "B", "C"}) {
			// Each station's route is the one named like AW-AE_0 and its stop point the one named
			// like A_OP; get() throws NoSuchElementException if the network lacks either.
			StationRoute route = services.getStationRoutes().stream().filter(r -> r.getName().equals(name + "W-" + name + "E_0")).findFirst().get();
			OperationalPointMainSignal point = services.getOperationalPointSignals().stream().filter(s -> s.getName().equals(name + "_OP")).findFirst().get();
			// Only B gets a 30 s dwell; A and C get zero.
			elements.add(TripElement.create(route.getStation(), point, route.getPath(), Duration.fromSecond(name.equals("B") ? 30 : 0)));
		}
		// The trip starts at the position of A's operational point on A's route path.
		TripSection trip = TripSection.create(startTime, elements.get(0).getPath().findFirstPosition((OperationalPointMainSignal) elements.get(0).getOperationalPoint()), elements);
		return MBTrainSimulator.getInstance(eventManager, trip, SimpleTrain.create(Length.fromMeter(200), Velocity.fromKilometerPerHour(160), 0.5, 0.5),
				InterlockingSetting.create(Duration.fromSecond(10), Duration.fromSecond(5), Duration.fromSecond(3)));
	}
}
