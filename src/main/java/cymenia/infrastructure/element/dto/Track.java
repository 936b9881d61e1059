/*
 * The element of type 1: two ports joined by one link each way.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class Track extends InfrastructureElement {
	Track(Integer id, String name, String description, Station station) {
		super(1, id, name, description, station);
	}
}
