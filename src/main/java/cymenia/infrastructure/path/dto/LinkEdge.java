/*
 * A section of one link between two distances from its from-port, the unit a LinkPath is made of.
 */
package cymenia.infrastructure.path.dto;

import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.utilities.GraphObject;
import cymenia.units.Length;

public class LinkEdge implements GraphObject {
	private Integer persistedId;
	private Link link;
	private Length startLength;
	private Length endLength;

	private LinkEdge(Link link, Length startLength, Length endLength) {
		this.link = link;
		this.startLength = startLength;
		this.endLength = endLength;
	}

	public static LinkEdge create(Link link, Length startLength, Length endLength) {
		return new LinkEdge(link, startLength, endLength);
	}

	public Link getLink() {
		return link;
	}

	public Length getStartLength() {
		return startLength;
	}

	public Length getEndLength() {
		return endLength;
	}

	public Length getLength() {
		// For example, start 20 m and end 75 m give 55 m.
		return endLength.substract(startLength);
	}

	public void setPersistedId(int persistedId) {
		this.persistedId = persistedId;
	}

	public boolean isDirectConnectedTo(LinkEdge other) {
		// True when this edge's link leads into the other's: the port this link arrives at is
		// joined as neighbour to the port the other link leaves from. The edges' distances play no
		// part.
		return link.getToPort().getNeighbour() == other.link.getFromPort();
	}
}
