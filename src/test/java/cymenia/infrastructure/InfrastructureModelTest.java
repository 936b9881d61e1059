/*
 * Checks route search on an abstract graph, and how LinkPath merges edges and cuts partial paths
 * along two links.
 */
package cymenia.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.utilities.GraphObject;
import cymenia.infrastructure.utilities.RouteSearcher;
import cymenia.units.Length;

public class InfrastructureModelTest {
	private final Link first = InfrastructureElement.createElement(1, null, "T1", "", null).findLink(0, 1);
	private final Link second = InfrastructureElement.createElement(1, null, "T2", "", null).findLink(0, 1);

	private static Length m(double meter) {
		return Length.fromMeter(meter);
	}

	@Test
	public void routeSearcherFindsEverySimpleRoute() {
		GraphObject a = new GraphObject() {}, b = new GraphObject() {}, c = new GraphObject() {}, d = new GraphObject() {};
		RouteSearcher searcher = new RouteSearcher(List.of(a, b, c, d));
		searcher.addRelation(a, b);
		searcher.addRelation(a, c);
		searcher.addRelation(b, d);
		searcher.addRelation(c, d);
		// The edge from b back to a must not yield looping routes, and nothing leaves d, so a
		// search from d finds nothing.
		searcher.addRelation(b, a);
		assertEquals(List.of(List.of(a, b, d), List.of(a, c, d)), searcher.getRoutes(a, d));
		assertTrue(searcher.getRoutes(d, a).isEmpty());
		assertTrue(searcher.getRoutes(a, null).isEmpty());
	}

	@Test
	public void linkPathMergesAndCuts() {
		// The two adjacent pieces of the first link merge into 100 m to 500 m. The empty piece on
		// the second link is dropped, which leaves two edges of 400 m each.
		LinkPath path = LinkPath.create(List.of(LinkEdge.create(first, m(100), m(300)), LinkEdge.create(first, m(300), m(500)),
				LinkEdge.create(second, m(0), m(0)), LinkEdge.create(second, m(0), m(400))));
		assertEquals(2, path.getEdges().size());
		assertEquals(m(800), path.getLength());

		RelativePosition onFirst = RelativePosition.create(first, m(200));
		RelativePosition onSecond = RelativePosition.create(second, m(100));
		// From 200 m on the first link to 100 m on the second: 300 m plus 100 m.
		assertEquals(m(400), path.getPartialPath(onFirst, onSecond).getLength());
		// Going back 300 m from 200 m stops at the path start at 100 m, which leaves only 100 m.
		// From the second link, its 100 m plus 200 m on the first fill the full 300 m.
		assertEquals(m(100), path.getBackwardPartialPath(onFirst, m(300)).getLength());
		assertEquals(m(300), path.getBackwardPartialPath(onSecond, m(300)).getLength());
		assertEquals(onSecond, path.getForwardPartialPath(onFirst, m(400)).getEndPosition());
		// Only 300 m lie ahead of 100 m on the second link, so the result is null without the
		// flag, and with it the path is cut short.
		assertNull(path.getForwardPartialPath(onSecond, m(400)));
		assertEquals(m(300), path.getForwardPartialPath(onSecond, m(400), true).getLength());
		assertNull(path.getForwardPartialPath(RelativePosition.create(first, m(50)), m(10)));
		// The end of the first link counts as the start of the second.
		assertEquals(RelativePosition.create(second, m(0)), path.getPartialPath(RelativePosition.create(first, m(500))).getStartPosition());
	}
}
