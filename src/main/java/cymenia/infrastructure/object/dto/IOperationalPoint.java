/*
 * Marker interface with no methods, implemented by OperationalPointMainSignal.
 */
package cymenia.infrastructure.object.dto;

public interface IOperationalPoint {
}
