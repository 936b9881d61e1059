/*
 * Parses the example network, and a copy of it with extra rows, and checks the elements,
 * connections, speed limits, signals, routes and station routes. parse and element are also used
 * by InfrastructureSimulatorTest.
 */
package cymenia.parser.coremodel.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.path.dto.StationRoute;
import cymenia.infrastructure.service.InMemoryInfrastructureService;
import cymenia.units.Length;

public class InfrastructureParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static InMemoryInfrastructureService parse(String dir) {
		InMemoryInfrastructureService services = new InMemoryInfrastructureService();
		InfrastructureParser.getInstance(services, dir).parse();
		return services;
	}

	/**
	 * Returns the first element with that name, or null when none matches.
	 */
	public static InfrastructureElement element(InMemoryInfrastructureService services, String name) {
		for (InfrastructureElement element : services.getElements()) {
			if (element.getName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Each station route as its name and its path length rounded to whole metres, e.g. "R1=550",
	 * in service order.
	 */
	private static List<String> routeNames(InMemoryInfrastructureService services) {
		List<String> names = new ArrayList<String>();
		for (StationRoute route : services.getStationRoutes()) {
			names.add(route.getName() + "=" + Math.round(route.getPath().getLength().getMeter()));
		}
		return names;
	}

	@Test
	public void parsesExampleNetwork() {
		InMemoryInfrastructureService services = parse("example/network");
		assertEquals(3, services.getLines().get(0).getStations().size());
		assertEquals(8, services.getElements().size());
		InfrastructureElement l1 = element(services, "L1");
		InfrastructureElement s1 = element(services, "S1");
		// Ports are linked both ways: port 1 of L1 and port 0 of S1 name each other as neighbours.
		assertSame(s1.findPort(0), l1.findPort(1).getNeighbour());
		assertSame(l1.findPort(1), s1.findPort(0).getNeighbour());
		assertEquals(Length.fromMeter(55), s1.findLink(2, 0).getLength());

		Link l2 = element(services, "L2").findLink(0, 1);
		assertEquals(2, l2.getGeometries().size());
		// The limit on L2 changes between 1400 m and 1600 m. The reverse link, measured from its
		// own start, has a different limit at 1600 m.
		assertEquals(120, l2.getMaxVelocity(Length.fromMeter(1400)).getKilometerPerHour(), 1e-9);
		assertEquals(60, l2.getMaxVelocity(Length.fromMeter(1600)).getKilometerPerHour(), 1e-9);
		assertEquals(80, l2.getReverse().getMaxVelocity(Length.fromMeter(1600)).getKilometerPerHour(), 1e-9);

		assertEquals(6, services.getSignals().size());
		assertEquals(3, services.getOperationalPointSignals().size());
		assertEquals(2, services.getRoutes().size());
		assertEquals("SIG_AE", services.getRoutes().get(0).getStartSignal().getName());
		assertEquals("SIG_L1", services.getRoutes().get(0).getEndSignal().getName());
		assertEquals(Length.fromMeter(1010), services.getRoutes().get(0).getPath().getLength());
		assertEquals(Length.fromMeter(990), services.getRoutes().get(1).getPath().getLength());

		// Two BW-BE and two BE-BW station routes are expected, 4500 m and 4510 m each, with
		// suffixes _0 and _1.
		assertEquals(List.of("AW-AE_0=600", "AE-AW_0=600", "BW-BE_0=4500", "BW-BE_1=4510", "BE-BW_0=4500",
				"BE-BW_1=4510", "CW-CE_0=600", "CE-CW_0=600"), routeNames(services));
	}

	@Test
	public void usesStationRouteFileAndSkipsUnknownElements() throws Exception {
		File dir = folder.newFolder();
		// The example files are copied into a temporary folder, so the appended rows never touch
		// the example.
		for (File file : new File("example/network").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		for (String name : List.of("speed_limit.csv", "block_section.csv")) {
			// Both files get rows for an element X that the network lacks, and parsing must skip
			// them.
			Files.writeString(new File(dir, name).toPath(), "X;0;1;0;5;5\nB;S;S;d;X;0;1;0;1\n", StandardOpenOption.APPEND);
		}
		// R1 takes 500 m of L1 and 50 m of S1, with its X row skipped, for 550 m in all; R2 runs
		// 600 m on A1 from port 1 to port 0.
		Files.writeString(new File(dir, "station_route.csv").toPath(),
				"Id_Route;From;To;Description;Id_Element;From_Port;To_Port;Start;End\n"
				+ "R1;BW;BE;through;L1;0;1;1500;2000\nR1;BW;BE;through;S1;0;1;0;50\nR1;BW;BE;x;X;0;1;0;1\n"
				+ "R2;AE;AW;back;A1;1;0;0;600\n");
		InMemoryInfrastructureService services = parse(dir.getPath());
		// Only the two routes written in the file are expected, none of the eight named in the
		// test above.
		assertEquals(List.of("R1=550", "R2=600"), routeNames(services));
		assertEquals(2, services.getRoutes().size());
		assertEquals("BE", services.getStationRoutes().get(0).getToBorder().getName());
	}
}
