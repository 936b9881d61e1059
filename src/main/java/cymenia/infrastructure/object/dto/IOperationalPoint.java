package cymenia.infrastructure.object.dto;

/**
 * An object at which a trip can stop.
 */
public interface IOperationalPoint {
}
