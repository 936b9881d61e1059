/*
 * Tests the running-dynamics layer on the parsed example network: the discrete acceleration and
 * braking curves of one train, a course built along link L2, and how a movement authority is
 * extended, cut and measured. Every position and path comes from the helpers below, so all offsets
 * are meters along the link that element(network, name).findLink(0, 1) returns.
 */
package cymenia.simulation.runingdynamics;

import static cymenia.parser.coremodel.infrastructure.InfrastructureParserTest.element;
import static cymenia.parser.coremodel.infrastructure.InfrastructureParserTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.InMemoryInfrastructureService;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.runingdynamics.sections.CharacteristicSectionCalculator;
import cymenia.simulation.runingdynamics.sections.DiscretePoint;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

public class RunningDynamicsTest {
	/**
	 * The arithmetic in the tests treats 0.3 as the acceleration and 0.5 as the braking rate, both
	 * in m/s².
	 */
	private static final SimpleTrain TRAIN = SimpleTrain.create(Length.fromMeter(200), Velocity.fromKilometerPerHour(160), 0.3, 0.5);
	/**
	 * JUnit 4 makes a new instance for each test method, so each test parses its own network.
	 */
	private final InMemoryInfrastructureService network = parse("example/network");

	private RelativePosition at(String element, double meter) {
		return RelativePosition.create(element(network, element).findLink(0, 1), Length.fromMeter(meter));
	}

	private LinkPath path(String element, double end) {
		// A one-edge path on the named element's link that covers meters 0 to end.
		return LinkPath.create(List.of(LinkEdge.create(at(element, 0).getLink(), Length.fromMeter(0), Length.fromMeter(end))));
	}

	private static Velocity ms(double meterPerSecond) {
		return Velocity.fromMeterPerSecond(meterPerSecond);
	}

	@Test
	public void curvesRunAtConstantRateInSecondSteps() {
		List<DiscretePoint> up = CharacteristicSectionCalculator.calculateAccelerationCurve(ms(0), ms(10), TRAIN);
		// From 0 to 10 m/s at 0.3 m/s² takes 33.33 s, which gives points at 0, 1, … 33 s plus the
		// end point: 35 points.
		assertEquals(35, up.size());
		assertEquals(10 / 0.3, DiscretePoint.getTotalDuration(up).getSecond(), 1e-9);
		List<DiscretePoint> down = CharacteristicSectionCalculator.calculateBrakingCurve(ms(20), ms(0), TRAIN);
		assertEquals(40, DiscretePoint.getTotalDuration(down).getSecond(), 1e-9);
		// From 20 m/s down to 0 at 0.5 m/s² takes exactly 40 s, so the points run from index 0 to
		// 40 and the last one is at rest.
		assertEquals(0, down.get(40).getVelocity().getMeterPerSecond(), 1e-9);
		// Equal start and target velocity leave only the starting point.
		assertEquals(1, CharacteristicSectionCalculator.calculateAccelerationCurve(ms(5), ms(5), TRAIN).size());
	}

	@Test
	public void courseRespectsLimitsAndStopsAtPathEnd() {
		// L2 runs 1500 m at 120 km/h, then 500 m at 60 km/h; the head starts 100 m in
		TrainDynamics start = new TrainDynamics(Time.fromSecond(100), at("L2", 100), ms(0));
		Course course = Utilities.getCalculator(TRAIN, null, 2).buildCourse(start, path("L2", 2000), 1, null);
		// Distances are measured from the start, so distance 0 returns the start object itself.
		assertSame(start, course.getDynamics(Length.fromMeter(0), false));
		// 1450 m past the start puts the head at 1550 m, inside the 60 km/h part.
		assertTrue(course.getDynamics(Length.fromMeter(1450), false).getVelocity().getKilometerPerHour() <= 60 + 1e-6);
		TrainDynamics end = course.getDynamics(Length.fromMeter(1900), true);
		assertEquals(at("L2", 2000), end.getHeadPosition());
		assertEquals(0, end.getVelocity().getMeterPerSecond(), 1e-9);
		// The whole run from 100 m to 2000 m is 1900 m, so 1901 m lies past the end.
		assertNull(course.getDynamics(Length.fromMeter(1901), true));

		// from rest at 0.3 m/s², 60 m take 20 s and give 6 m/s
		TrainDynamics at60 = course.getDynamicsByPosition(at("L2", 160), false);
		// v² = 2 · 0.3 · 60 = 36 gives 6 m/s, reached after 6 / 0.3 = 20 s; with the 100 s start
		// that is 120000 ms.
		assertEquals(6, at60.getVelocity().getMeterPerSecond(), 1e-6);
		assertEquals(120000, at60.getTime().getTotalMilliSecond(), 1e-3);
		assertEquals(at("L2", 160), course.getDynamics(Time.fromSecond(120)).getHeadPosition());
		// A time before the 100 s start returns the start object.
		assertSame(start, course.getDynamics(Time.fromSecond(50)));
		assertNull(course.getDynamics(Time.fromMilliSecond(end.getTime().getTotalMilliSecond() + 1)));
		// 50 m lies behind the head's starting point at 100 m.
		assertNull(course.getDynamicsByPosition(at("L2", 50), false));

		// braking at 0.5 from the peak reaches 60 km/h at 1500 m: 2 * 0.3 x = (60 / 3.6)^2 + 2 * 0.5 (1400 - x)
		TrainDynamics peak = course.getLastStatusWithHighestVelocity();
		// 1.6 x = 277.78 + 1400 gives x ≈ 1048.6 m, so the peak is about 25.08 m/s (below 120
		// km/h), with the head near 1148.6 m.
		double x = (Math.pow(60 / 3.6, 2) + 1400) / 1.6;
		assertEquals(Math.sqrt(2 * 0.3 * x), peak.getVelocity().getMeterPerSecond(), 0.1);
		assertEquals(100 + x, peak.getHeadPosition().getDistance().getMeter(), 2);
	}

	@Test
	public void movementAuthorityExtendsDiscardsAndMeasures() {
		MovementAuthority ma = MovementAuthority.create(Time.fromSecond(0), Time.fromSecond(5), path("L1", 2000));
		ma.extend(path("S1", 50), Time.fromSecond(9));
		assertEquals(9000, ma.getLastGrantTime().getTotalMilliSecond(), 0);
		// The extension at 9 s moves both the last grant time and the end onto S1.
		assertEquals(at("S1", 50), ma.getEndPosition());
		ma.discardPath(path("L1", 500));
		// Cutting L1's first 500 m leaves 1500 m of L1 plus 50 m of S1.
		assertEquals(Length.fromMeter(1550), ma.getMAPath().getLength());
		// S1 at 20 m lies 1500 + 20 m past the new start at L1 500 m.
		assertEquals(Length.fromMeter(1520), ma.findFirstDistance(at("S1", 20), null));
		assertEquals(Length.fromMeter(1520), ma.findFirstDistance(at("S1", 20), at("L1", 1000)));
		// L1 at 100 m falls inside the part that was discarded.
		assertNull(ma.findFirstDistance(at("L1", 100), null));
	}
}
