/*
 * An x/y pair with value equality. equals uses Double.compare, so NaN equals NaN and 0.0 differs
 * from -0.0, which matches a hashCode built from Double.hashCode.
 */
package cymenia.units;

import java.io.Serializable;

public class Coordinate implements Serializable {

	private static final long serialVersionUID = 1L;
	private double x;
	private double y;

	private Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static Coordinate fromXY(double x, double y) {
		return new Coordinate(x, y);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Coordinate)) {
			return false;
		}
		Coordinate c = (Coordinate) obj;
		return Double.compare(x, c.x) == 0 && Double.compare(y, c.y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
