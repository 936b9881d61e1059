/*
 * Maps each station of a reference train's trip, in trip order, to its distance along that train's
 * full path. The map is filled once in the constructor, and later calls only read it; a station
 * that is not on the trip looks up as null.
 */
package railview.simulation.ui.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.timetable.dto.TripElement;
import cymenia.units.Length;

public class LineData {
	private LinkedHashMap<Station, Length> stationDistances = new LinkedHashMap<>();

	public LineData(AbstractTrainSimulator refTrain) {
     for (TripElement element: refTrain.getTripSection().getTripElements()) {
     	Length distance = refTrain.getFullPath().findFirstDistance((InfrastructureObject)element.getOperationalPoint());
     	// A station that appears twice keeps its first position in the order but takes the later
     	// element's distance.
     	stationDistances.put(element.getStation(), distance);
     }
	}
	
	// Distance of the last station along the reference train's path.
	public Length getTotalDistance() {
		// Depends on insertion order to find the last station; an empty trip gives index -1 and
		// the get call throws.
		return stationDistances.get(getStations().get(stationDistances.size()-1));
	}
	
	public Length findStationDistance(Station station) {
		return stationDistances.get(station);
	}
	
	public List<Station> getStations() {
		// Builds a new list on each call, in trip order, so callers can change it without touching
		// the map.
		return new ArrayList<>(stationDistances.keySet());
	}
}
