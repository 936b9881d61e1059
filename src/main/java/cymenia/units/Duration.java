/*
 * A span of time in milliseconds as a double, possibly negative, as Time.since can return. isZero
 * compares exactly, so 0.001 ms is not zero, and toString prints seconds to one decimal place with
 * a dot, e.g. 1500 ms as "1.5 s".
 */
package cymenia.units;

import java.io.Serializable;

public class Duration implements Serializable {

	private static final long serialVersionUID = 1L;
	private double milliSecond;

	private Duration(double milliSecond) {
		this.milliSecond = milliSecond;
	}

	public static Duration fromMilliSecond(double milliSecond) {
		return new Duration(milliSecond);
	}

	public static Duration fromSecond(double second) {
		return new Duration(second * 1000);
	}

	public static Duration add(Duration a, Duration b) {
		return new Duration(a.milliSecond + b.milliSecond);
	}

	public double getTotalMilliSecond() {
		return milliSecond;
	}

	public double getSecond() {
		return milliSecond / 1000;
	}

	public boolean isZero() {
		return milliSecond == 0;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.US, "%.1f s", getSecond());
	}
}
