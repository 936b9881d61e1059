/*
 * A geometry whose length and maximum velocity are fixed at construction; Link sums and scans
 * these to get its length and speed limits.
 */
package cymenia.infrastructure.element.geometry.dto;

import cymenia.units.Length;
import cymenia.units.Velocity;

public class SimpleGeometry implements IGeometry {
	private Length length;
	private Velocity maxVelocity;

	public SimpleGeometry(Length length, Velocity maxVelocity) {
		this.length = length;
		this.maxVelocity = maxVelocity;
	}

	@Override
	public Length getLength() {
		return length;
	}

	@Override
	public Velocity getMaxVelocity() {
		return maxVelocity;
	}
}
