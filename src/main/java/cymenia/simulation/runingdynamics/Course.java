package cymenia.simulation.runingdynamics;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.simulation.runingdynamics.sections.DiscretePoint;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

/**
 * A run along a path: the head starts at the initial status's position and moves point by point,
 * each point a step at constant acceleration. State i is the end of step i, state 0 the initial
 * status; distances are from the initial head position, times in seconds.
 */
public class Course {
	private static final double EPSILON = 1e-6;
	private List<DiscretePoint> points;
	private LinkPath path;
	private TrainDynamics initialStatus;
	private double startDistance;
	private double[] distance;
	private double[] second;
	private double[] velocity;

	private Course(List<DiscretePoint> points, LinkPath path, TrainDynamics initialStatus) {
		this.points = points;
		this.path = path;
		this.initialStatus = initialStatus;
		this.startDistance = path.findDistance(initialStatus.getHeadPosition()).getMeter();
		int n = points.size();
		distance = new double[n + 1];
		second = new double[n + 1];
		velocity = new double[n + 1];
		second[0] = initialStatus.getTime().getTotalMilliSecond() / 1000;
		velocity[0] = initialStatus.getVelocity().getMeterPerSecond();
		for (int i = 1; i <= n; i++) {
			DiscretePoint point = points.get(i - 1);
			distance[i] = distance[i - 1] + point.getLength().getMeter();
			second[i] = second[i - 1] + point.getDuration().getSecond();
			velocity[i] = point.getVelocity().getMeterPerSecond();
		}
	}

	public static Course getInstance(List<DiscretePoint> points, LinkPath path, TrainDynamics initialStatus) {
		return new Course(points, path, initialStatus);
	}

	public TrainDynamics getInitialStatus() {
		return initialStatus;
	}

	public List<DiscretePoint> getPoints() {
		return points;
	}

	public TrainDynamics getEndStatus() {
		return status(points.size());
	}

	/**
	 * The dynamics where the head is that far from its start; where the train stands still there,
	 * the end of the standstill when latest, else its beginning. Null off the course.
	 */
	public TrainDynamics getDynamics(Length distanceFromStart, boolean latest) {
		double d = distanceFromStart.getMeter();
		int n = points.size();
		if (d < -EPSILON || d > distance[n] + EPSILON) {
			return null;
		}
		for (int k = 1; k <= n; k++) {
			int j = latest ? n + 1 - k : k;
			if (latest ? distance[j - 1] <= d + EPSILON : distance[j] >= d - EPSILON) {
				if (latest ? d >= distance[j] - EPSILON : d <= distance[j - 1] + EPSILON) {
					return status(latest ? j : j - 1);
				}
				double a = acceleration(j);
				double x = d - distance[j - 1];
				double v = velocity[j - 1];
				return inStep(j, Math.abs(a) < 1e-9 ? x / v : (Math.sqrt(Math.max(0, v * v + 2 * a * x)) - v) / a);
			}
		}
		return status(0);
	}

	/**
	 * Before the start, the initial status; after the end, null.
	 */
	public TrainDynamics getDynamics(Time time) {
		double s = time.getTotalMilliSecond() / 1000;
		if (s <= second[0]) {
			return initialStatus;
		}
		for (int j = 1; j <= points.size(); j++) {
			if (second[j] >= s - 1e-9) {
				return inStep(j, s - second[j - 1]);
			}
		}
		return null;
	}

	/**
	 * Null when the position is not on the path ahead of the initial head.
	 */
	public TrainDynamics getDynamicsByPosition(RelativePosition position, boolean latest) {
		Length d = path.findDistance(position);
		return d == null ? null : getDynamics(Length.fromMeter(d.getMeter() - startDistance), latest);
	}

	public TrainDynamics getLastStatusWithHighestVelocity() {
		int last = 0;
		for (int i = 0; i < velocity.length; i++) {
			if (velocity[i] >= velocity[last] - 1e-9) {
				last = i;
			}
		}
		return status(last);
	}

	/**
	 * The points run up to that time, the step it falls in cut there; past the end, a standstill
	 * up to it follows.
	 */
	public List<DiscretePoint> getPointsUntil(Time time) {
		double s = time.getTotalMilliSecond() / 1000;
		List<DiscretePoint> until = new ArrayList<DiscretePoint>();
		for (int j = 1; j <= points.size() && second[j - 1] < s; j++) {
			if (second[j] <= s) {
				until.add(points.get(j - 1));
			} else {
				double t = s - second[j - 1];
				until.add(new DiscretePoint(Length.fromMeter(offset(j, t)), Velocity.fromMeterPerSecond(velocity[j - 1]
						+ acceleration(j) * t), Duration.fromSecond(t)));
			}
		}
		double end = second[points.size()];
		if (s > end) {
			until.add(new DiscretePoint(Length.fromMeter(0), Velocity.fromMeterPerSecond(velocity[points.size()]),
					Duration.fromSecond(s - end)));
		}
		return until;
	}

	private double acceleration(int j) {
		double dt = second[j] - second[j - 1];
		return dt > 0 ? (velocity[j] - velocity[j - 1]) / dt : 0;
	}

	private double offset(int j, double t) {
		return Math.min(velocity[j - 1] * t + acceleration(j) * t * t / 2, distance[j] - distance[j - 1]);
	}

	private TrainDynamics inStep(int j, double t) {
		return new TrainDynamics(Time.fromMilliSecond((second[j - 1] + t) * 1000),
				path.getPosition(Length.fromMeter(startDistance + distance[j - 1] + offset(j, t))),
				Velocity.fromMeterPerSecond(velocity[j - 1] + acceleration(j) * t));
	}

	private TrainDynamics status(int i) {
		return i == 0 ? initialStatus : new TrainDynamics(Time.fromMilliSecond(second[i] * 1000),
				path.getPosition(Length.fromMeter(startDistance + distance[i])), Velocity.fromMeterPerSecond(velocity[i]));
	}
}
