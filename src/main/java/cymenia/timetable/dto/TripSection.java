/*
 * A trip to simulate: its start time, the head's start position and the trip elements in order,
 * with the list kept as given. AbstractTrainSimulator indexes its per-element arrays by position
 * in this list and cuts the first path back from the start head position.
 */
package cymenia.timetable.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.units.Time;

public class TripSection {
	private Time startTime;
	private RelativePosition startHeadPosition;
	private List<TripElement> tripElements;

	private TripSection(Time startTime, RelativePosition startHeadPosition, List<TripElement> tripElements) {
		this.startTime = startTime;
		this.startHeadPosition = startHeadPosition;
		this.tripElements = tripElements;
	}

	public static TripSection create(Time startTime, RelativePosition startHeadPosition, List<TripElement> tripElements) {
		return new TripSection(startTime, startHeadPosition, tripElements);
	}

	public Time getStartTime() {
		return startTime;
	}

	public RelativePosition getStartHeadPosition() {
		return startHeadPosition;
	}

	public List<TripElement> getTripElements() {
		return tripElements;
	}
}
