package cymenia.simulation.runingdynamics;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.runingdynamics.sections.DiscretePoint;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * The course calculator: the fastest run of the train from its head to the end of a path, where it
 * stops.
 */
public class Utilities {
	private SimpleTrain train;
	private double stepMeter;

	private Utilities(SimpleTrain train, double stepMeter) {
		this.train = train;
		this.stepMeter = stepMeter;
	}

	public static Utilities getCalculator(SimpleTrain train, TripSection tripSection, double stepMeter) {
		return new Utilities(train, stepMeter);
	}

	/**
	 * On a grid of at most stepMeter, the velocity is limited by the train's maximum and each link's
	 * speed limit on both ends of a cell; a forward pass accelerates, a backward pass brakes to the
	 * stop at the path end. The fastest run does not depend on targetOPIndex or delay.
	 */
	public Course buildCourse(TrainDynamics dynamics, LinkPath path, int targetOPIndex, Duration delay) {
		double start = path.findDistance(dynamics.getHeadPosition()).getMeter();
		double rest = path.getLength().getMeter() - start;
		int n = rest < 1e-6 ? 0 : Math.max(2, (int) Math.ceil(rest / stepMeter - 1e-9));
		double dx = n == 0 ? 0 : rest / n;
		double[] cell = new double[n];
		for (int k = 0; k < n; k++) {
			cell[k] = Math.min(limit(path, start + k * dx), limit(path, start + (k + 1) * dx));
		}
		double[] v = new double[n + 1];
		v[0] = dynamics.getVelocity().getMeterPerSecond();
		for (int k = 1; k <= n; k++) {
			double nodeLimit = k < n ? Math.min(cell[k - 1], cell[k]) : 0;
			v[k] = Math.min(nodeLimit, Math.sqrt(v[k - 1] * v[k - 1] + 2 * train.getAcceleration() * dx));
		}
		for (int k = n - 1; k > 0; k--) {
			v[k] = Math.min(v[k], Math.sqrt(v[k + 1] * v[k + 1] + 2 * train.getDeceleration() * dx));
		}
		List<DiscretePoint> points = new ArrayList<DiscretePoint>();
		for (int k = 1; k <= n; k++) {
			points.add(new DiscretePoint(Length.fromMeter(dx), Velocity.fromMeterPerSecond(v[k]),
					Duration.fromSecond(2 * dx / (v[k - 1] + v[k]))));
		}
		return Course.getInstance(points, path, dynamics);
	}

	private double limit(LinkPath path, double distance) {
		RelativePosition position = path.getPosition(Length.fromMeter(distance));
		return Math.min(train.getMaxVelocity().getMeterPerSecond(),
				position.getLink().getMaxVelocity(position.getDistance()).getMeterPerSecond());
	}
}
