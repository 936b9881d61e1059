/*
 * An instant in milliseconds, ordered by value. add, subtract and since return new objects and
 * leave this one unchanged.
 */
package cymenia.units;

import java.io.Serializable;

public class Time implements Serializable, Comparable<Time> {

	private static final long serialVersionUID = 1L;
	private double milliSecond;

	private Time(double milliSecond) {
		this.milliSecond = milliSecond;
	}

	public static Time getInstance(Time time) {
		return new Time(time.milliSecond);
	}

	public static Time fromSecond(double second) {
		return new Time(second * 1000);
	}

	public static Time fromMilliSecond(double milliSecond) {
		return new Time(milliSecond);
	}

	public double getTotalMilliSecond() {
		return milliSecond;
	}

	public Time add(Duration duration) {
		return new Time(milliSecond + duration.getTotalMilliSecond());
	}

	public Time subtract(Duration duration) {
		return new Time(milliSecond - duration.getTotalMilliSecond());
	}

	public Duration since(Time earlier) {
		return Duration.fromMilliSecond(milliSecond - earlier.milliSecond);
	}

	@Override
	public int compareTo(Time o) {
		return Double.compare(milliSecond, o.milliSecond);
	}

	@Override
	public String toString() {
		// Rounds to whole seconds and never wraps the hours: 3,725,400 ms gives 01:02:05 and
		// 90,000 s gives 25:00:00, and a negative time gets a leading minus.
		long second = Math.round(Math.abs(milliSecond) / 1000);
		return String.format("%s%02d:%02d:%02d", milliSecond < 0 ? "-" : "", second / 3600, second / 60 % 60, second % 60);
	}
}
