package cymenia.infrastructure.utilities;

/**
 * A node that {@link RouteSearcher} can search through.
 */
public interface GraphObject {
}
