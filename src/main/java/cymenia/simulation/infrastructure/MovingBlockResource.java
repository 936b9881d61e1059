/*
 * Resource whose extent is exactly a granted path; InfrastructureSimulator wraps each granted path
 * in one before handing it to the train.
 */
package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.dto.LinkPath;

public class MovingBlockResource implements IInfrastructureResource {
	private LinkPath path;

	private MovingBlockResource(LinkPath path) {
		this.path = path;
	}

	public static MovingBlockResource create(LinkPath path) {
		return new MovingBlockResource(path);
	}

	@Override
	public LinkPath getPath() {
		return path;
	}
}
