package cymenia.infrastructure.object.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * A named object placed on the network at one or more positions.
 */
public class InfrastructureObject {
	private Integer id;
	private String name;
	private List<RelativePosition> positions = new ArrayList<RelativePosition>();

	protected InfrastructureObject(Integer id, String name, RelativePosition position) {
		this.id = id;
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

	@Override
	public String toString() {
		return name;
	}
}
