/*
 * Holds a station's name, description and coordinate; toString gives the name alone, so a station
 * prints as its name.
 */
package cymenia.infrastructure.dto;

import cymenia.units.Coordinate;

public class Station {
	private String name;
	private String description;
	private Coordinate coordinate;

	/**
	 * Package-private: stations are built by Network.createStation.
	 */
	Station(Integer id, String name, String description, Coordinate coordinate) {
		this.name = name;
		this.description = description;
		this.coordinate = coordinate;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
