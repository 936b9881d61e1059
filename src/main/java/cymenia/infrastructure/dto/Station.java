package cymenia.infrastructure.dto;

import cymenia.units.Coordinate;

public class Station {
	private Integer id;
	private String name;
	private String description;
	private Coordinate coordinate;

	Station(Integer id, String name, String description, Coordinate coordinate) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.coordinate = coordinate;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	@Override
	public String toString() {
		return name;
	}
}
