/*
 * A speed stored in metres per second. Kilometres per hour are divided by 3.6 on the way in and
 * multiplied on the way out, so 72 km/h is 20 m/s.
 */
package cymenia.units;

import java.io.Serializable;

public class Velocity implements Serializable {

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
}
