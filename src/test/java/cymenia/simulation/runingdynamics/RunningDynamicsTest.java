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
import cymenia.infrastructure.element.dto.Link;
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
	private static final SimpleTrain TRAIN = SimpleTrain.create(Length.fromMeter(200), Velocity.fromKilometerPerHour(160), 0.3, 0.5);
	private final InMemoryInfrastructureService network = parse("example/network");

	private static Length m(double meter) {
		return Length.fromMeter(meter);
	}

	private Link link(String element) {
		return element(network, element).findLink(0, 1);
	}

	@Test
	public void curvesRunAtConstantRateInSecondSteps() {
		List<DiscretePoint> up = CharacteristicSectionCalculator.calculateAccelerationCurve(
				Velocity.fromMeterPerSecond(0), Velocity.fromMeterPerSecond(10), TRAIN);
		assertEquals(35, up.size());
		assertEquals(10 / 0.3, DiscretePoint.getTotalDuration(up).getSecond(), 1e-9);
		assertEquals(10, up.get(34).getVelocity().getMeterPerSecond(), 1e-9);
		List<DiscretePoint> down = CharacteristicSectionCalculator.calculateBrakingCurve(
				Velocity.fromMeterPerSecond(20), Velocity.fromMeterPerSecond(0), TRAIN);
		assertEquals(40, DiscretePoint.getTotalDuration(down).getSecond(), 1e-9);
		double meters = 0;
		for (DiscretePoint point : down) {
			meters += point.getLength().getMeter();
		}
		assertEquals(400, meters, 1e-9);
		List<DiscretePoint> flat = CharacteristicSectionCalculator.calculateAccelerationCurve(
				Velocity.fromMeterPerSecond(5), Velocity.fromMeterPerSecond(5), TRAIN);
		assertEquals(1, flat.size());
		assertTrue(DiscretePoint.getTotalDuration(flat).isZero());
	}

	@Test
	public void courseRespectsLimitsAndStopsAtPathEnd() {
		// L2 runs 1500 m at 120 km/h, then 500 m at 60 km/h; the head starts 100 m in.
		LinkPath path = LinkPath.create(List.of(LinkEdge.create(link("L2"), m(0), m(2000))));
		TrainDynamics start = new TrainDynamics(Time.fromSecond(100), RelativePosition.create(link("L2"), m(100)),
				Velocity.fromMeterPerSecond(0));
		Course course = Utilities.getCalculator(TRAIN, null, 2).buildCourse(start, path, 1, null);
		assertSame(start, course.getDynamics(m(0), false));
		assertTrue(course.getDynamics(m(1450), false).getVelocity().getKilometerPerHour() <= 60 + 1e-6);
		TrainDynamics end = course.getDynamics(m(1900), true);
		assertEquals(RelativePosition.create(link("L2"), m(2000)), end.getHeadPosition());
		assertEquals(0, end.getVelocity().getMeterPerSecond(), 1e-9);
		assertNull(course.getDynamics(m(1901), true));

		// accelerating at 0.3 from rest to 60 m in: v = 6 m/s after 20 s
		TrainDynamics at60 = course.getDynamics(m(60), false);
		assertEquals(6, at60.getVelocity().getMeterPerSecond(), 1e-6);
		assertEquals(120, at60.getTime().getTotalMilliSecond() / 1000, 1e-6);
		assertEquals(RelativePosition.create(link("L2"), m(160)), course.getDynamics(Time.fromSecond(120)).getHeadPosition());
		assertSame(start, course.getDynamics(Time.fromSecond(50)));
		assertNull(course.getDynamics(end.getTime().add(cymenia.units.Duration.fromSecond(1))));
		assertEquals(at60.getTime().toString(), course.getDynamicsByPosition(RelativePosition.create(link("L2"), m(160)), false).getTime().toString());
		assertNull(course.getDynamicsByPosition(RelativePosition.create(link("L2"), m(50)), false));

		// braking at 0.5 from the peak reaches 60 km/h at 1500 m: 2 * 0.3 x = (60 / 3.6)^2 + 2 * 0.5 (1400 - x)
		TrainDynamics peak = course.getLastStatusWithHighestVelocity();
		double x = (Math.pow(60 / 3.6, 2) + 1400) / 1.6;
		assertEquals(Math.sqrt(2 * 0.3 * x), peak.getVelocity().getMeterPerSecond(), 0.1);
		assertEquals(100 + x, peak.getHeadPosition().getDistance().getMeter(), 2);
	}

	@Test
	public void movementAuthorityExtendsDiscardsAndMeasures() {
		MovementAuthority ma = MovementAuthority.create(Time.fromSecond(0), Time.fromSecond(5),
				LinkPath.create(List.of(LinkEdge.create(link("L1"), m(0), m(2000)))));
		ma.extend(LinkPath.create(List.of(LinkEdge.create(link("S1"), m(0), m(50)))), Time.fromSecond(9));
		assertEquals(Time.fromSecond(9).toString(), ma.getLastGrantTime().toString());
		assertEquals(RelativePosition.create(link("S1"), m(50)), ma.getEndPosition());
		ma.discardPath(LinkPath.create(List.of(LinkEdge.create(link("L1"), m(0), m(500)))));
		assertEquals(m(1550), ma.getMAPath().getLength());
		RelativePosition onSwitch = RelativePosition.create(link("S1"), m(20));
		assertEquals(m(1520), ma.findFirstDistance(onSwitch, null));
		assertEquals(m(1520), ma.findFirstDistance(onSwitch, RelativePosition.create(link("L1"), m(1000))));
		assertNull(ma.findFirstDistance(RelativePosition.create(link("L1"), m(100)), null));
	}
}
