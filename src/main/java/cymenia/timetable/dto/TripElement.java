/*
 * One entry of a trip, built only through create and never changed afterwards.
 * AbstractTrainSimulator joins the paths of all entries in trip order, treats a non-zero dwell as
 * a stop and treats the last entry as the trip's end.
 */
package cymenia.timetable.dto;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.units.Duration;

public class TripElement {
	private Station station;
	private IOperationalPoint operationalPoint;
	private LinkPath path;
	/**
	 * With zero dwell the simulator raises no request here.
	 */
	private Duration dwellTimespan;

	private TripElement(Station station, IOperationalPoint operationalPoint, LinkPath path, Duration dwellTimespan) {
		this.station = station;
		this.operationalPoint = operationalPoint;
		this.path = path;
		this.dwellTimespan = dwellTimespan;
	}

	public static TripElement create(Station station, IOperationalPoint operationalPoint, LinkPath path, Duration dwell) {
		return new TripElement(station, operationalPoint, path, dwell);
	}

	public Station getStation() {
		return station;
	}

	public IOperationalPoint getOperationalPoint() {
		return operationalPoint;
	}

	public LinkPath getPath() {
		return path;
	}

	public Duration getDwellTimespan() {
		return dwellTimespan;
	}
}
