/*
 * A named main signal that also counts as an operational point, stored through the operational
 * point service.
 */
package cymenia.infrastructure.signalling.dto;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.IOperationalPoint;

public class OperationalPointMainSignal extends AbstractSignal implements IOperationalPoint {
	public OperationalPointMainSignal(Integer id, String name, RelativePosition position) {
		super(id, name, position);
	}
}
