/*
 * Base of all signals: an infrastructure object whose inherited getName fulfils ISignal.
 */
package cymenia.infrastructure.signalling.dto;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;

public abstract class AbstractSignal extends InfrastructureObject implements ISignal {
	protected AbstractSignal(Integer id, String name, RelativePosition position) {
		super(id, name, position);
	}

	/**
	 * Builds an unnamed signal at the given position as an anonymous subclass.
	 */
	public static AbstractSignal createSignal(Integer id, RelativePosition position, int type) {
		return new AbstractSignal(id, null, position) {
		};
	}
}
