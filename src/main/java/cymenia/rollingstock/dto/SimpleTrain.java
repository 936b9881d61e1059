/*
 * Holds a train's physical parameters, fixed at creation, plus a mutable status that starts at
 * RUNNING. setStatus accepts any value, and wakeUp sets it back to RUNNING.
 */
package cymenia.rollingstock.dto;

import cymenia.units.Length;
import cymenia.units.Velocity;

public class SimpleTrain {
	public static final int RUNNING = 1;
	public static final int TERMINATED = 3;
	private Length length;
	private Velocity maxVelocity;
	/**
	 * Acceleration and deceleration enter the course calculator as m/s² in v² = v0² + 2·a·dx; for
	 * example, 0.5 over 10 m from rest gives about 3.16 m/s.
	 */
	private double acceleration;
	private double deceleration;
	private int status = RUNNING;

	private SimpleTrain(Length length, Velocity maxVelocity, double acceleration, double deceleration) {
		this.length = length;
		this.maxVelocity = maxVelocity;
		this.acceleration = acceleration;
		this.deceleration = deceleration;
	}

	public static SimpleTrain create(Length length, Velocity maxVelocity, double acceleration, double deceleration) {
		return new SimpleTrain(length, maxVelocity, acceleration, deceleration);
	}

	public Length getLength() {
		return length;
	}

	public Velocity getMaxVelocity() {
		return maxVelocity;
	}

	public double getAcceleration() {
		return acceleration;
	}

	public double getDeceleration() {
		return deceleration;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void wakeUp() {
		status = RUNNING;
	}
}
