package cymenia.simulation.runingdynamics.sections;

import java.util.ArrayList;
import java.util.List;

import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * Runs at the train's constant acceleration or deceleration in steps of one second, the last one
 * shorter. Each curve begins with a zero-length, zero-duration point at the start velocity.
 */
public class CharacteristicSectionCalculator {

	public static List<DiscretePoint> calculateAccelerationCurve(Velocity v0, Velocity vMax, SimpleTrain train) {
		return curve(v0.getMeterPerSecond(), vMax.getMeterPerSecond(), train.getAcceleration());
	}

	public static List<DiscretePoint> calculateBrakingCurve(Velocity v0, Velocity v1, SimpleTrain train) {
		return curve(v0.getMeterPerSecond(), v1.getMeterPerSecond(), -train.getDeceleration());
	}

	private static List<DiscretePoint> curve(double v, double target, double acceleration) {
		List<DiscretePoint> points = new ArrayList<DiscretePoint>();
		points.add(new DiscretePoint(Length.fromMeter(0), Velocity.fromMeterPerSecond(v), Duration.fromSecond(0)));
		while ((target - v) * acceleration > 1e-9) {
			double second = Math.min(1, (target - v) / acceleration);
			double next = v + acceleration * second;
			points.add(new DiscretePoint(Length.fromMeter((v + next) / 2 * second), Velocity.fromMeterPerSecond(next),
					Duration.fromSecond(second)));
			v = next;
		}
		return points;
	}
}
