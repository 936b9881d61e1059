/*
 * Checks how much of a requested path can be granted when another path is occupied, on the example
 * network.
 */
package cymenia.simulation.infrastructure;

import static cymenia.parser.coremodel.infrastructure.InfrastructureParserTest.element;
import static cymenia.parser.coremodel.infrastructure.InfrastructureParserTest.parse;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.InMemoryInfrastructureService;
import cymenia.units.Length;

public class InfrastructureSimulatorTest {
	private final InMemoryInfrastructureService services = parse("example/network");

	private LinkPath path(String element, int from, int to, double start, double end) {
		Link link = element(services, element).findLink(from, to);
		return LinkPath.create(List.of(LinkEdge.create(link, Length.fromMeter(start), Length.fromMeter(end))));
	}

	private double granted(LinkPath request, LinkPath occupied) {
		return InfrastructureSimulator.findGrantablePath(request, List.of(occupied)).getLength().getMeter();
	}

	@Test
	public void grantsUpToConflictAndEndsOnTrack() {
		// The request is 1000 m on L1, 50 m on S1 and 400 m on B1, 1450 m in all.
		LinkPath request = path("L1", 0, 1, 1000, 2000);
		request.append(path("S1", 0, 1, 0, 50));
		request.append(path("B1", 0, 1, 0, 400));
		// An occupation that ends where the request starts leaves it whole, while one from 250 m
		// on B1 cuts it to 1000 + 50 + 250 m.
		assertEquals(1450, granted(request, path("L1", 0, 1, 0, 1000)), 1e-6);
		assertEquals(1300, granted(request, path("B1", 0, 1, 250, 400)), 1e-6);
		// the reverse link's 100 m from its start lie at 1900 m to 2000 m of L1
		assertEquals(900, granted(request, path("L1", 1, 0, 0, 100)), 1e-6);
		// a switch counts whole, and the grant is cut back to the track before it
		assertEquals(1000, granted(request, path("S1", 0, 2, 0, 10)), 1e-6);
		// A conflict at the start of B1 leaves no track after S1, so the grant ends at the end of
		// L1.
		assertEquals(1000, granted(request, path("B1", 0, 1, 0, 100)), 1e-6);
	}
}
