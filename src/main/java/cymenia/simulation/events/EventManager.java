package cymenia.simulation.events;

import java.util.Comparator;
import java.util.PriorityQueue;

import cymenia.simulation.infrastructure.InfrastructureSimulator;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Runs the events in time order, those due at the same time in the order raised, handing each to
 * its train or to the infrastructure side.
 */
public class EventManager implements IEventManager {
	private record Entry(SimulationEvent event, boolean toTrain, long order) {
	}

	private PriorityQueue<Entry> queue = new PriorityQueue<Entry>(
			Comparator.comparing((Entry e) -> e.event.getScheduleTime()).thenComparingLong(e -> e.order));
	private long order = 0;
	private InfrastructureSimulator infrastructure = new InfrastructureSimulator(this);

	@Override
	public void raiseEventToTrain(SimulationEvent event) {
		queue.add(new Entry(event, true, order++));
	}

	@Override
	public void raiseEventToInfrastructure(SimulationEvent event) {
		queue.add(new Entry(event, false, order++));
	}

	@Override
	public void clearEvents(AbstractTrainSimulator train) {
		queue.removeIf(e -> e.toTrain && e.event.getTrain() == train);
	}

	public void run() {
		while (!queue.isEmpty()) {
			Entry entry = queue.poll();
			if (entry.toTrain) {
				entry.event.getTrain().handleEvent(entry.event);
			} else {
				infrastructure.handleEvent(entry.event);
			}
		}
	}
}
