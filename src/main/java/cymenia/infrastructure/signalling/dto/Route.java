/*
 * Ties a path to the signals at its start and end and to the train protection system it uses; all
 * values are set once through create and only read afterwards.
 */
package cymenia.infrastructure.signalling.dto;

import cymenia.atp.ATPSystem;
import cymenia.infrastructure.path.dto.LinkPath;

public class Route {
	private ISignal startSignal;
	private ISignal endSignal;
	private LinkPath path;
	private ATPSystem atpSystem;

	private Route(ISignal startSignal, ISignal endSignal, LinkPath path, ATPSystem atpSystem) {
		this.startSignal = startSignal;
		this.endSignal = endSignal;
		this.path = path;
		this.atpSystem = atpSystem;
	}

	public static Route create(ISignal startSignal, ISignal endSignal, LinkPath path, ATPSystem atpSystem) {
		return new Route(startSignal, endSignal, path, atpSystem);
	}

	public ISignal getStartSignal() {
		return startSignal;
	}

	public ISignal getEndSignal() {
		return endSignal;
	}

	public LinkPath getPath() {
		return path;
	}
}
