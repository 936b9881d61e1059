/*
 * One directed way through an element from one port to another, with its reverse link and a
 * sequence of geometries laid end to end from the from-port. The link's length is the sum of the
 * geometry lengths, and getMaxVelocity finds the geometry covering a distance by accumulating
 * those same lengths.
 */
package cymenia.infrastructure.element.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.geometry.dto.IGeometry;
import cymenia.units.Length;
import cymenia.units.Velocity;

public class Link {
	private Port fromPort;
	private Port toPort;
	private InfrastructureElement element;
	private Link reverse;
	private List<IGeometry> geometries = new ArrayList<IGeometry>();

	Link(Port fromPort, Port toPort, InfrastructureElement element) {
		this.fromPort = fromPort;
		this.toPort = toPort;
		this.element = element;
	}

	public Port getFromPort() {
		return fromPort;
	}

	public Port getToPort() {
		return toPort;
	}

	public InfrastructureElement getInfrastructureElement() {
		return element;
	}

	public Link getReverse() {
		return reverse;
	}

	void setReverse(Link reverse) {
		this.reverse = reverse;
	}

	public List<IGeometry> getGeometries() {
		return geometries;
	}

	public void addGeometry(IGeometry geometry) {
		geometries.add(geometry);
	}

	public void setGeometries(List<IGeometry> geometries) {
		this.geometries = geometries;
	}

	/**
	 * A link with no geometries has length 0 m.
	 */
	public Length getLength() {
		double meter = 0;
		for (IGeometry geometry : geometries) {
			meter += geometry.getLength().getMeter();
		}
		return Length.fromMeter(meter);
	}

	/**
	 * The velocity of the geometry covering that distance from the from-port; past the end, the
	 * last geometry's.
	 */
	public Velocity getMaxVelocity(Length distanceOnLink) {
		double end = 0;
		for (IGeometry geometry : geometries) {
			end += geometry.getLength().getMeter();
			// With geometries of 100 m and 50 m, a distance of 100 m falls in the second, because
			// the test is strictly less than the running end (150 m); a distance of 200 m passes
			// both.
			if (distanceOnLink.getMeter() < end) {
				return geometry.getMaxVelocity();
			}
		}
		// Throws an IndexOutOfBoundsException when the link has no geometries.
		return geometries.get(geometries.size() - 1).getMaxVelocity();
	}
}
