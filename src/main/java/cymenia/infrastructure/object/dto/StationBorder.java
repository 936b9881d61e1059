/*
 * An unnamed infrastructure object marking a station's border on the track, looked up later
 * through the network service by its station.
 */
package cymenia.infrastructure.object.dto;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.RelativePosition;

public class StationBorder extends InfrastructureObject {
	private Station station;

	private StationBorder(Integer id, Station station, RelativePosition position) {
		// Passes a null name, so getName returns null unless setName is called.
		super(id, null, position);
		this.station = station;
	}

	public static StationBorder createStationBorder(Integer id, Station station, RelativePosition position) {
		return new StationBorder(id, station, position);
	}

	public Station getStation() {
		return station;
	}
}
