/*
 * Something placed on the track at one or more positions; it starts with the constructor's
 * position, and more can be added through the list that getPositions returns.
 */
package cymenia.infrastructure.object.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

public class InfrastructureObject {
	private String name;
	private List<RelativePosition> positions = new ArrayList<RelativePosition>();

	protected InfrastructureObject(Integer id, String name, RelativePosition position) {
		this.name = name;
		positions.add(position);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<RelativePosition> getPositions() {
		return positions;
	}
}
