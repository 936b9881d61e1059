/*
 * Backs every infrastructure service with plain in-memory lists, one per kind of object, each
 * filled by its matching store method. Lookups scan a list with a stream filter that compares by
 * reference, so a station or element must be the very object that was stored, not an equal one.
 * findEdgesByStation builds edges from the element list it is handed, so a caller first fetches
 * the station's elements through findElementsByStation and then passes them in.
 */
package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.StationRoute;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.OperationalPointMainSignal;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.units.Length;

/**
 * Keeps every stored object in memory, in the order stored. It is all the services at once, so
 * each getter returns this object. Store methods return what they were given.
 */
public class InMemoryInfrastructureService implements IInfrastructureServiceUtility, INetworkService, ILineService,
		IInfrastructureElementService, ISignallingService, IOperationalPointService {
	private List<Network> networks = new ArrayList<Network>();
	private List<Line> lines = new ArrayList<Line>();
	private List<Station> stations = new ArrayList<Station>();
	private List<StationBorder> stationBorders = new ArrayList<StationBorder>();
	private List<StationRoute> stationRoutes = new ArrayList<StationRoute>();
	private List<InfrastructureElement> elements = new ArrayList<InfrastructureElement>();
	private List<AbstractSignal> signals = new ArrayList<AbstractSignal>();
	private List<Route> routes = new ArrayList<Route>();
	private List<OperationalPointMainSignal> operationalPointSignals = new ArrayList<OperationalPointMainSignal>();

	@Override
	public INetworkService getNetworkService() {
		return this;
	}

	@Override
	public ILineService getLineService() {
		return this;
	}

	@Override
	public IInfrastructureElementService getInfrastructureElementService() {
		return this;
	}

	@Override
	public ISignallingService getSignallingService() {
		return this;
	}

	@Override
	public IOperationalPointService getOperationalPointService() {
		return this;
	}

	@Override
	public Network storeNetwork(Network network) {
		networks.add(network);
		return network;
	}

	@Override
	public Line storeLine(Line line) {
		lines.add(line);
		return line;
	}

	@Override
	public Station storeStation(Station station) {
		stations.add(station);
		return station;
	}

	@Override
	public StationBorder storeStationBorder(StationBorder border) {
		stationBorders.add(border);
		return border;
	}

	@Override
	public StationRoute storeStationRoute(StationRoute route) {
		stationRoutes.add(route);
		return route;
	}

	@Override
	public List<Station> allStations() {
		// Returns the live list, so changes a caller makes to it alter the stored stations.
		return stations;
	}

	@Override
	public List<LinkEdge> findEdgesByStation(Station station, List<InfrastructureElement> elements) {
		List<LinkEdge> edges = new ArrayList<LinkEdge>();
		for (InfrastructureElement element : elements) {
			for (Link link : element.getLinks()) {
				// Each link, forward and reverse, becomes one edge from 0 m to its geometry
				// length; a track of 120 m yields two 120 m edges, one per direction.
				edges.add(LinkEdge.create(link, Length.fromMeter(0), link.getLength()));
			}
		}
		return edges;
	}

	@Override
	public List<StationBorder> findStationBordersByStation(Station station) {
		// A station with no stored borders gives an empty list.
		return stationBorders.stream().filter(b -> b.getStation() == station).collect(Collectors.toList());
	}

	@Override
	public void addStationToLine(Line line, Station station) {
		// Adds without checking, so a station added twice appears twice on the line.
		line.getStations().add(station);
	}

	@Override
	public InfrastructureElement storeElement(InfrastructureElement element) {
		elements.add(element);
		return element;
	}

	@Override
	public List<InfrastructureElement> findElementsByStation(Station station) {
		// Elements stored with a null station match a null argument, since the comparison is ==.
		return elements.stream().filter(e -> e.getStation() == station).collect(Collectors.toList());
	}

	@Override
	public AbstractSignal storeSignal(AbstractSignal signal) {
		signals.add(signal);
		return signal;
	}

	@Override
	public Route storeRoute(Route route) {
		routes.add(route);
		return route;
	}

	@Override
	public List<AbstractSignal> findAbstractSignalsByElement(InfrastructureElement element) {
		// Only a signal's first position counts, so a signal spanning several elements is found
		// under the first one's element only; a signal with no positions throws here.
		return signals.stream().filter(s -> s.getPositions().get(0).getInfrastructureElement() == element).collect(Collectors.toList());
	}

	@Override
	public OperationalPointMainSignal storeOperationalPointSignal(OperationalPointMainSignal signal) {
		operationalPointSignals.add(signal);
		return signal;
	}

	/**
	 * This getter and the ones below hand out the live lists, so callers see later stores and can
	 * change the contents.
	 */
	public List<InfrastructureElement> getElements() {
		return elements;
	}

	public List<AbstractSignal> getSignals() {
		return signals;
	}

	public List<Route> getRoutes() {
		return routes;
	}

	public List<OperationalPointMainSignal> getOperationalPointSignals() {
		return operationalPointSignals;
	}

	public List<StationRoute> getStationRoutes() {
		return stationRoutes;
	}

	public List<Line> getLines() {
		return lines;
	}
}
