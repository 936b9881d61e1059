/*
 * A numbered connection point of one element, which can be joined to a port of another element as
 * its neighbour.
 */
package cymenia.infrastructure.element.dto;

import cymenia.units.Coordinate;

public class Port {
	private int number;
	private InfrastructureElement element;
	private Coordinate coordinate;
	private Port neighbour;

	Port(int number, InfrastructureElement element) {
		this.number = number;
		this.element = element;
	}

	public int getNumber() {
		return number;
	}

	public InfrastructureElement getInfrastructureElement() {
		return element;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	public Port getNeighbour() {
		return neighbour;
	}

	/**
	 * Package-private; InfrastructureElement.setNeighbour calls it on both ports so the joining
	 * stays symmetric.
	 */
	void setNeighbour(Port neighbour) {
		this.neighbour = neighbour;
	}
}
