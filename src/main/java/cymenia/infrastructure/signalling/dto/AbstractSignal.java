package cymenia.infrastructure.signalling.dto;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;

public abstract class AbstractSignal extends InfrastructureObject implements ISignal {
	private int type;

	protected AbstractSignal(Integer id, String name, RelativePosition position, int type) {
		super(id, name, position);
		this.type = type;
	}

	public static AbstractSignal createSignal(Integer id, RelativePosition position, int type) {
		return new AbstractSignal(id, null, position, type) {
		};
	}

	public int getType() {
		return type;
	}
}
