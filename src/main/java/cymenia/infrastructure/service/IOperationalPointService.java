/*
 * Stores main signals that also serve as operational points.
 */
package cymenia.infrastructure.service;

import cymenia.infrastructure.signalling.dto.OperationalPointMainSignal;

public interface IOperationalPointService {
	OperationalPointMainSignal storeOperationalPointSignal(OperationalPointMainSignal signal);
}
