/*
 * Stores networks, lines, stations, station borders and station routes, and looks up a station's
 * borders and the link edges of given elements.
 */
package cymenia.infrastructure.service;

import java.util.List;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.StationRoute;

public interface INetworkService {
	Network storeNetwork(Network network);

	Line storeLine(Line line);

	Station storeStation(Station station);

	StationBorder storeStationBorder(StationBorder border);

	StationRoute storeStationRoute(StationRoute route);

	List<Station> allStations();

	/**
	 * In memory, the edges come from the elements list: one edge per link, spanning it from 0 m to
	 * its full length.
	 */
	List<LinkEdge> findEdgesByStation(Station station, List<InfrastructureElement> elements);

	List<StationBorder> findStationBordersByStation(Station station);
}
