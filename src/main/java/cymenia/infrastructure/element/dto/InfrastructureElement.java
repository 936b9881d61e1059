/*
 * Builds the track model of one element. The constructor creates the numbered ports for the
 * element's type and, for each connected port pair, one link in each direction, with the two links
 * set as each other's reverse. Ports of different elements are joined through setNeighbour, which
 * sets both sides, so a link's to-port can lead on to the next element's from-port. createElement
 * returns a Track for type 1 and the base class for other types.
 */
package cymenia.infrastructure.element.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.dto.Station;
import cymenia.units.Coordinate;

/**
 * A track (type 1), switch (type 2) or crossing (type 3) with its numbered ports and the links
 * between them. Each link has its reverse link.
 */
public class InfrastructureElement {
	private String name;
	private String description;
	private Station station;
	private Coordinate centreCoordinate;
	private List<Port> ports = new ArrayList<Port>();
	private List<Link> links = new ArrayList<Link>();

	protected InfrastructureElement(int type, Integer id, String name, String description, Station station) {
		this.name = name;
		this.description = description;
		this.station = station;
		// track: 0-1; switch: 0-1 and 0-2; crossing: 0-2 and 1-3
		int[][] pairs = type == 1 ? new int[][] {{0, 1}} : type == 2 ? new int[][] {{0, 1}, {0, 2}} : new int[][] {{0, 2}, {1, 3}};
		// Port count is type + 1 for a track (2 ports) and a switch (3 ports), and 4 for a
		// crossing, matching the highest port number used in pairs.
		for (int i = 0; i < (type == 3 ? 4 : type + 1); i++) {
			ports.add(new Port(i, this));
		}
		for (int[] pair : pairs) {
			// Each forward link is stored just before its reverse, so a switch's list is 0-1, 1-0,
			// 0-2, 2-0.
			Link link = new Link(ports.get(pair[0]), ports.get(pair[1]), this);
			Link reverse = new Link(ports.get(pair[1]), ports.get(pair[0]), this);
			link.setReverse(reverse);
			reverse.setReverse(link);
			links.add(link);
			links.add(reverse);
		}
	}

	public static InfrastructureElement createElement(int type, Integer id, String name, String description, Station station) {
		return type == 1 ? new Track(id, name, description, station) : new InfrastructureElement(type, id, name, description, station);
	}

	public String getName() {
		return name;
	}

	public Station getStation() {
		return station;
	}

	public List<Port> getPorts() {
		return ports;
	}

	public List<Link> getLinks() {
		return links;
	}

	public Port findPort(int number) {
		return ports.get(number);
	}

	/**
	 * Linear scan by port numbers in the given direction; returns null when no such link exists,
	 * e.g. 1-2 on a switch.
	 */
	public Link findLink(int fromPort, int toPort) {
		for (Link link : links) {
			if (link.getFromPort().getNumber() == fromPort && link.getToPort().getNumber() == toPort) {
				return link;
			}
		}
		return null;
	}

	public void setCentreCoordinate(Coordinate centreCoordinate) {
		this.centreCoordinate = centreCoordinate;
	}

	/**
	 * Joins both ports so traversal works from either element's side.
	 */
	public void setNeighbour(int portNumber, Port neighbour) {
		Port port = findPort(portNumber);
		port.setNeighbour(neighbour);
		neighbour.setNeighbour(port);
	}
}
