/*
 * Finds paths through a directed graph of GraphObject nodes, held as a map from each node to the
 * nodes it leads to. getRoutes runs a depth-first search that extends one working list and
 * backtracks after each branch. Nodes are map keys, so they are matched by equals and hashCode.
 */
package cymenia.infrastructure.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteSearcher {
	private HashMap<GraphObject, List<GraphObject>> relations = new HashMap<GraphObject, List<GraphObject>>();

	public RouteSearcher(List<GraphObject> nodes) {
		for (GraphObject node : nodes) {
			relations.put(node, new ArrayList<GraphObject>());
		}
	}

	public void addRelation(GraphObject from, GraphObject to) {
		// Relations may be added for nodes not given to the constructor; adding the same pair
		// twice makes every route through it come out twice.
		relations.computeIfAbsent(from, k -> new ArrayList<GraphObject>()).add(to);
	}

	/**
	 * Every route from start to end that visits no node twice, as lists of nodes in search order;
	 * empty when start or end is null.
	 */
	public List<List<GraphObject>> getRoutes(GraphObject start, GraphObject end) {
		List<List<GraphObject>> routes = new ArrayList<List<GraphObject>>();
		if (start != null && end != null) {
			List<GraphObject> route = new ArrayList<GraphObject>();
			route.add(start);
			search(route, end, routes);
		}
		return routes;
	}

	private void search(List<GraphObject> route, GraphObject end, List<List<GraphObject>> routes) {
		GraphObject last = route.get(route.size() - 1);
		// When start equals end, the result is the single route [start].
		if (last.equals(end)) {
			// Copies the route because the working list keeps changing as the search backtracks.
			routes.add(new ArrayList<GraphObject>(route));
			return;
		}
		for (GraphObject next : relations.getOrDefault(last, new ArrayList<GraphObject>())) {
			if (!route.contains(next)) {
				route.add(next);
				search(route, end, routes);
				// Removes the node just added so the next sibling starts from the same prefix;
				// with A to B, A to C, B to C and end C, the routes come out as A, B, C and then
				// A, C.
				route.remove(route.size() - 1);
			}
		}
	}
}
