/*
 * Adds stations to lines; the in-memory version appends to the line's list.
 */
package cymenia.infrastructure.service;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Station;

public interface ILineService {
	void addStationToLine(Line line, Station station);
}
