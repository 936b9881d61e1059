package cymenia.units;

import java.io.Serializable;

/**
 * Stores a velocity in metres per second only; km/h is converted on each call.
 */
public class Velocity implements Serializable, Comparable<Velocity> {

	private static final long serialVersionUID = 1L;
	private double meterPerSecond;

	private Velocity(double meterPerSecond) {
		this.meterPerSecond = meterPerSecond;
	}

	public static Velocity fromKilometerPerHour(double kilometerPerHour) {
		return new Velocity(kilometerPerHour / 3.6);
	}

	public static Velocity fromMeterPerSecond(double meterPerSecond) {
		return new Velocity(meterPerSecond);
	}

	public double getKilometerPerHour() {
		return this.meterPerSecond * 3.6;
	}

	public double getMeterPerSecond() {
		return this.meterPerSecond;
	}

	@Override
	public int compareTo(Velocity o) {
		return Double.compare(this.meterPerSecond, o.meterPerSecond);
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.US, "%.1f km/h", getKilometerPerHour());
	}
}
