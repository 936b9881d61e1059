/*
 * Records a named path through a station together with the station borders at its two ends; the
 * in-memory service keeps these in the order stored.
 */
package cymenia.infrastructure.path.dto;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.StationBorder;

public class StationRoute {
	private Station station;
	private String name;
	private LinkPath path;
	private StationBorder fromBorder;
	private StationBorder toBorder;

	private StationRoute(Station station, String name, LinkPath path, StationBorder fromBorder, StationBorder toBorder) {
		this.station = station;
		this.name = name;
		this.path = path;
		this.fromBorder = fromBorder;
		this.toBorder = toBorder;
	}

	/**
	 * The given path object is assigned as is, so later changes to it show through getPath.
	 */
	public static StationRoute create(Station station, String name, LinkPath path, StationBorder fromBorder, StationBorder toBorder) {
		return new StationRoute(station, name, path, fromBorder, toBorder);
	}

	public Station getStation() {
		return station;
	}

	public String getName() {
		return name;
	}

	public LinkPath getPath() {
		return path;
	}

	public StationBorder getToBorder() {
		return toBorder;
	}
}
