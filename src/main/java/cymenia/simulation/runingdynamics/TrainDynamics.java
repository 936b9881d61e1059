/*
 * Snapshot of a train at one instant: time, head position and velocity. Course builds these from
 * its step arrays, and UpdateLocationEvent takes its schedule time from one.
 */
package cymenia.simulation.runingdynamics;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.units.Time;
import cymenia.units.Velocity;

public class TrainDynamics {
	private Time time;
	private RelativePosition headPosition;
	private Velocity velocity;

	public TrainDynamics(Time time, RelativePosition headPosition, Velocity velocity) {
		this.time = time;
		this.headPosition = headPosition;
		this.velocity = velocity;
	}

	public Time getTime() {
		return time;
	}

	public RelativePosition getHeadPosition() {
		return headPosition;
	}

	public Velocity getVelocity() {
		return velocity;
	}
}
