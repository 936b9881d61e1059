package cymenia.infrastructure.path.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.units.Length;

/**
 * A sequence of link edges, each continuing the one before. Distances are measured along the path
 * from its start; positions closer than a micrometre count as the same.
 */
public class LinkPath {
	private static final double EPSILON = 1e-6;
	private List<LinkEdge> edges = new ArrayList<LinkEdge>();

	private LinkPath() {
	}

	public static LinkPath create() {
		return new LinkPath();
	}

	public static LinkPath create(List<LinkEdge> edges) {
		LinkPath path = new LinkPath();
		for (LinkEdge edge : edges) {
			path.append(edge);
		}
		return path;
	}

	/**
	 * Empty edges are dropped, and an edge that continues the last one on the same link is merged
	 * into it.
	 */
	public void append(LinkEdge edge) {
		if (edge.getLength().getMeter() <= EPSILON) {
			return;
		}
		int last = edges.size() - 1;
		if (last >= 0 && edges.get(last).getLink() == edge.getLink()
				&& Math.abs(edges.get(last).getEndLength().getMeter() - edge.getStartLength().getMeter()) < EPSILON) {
			edges.set(last, LinkEdge.create(edge.getLink(), edges.get(last).getStartLength(), edge.getEndLength()));
		} else {
			edges.add(edge);
		}
	}

	public void append(LinkPath path) {
		for (LinkEdge edge : path.edges) {
			append(edge);
		}
	}

	public List<LinkEdge> getEdges() {
		return edges;
	}

	public Length getLength() {
		return Length.fromMeter(length());
	}

	public RelativePosition getStartPosition() {
		return edges.isEmpty() ? null : RelativePosition.create(edges.get(0).getLink(), edges.get(0).getStartLength());
	}

	public RelativePosition getEndPosition() {
		if (edges.isEmpty()) {
			return null;
		}
		LinkEdge last = edges.get(edges.size() - 1);
		return RelativePosition.create(last.getLink(), last.getEndLength());
	}

	public boolean include(RelativePosition position) {
		return distanceOf(position) != null;
	}

	public Length findDistance(RelativePosition position) {
		Double meter = distanceOf(position);
		return meter == null ? null : Length.fromMeter(meter);
	}

	/**
	 * The position at that distance from the path start, clamped to the path.
	 */
	public RelativePosition getPosition(Length distance) {
		double rest = Math.max(distance.getMeter(), 0);
		for (LinkEdge edge : edges) {
			double length = edge.getLength().getMeter();
			if (rest <= length + EPSILON || edge == edges.get(edges.size() - 1)) {
				return RelativePosition.create(edge.getLink(), Length.fromMeter(edge.getStartLength().getMeter() + Math.min(rest, length)));
			}
			rest -= length;
		}
		return null;
	}

	public LinkPath getPartialPath(RelativePosition start) {
		Double from = distanceOf(start);
		return from == null ? LinkPath.create() : cut(from, length());
	}

	public LinkPath getPartialPath(RelativePosition start, RelativePosition end) {
		Double from = distanceOf(start);
		Double to = distanceOf(end);
		return from == null || to == null ? LinkPath.create() : cut(from, to);
	}

	/**
	 * The stretch of that length that ends at the position, cut at the path start.
	 */
	public LinkPath getBackwardPartialPath(RelativePosition position, Length length) {
		Double to = distanceOf(position);
		return to == null ? LinkPath.create() : cut(Math.max(0, to - length.getMeter()), to);
	}

	public LinkPath getForwardPartialPath(RelativePosition position, Length length) {
		return getForwardPartialPath(position, length, false);
	}

	/**
	 * The stretch of that length that starts at the position. Where the path ends sooner, it is cut
	 * there when cutAtEnd, else null. Null when the position is not on the path.
	 */
	public LinkPath getForwardPartialPath(RelativePosition position, Length length, boolean cutAtEnd) {
		Double from = distanceOf(position);
		if (from == null) {
			return null;
		}
		double to = from + length.getMeter();
		if (to > length() + EPSILON) {
			if (!cutAtEnd) {
				return null;
			}
			to = length();
		}
		return cut(from, to);
	}

	public RelativePosition findFirstPosition(InfrastructureObject object) {
		RelativePosition first = null;
		Double firstMeter = null;
		for (RelativePosition position : object.getPositions()) {
			Double meter = distanceOf(position);
			if (meter != null && (firstMeter == null || meter < firstMeter)) {
				first = position;
				firstMeter = meter;
			}
		}
		return first;
	}

	public Length findFirstDistance(InfrastructureObject object) {
		RelativePosition position = findFirstPosition(object);
		return position == null ? null : findDistance(position);
	}

	private double length() {
		double meter = 0;
		for (LinkEdge edge : edges) {
			meter += edge.getLength().getMeter();
		}
		return meter;
	}

	private Double distanceOf(RelativePosition position) {
		if (position == null) {
			return null;
		}
		double meter = 0;
		double distance = position.getDistance().getMeter();
		for (LinkEdge edge : edges) {
			if (edge.getLink() == position.getLink() && distance > edge.getStartLength().getMeter() - EPSILON
					&& distance < edge.getEndLength().getMeter() + EPSILON) {
				return meter + Math.max(0, distance - edge.getStartLength().getMeter());
			}
			meter += edge.getLength().getMeter();
		}
		return null;
	}

	private LinkPath cut(double from, double to) {
		LinkPath path = LinkPath.create();
		double meter = 0;
		for (LinkEdge edge : edges) {
			double start = edge.getStartLength().getMeter();
			double a = Math.max(from, meter);
			double b = Math.min(to, meter + edge.getLength().getMeter());
			if (b > a) {
				path.append(LinkEdge.create(edge.getLink(), Length.fromMeter(start + a - meter), Length.fromMeter(start + b - meter)));
			}
			meter += edge.getLength().getMeter();
		}
		return path;
	}
}
