/*
 * Stores elements and finds the ones that belong to a station; the in-memory version matches the
 * station by reference.
 */
package cymenia.infrastructure.service;

import java.util.List;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;

public interface IInfrastructureElementService {
	InfrastructureElement storeElement(InfrastructureElement element);

	List<InfrastructureElement> findElementsByStation(Station station);
}
