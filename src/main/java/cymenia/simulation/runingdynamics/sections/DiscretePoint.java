/*
 * Holds one step of a run course: the length covered, the velocity reached and the time taken,
 * which CharacteristicSectionCalculator fills per step rather than as running totals.
 */
package cymenia.simulation.runingdynamics.sections;

import java.util.List;

import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Velocity;

public class DiscretePoint {
	private Length length;
	private Velocity velocity;
	private Duration duration;

	public DiscretePoint(Length length, Velocity velocity, Duration duration) {
		this.length = length;
		this.velocity = velocity;
		this.duration = duration;
	}

	public Length getLength() {
		return length;
	}

	public Velocity getVelocity() {
		return velocity;
	}

	public Duration getDuration() {
		return duration;
	}

	/**
	 * Adds up every point's duration in milliseconds, so an empty list gives zero.
	 */
	public static Duration getTotalDuration(List<DiscretePoint> points) {
		double milliSecond = 0;
		for (DiscretePoint point : points) {
			milliSecond += point.duration.getTotalMilliSecond();
		}
		return Duration.fromMilliSecond(milliSecond);
	}
}
