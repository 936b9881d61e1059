/*
 * A stretch of a link with a length and a speed limit.
 */
package cymenia.infrastructure.element.geometry.dto;

import cymenia.units.Length;
import cymenia.units.Velocity;

public interface IGeometry {
	Length getLength();

	Velocity getMaxVelocity();
}
