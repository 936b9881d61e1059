/*
 * Holds a line's name, description and the stations added to it through the line service, in the
 * order added.
 */
package cymenia.infrastructure.dto;

import java.util.ArrayList;
import java.util.List;

public class Line {
	private String name;
	private String description;
	private List<Station> stations = new ArrayList<Station>();

	/**
	 * Package-private, so lines are built through Network.createLine.
	 */
	Line(Integer id, String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public List<Station> getStations() {
		return stations;
	}
}
