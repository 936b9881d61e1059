/*
 * Holds a network's name and acts as the factory for its lines and stations. Each create method
 * builds the object, records it in this network's list and then returns it, so every line or
 * station made here belongs to this network.
 */
package cymenia.infrastructure.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.units.Coordinate;

public class Network {
	private String name;
	private List<Line> lines = new ArrayList<Line>();
	private List<Station> stations = new ArrayList<Station>();

	/**
	 * Reachable only through createNetwork.
	 */
	private Network(Integer id, String name) {
		this.name = name;
	}

	public static Network createNetwork(Integer id, String name) {
		return new Network(id, name);
	}

	public Line createLine(Integer id, String name, String description) {
		Line line = new Line(id, name, description);
		lines.add(line);
		return line;
	}

	public Station createStation(Integer id, String name, String description, Coordinate coordinate) {
		Station station = new Station(id, name, description, coordinate);
		stations.add(station);
		return station;
	}
}
