package cymenia.infrastructure.signalling.dto;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.IOperationalPoint;

/**
 * A main signal that also marks an operational point.
 */
public class OperationalPointMainSignal extends AbstractSignal implements IOperationalPoint {
	public OperationalPointMainSignal(Integer id, String name, RelativePosition position) {
		super(id, name, position, 1);
	}
}
