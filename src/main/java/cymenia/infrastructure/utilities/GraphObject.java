/*
 * Marker for the nodes RouteSearcher can link; LinkEdge implements it.
 */
package cymenia.infrastructure.utilities;

public interface GraphObject {
}
