/*
 * A point on the track given as a link and a distance along that link from its from-port.
 */
package cymenia.infrastructure.element.dto;

import cymenia.units.Length;

public class RelativePosition {
	private Link link;
	private Length distance;

	private RelativePosition(Link link, Length distance) {
		this.link = link;
		this.distance = distance;
	}

	public static RelativePosition create(Link link, Length distance) {
		return new RelativePosition(link, distance);
	}

	public Link getLink() {
		return link;
	}

	public Length getDistance() {
		return distance;
	}

	public InfrastructureElement getInfrastructureElement() {
		return link.getInfrastructureElement();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RelativePosition)) {
			return false;
		}
		RelativePosition p = (RelativePosition) obj;
		// Links compare by identity, while distances use Length.equals.
		return link == p.link && distance.equals(p.distance);
	}

	@Override
	public int hashCode() {
		// Hashes on the link alone, which agrees with equals because equal positions share a link.
		return link.hashCode();
	}
}
