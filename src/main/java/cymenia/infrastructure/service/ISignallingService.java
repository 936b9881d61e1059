/*
 * Stores signals and routes and finds the signals placed on an element; the in-memory version
 * matches by each signal's first position.
 */
package cymenia.infrastructure.service;

import java.util.List;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.Route;

public interface ISignallingService {
	AbstractSignal storeSignal(AbstractSignal signal);

	Route storeRoute(Route route);

	List<AbstractSignal> findAbstractSignalsByElement(InfrastructureElement element);
}
