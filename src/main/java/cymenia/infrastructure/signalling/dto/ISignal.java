/*
 * Anything a route can start or end at, identified by its name.
 */
package cymenia.infrastructure.signalling.dto;

public interface ISignal {
	String getName();
}
