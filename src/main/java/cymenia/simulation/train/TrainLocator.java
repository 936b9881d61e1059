/*
 * Keeps a train's current dynamics and its whole course as discrete points, beginning at the
 * status given to start. updateCourse splices each new course onto the part already run.
 * getCourseInMA wraps the points over the train's full path on every call, and
 * updateTrainDynamicsByTime reads that course at a given time. start has to come first, because
 * the course methods use the initial status.
 */
package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.simulation.runingdynamics.Course;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.simulation.runingdynamics.Utilities;
import cymenia.simulation.runingdynamics.sections.DiscretePoint;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;

public class TrainLocator {
	private AbstractTrainSimulator train;
	private TrainDynamics dynamics;
	private TrainDynamics initialStatus;
	private List<DiscretePoint> wholeCoursePoints = new ArrayList<DiscretePoint>();

	TrainLocator(AbstractTrainSimulator train) {
		this.train = train;
	}

	void start(TrainDynamics status) {
		initialStatus = status;
		dynamics = status;
	}

	public TrainDynamics getDynamics() {
		return dynamics;
	}

	void setDynamics(TrainDynamics dynamics) {
		this.dynamics = dynamics;
	}

	public TrainDynamics getInitialStatus() {
		return initialStatus;
	}

	public List<DiscretePoint> getWholeCoursePoints() {
		return wholeCoursePoints;
	}

	/**
	 * A new calculator is made on every call from the train definition and the trip section.
	 */
	public Course calculateCourseFromHead(TrainDynamics status, MovementAuthority ma, int targetOPIndex, Duration delay) {
		return Utilities.getCalculator(train.getTrainDefinition(), train.getTripSection(), 2)
				.buildCourse(status, ma.getMAPath(), targetOPIndex, delay);
	}

	/**
	 * The whole course becomes what was run up to the new course's start, any standstill included,
	 * then the new course.
	 */
	public void updateCourse(Course course, Length headDistance, Length totalGrantedLength, LinkPath maPath, boolean replace) {
		// Points after the new course's start time are dropped, so the new course replaces any
		// later part of the old one.
		List<DiscretePoint> points = getCourseInMA().getPointsUntil(course.getInitialStatus().getTime());
		points.addAll(course.getPoints());
		wholeCoursePoints = points;
	}

	public Course getCourseInMA() {
		return Course.getInstance(wholeCoursePoints, train.getFullPath(), initialStatus);
	}

	/**
	 * On the course at that time; after its end, standing at its end.
	 */
	public void updateTrainDynamicsByTime(Time time) {
		Course course = getCourseInMA();
		dynamics = course.getDynamics(time);
		// A null result marks a time past the course end. The requested time is then paired with
		// the end status's head position and velocity.
		if (dynamics == null) {
			TrainDynamics end = course.getEndStatus();
			dynamics = new TrainDynamics(time, end.getHeadPosition(), end.getVelocity());
		}
	}
}
