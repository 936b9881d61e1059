package cymenia.infrastructure.atp.dto;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.units.Length;
import cymenia.units.Time;

public class MovementAuthority {
	private Time requestTime;
	private Time lastGrantTime;
	private LinkPath path = LinkPath.create();

	private MovementAuthority(Time requestTime, Time grantTime, LinkPath path) {
		this.requestTime = requestTime;
		this.lastGrantTime = grantTime;
		this.path.append(path);
	}

	public static MovementAuthority create(Time requestTime, Time grantTime, LinkPath path) {
		return new MovementAuthority(requestTime, grantTime, path);
	}

	public void extend(LinkPath newPath, Time grantTime) {
		path.append(newPath);
		lastGrantTime = grantTime;
	}

	public Time getLastGrantTime() {
		return lastGrantTime;
	}

	public LinkPath getMAPath() {
		return path;
	}

	public RelativePosition getEndPosition() {
		return path.getEndPosition();
	}

	public LinkPath getPartialPath(RelativePosition start) {
		return path.getPartialPath(start);
	}

	/**
	 * The MA then starts at the end of the discarded path.
	 */
	public void discardPath(LinkPath discarded) {
		if (path.include(discarded.getEndPosition())) {
			path = path.getPartialPath(discarded.getEndPosition());
		}
	}

	/**
	 * The distance from the MA start of the first place of the position at or after from; from
	 * null searches from the start.
	 */
	public Length findFirstDistance(RelativePosition position, RelativePosition from) {
		if (from == null) {
			return path.findDistance(position);
		}
		Length offset = path.findDistance(from);
		Length distance = path.getPartialPath(from).findDistance(position);
		return offset == null || distance == null ? null : offset.add(distance);
	}
}
