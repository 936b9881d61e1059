/*
 * Anything that occupies track, described by the link path it covers.
 */
package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.dto.LinkPath;

public interface IInfrastructureResource {
	LinkPath getPath();
}
