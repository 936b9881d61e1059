/*
 * One train's data in a radio message: two ids, an x/y pair kept as a two-element array, a
 * velocity and a direction that the tests set to 1 or -1. getCoordinates returns that array
 * itself.
 */
package messages;

public class TrainMetaT {
	private int trainID;
	private int tripID;
	private double[] coordinates;
	private double velocity;
	private int direction;

	public TrainMetaT(int trainID, int tripID, double x, double y, double velocity, int direction) {
		this.trainID = trainID;
		this.tripID = tripID;
		this.coordinates = new double[] {x, y};
		this.velocity = velocity;
		this.direction = direction;
	}

	public int getTrainID() {
		return trainID;
	}

	public int getTripID() {
		return tripID;
	}

	public double[] getCoordinates() {
		return coordinates;
	}

	public double getVelocity() {
		return velocity;
	}

	public int getDirection() {
		return direction;
	}
}
