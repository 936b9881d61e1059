/*
 * Builds a railway infrastructure model from a directory of semicolon-separated CSV files and
 * stores each object through the services of the given IInfrastructureServiceUtility. Later files
 * refer to earlier ones by name, resolved through the lineMap, stationMap and elementMap filled as
 * parsing goes. Because of that, parse runs its steps in a fixed order. A row is skipped when its
 * column count differs from what its file expects or its first field starts with the header
 * prefix. A row naming an unknown line, station or element is dropped without notice. An
 * IOException stops only the file being read. Station routes are read from a file when one exists;
 * otherwise they are generated by searching each station's link graph.
 */
package cymenia.parser.coremodel.infrastructure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cymenia.atp.ATPSystem;
import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.element.geometry.dto.IGeometry;
import cymenia.infrastructure.element.geometry.dto.SimpleGeometry;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.path.dto.StationRoute;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.OperationalPointMainSignal;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.infrastructure.utilities.GraphObject;
import cymenia.infrastructure.utilities.RouteSearcher;
import cymenia.units.Coordinate;
import cymenia.units.Length;
import cymenia.units.Velocity;

public class InfrastructureParser {
	private IInfrastructureServiceUtility serviceUtility;
	private Network network;
	private String filePath;
	/**
	 * Name-keyed lookup tables that later steps use to resolve CSV references; a repeated name
	 * replaces the earlier entry.
	 */
	private HashMap<String, Line> lineMap = new HashMap<String, Line>();
	private HashMap<String, Station> stationMap = new HashMap<String, Station>();
	private HashMap<String, InfrastructureElement> elementMap = new HashMap<String, InfrastructureElement>();
	/**
	 * Groups ports by their exact coordinate so that setNeighbour can join ports placed at the
	 * same point.
	 */
	private HashMap<Coordinate, List<Port>> portMap = new HashMap<Coordinate, List<Port>>();
	/**
	 * Counter for generated edge ids; it is never reset between stations, so ids stay distinct
	 * across the whole network.
	 */
	private int persistedEdgeId = 0;
	
	/**
	 * Each call builds a new parser, and the constructor creates and stores an empty network at
	 * once, even if parse is never called.
	 */
	public static InfrastructureParser getInstance(IInfrastructureServiceUtility serviceUtility, String fullFilePath) {
		return new InfrastructureParser(serviceUtility, fullFilePath);
	}
	
	private InfrastructureParser(IInfrastructureServiceUtility serviceUtility, String fullFilePath) {
		this.serviceUtility = serviceUtility;
		this.filePath = fullFilePath;
		this.network = Network.createNetwork(null, "");
		this.serviceUtility.getNetworkService().storeNetwork(network);
	}

	/**
	 * Ports must exist before setNeighbour runs. parseSpeedLimit runs after junction links and
	 * tracks have added their default 60 and 80 km/h geometries. It then calls setGeometries only
	 * on links that have speed-limit rows.
	 */
	public void parse() {
		parseLine();
		parseStation();
		parseJunction();
		parseJunctionLink();
		parseTrack();
		parsePort();
		setNeighbour();
		parseSpeedLimit();
		parseSignal();
		parseStationBoundary();
		parseBlockSection();
		parseStationRoute();
	}

	private void parseLine(){
		// The file name is appended after a slash, so filePath must be a directory given
		// without a trailing separator.
		File lineCSV = new File(filePath + "/line.csv");
		try {
			BufferedReader lineReader = new BufferedReader(new FileReader(lineCSV));
			String strRow = "";
			while ((strRow = lineReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Stations refer to a line by the name the stored Line reports, so that name is
				// the map key.
				if(infoArray.length == 2 && !infoArray[0].startsWith("Id")){
					Line inLine = network.createLine(null, infoArray[0], infoArray[1]);
					Line line = serviceUtility.getNetworkService().storeLine(inLine);
					lineMap.put(line.getName(), line);
				}
			}
			lineReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}

	/**
	 * Reads station.csv as UTF-8, while the other files go through FileReader and so use the
	 * platform default charset.
	 */
	public void parseStation(){
		File stationCSV = new File(filePath + "/station.csv");
		try {
			BufferedReader stationReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(stationCSV), "UTF-8"));
			String strRow = "";
			while ((strRow = stationReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns 4 and 5 are x and y, and column 1 names the line. A station whose line
				// is unknown is still stored, but it is left out of stationMap, so its junctions
				// and tracks are skipped later.
				if(infoArray.length == 6 && !infoArray[0].startsWith("Id")){
					Coordinate coordinate = Coordinate.fromXY(Double.parseDouble(infoArray[4]), Double.parseDouble(infoArray[5]));
					Station inStation = network.createStation(null, infoArray[0], infoArray[3], coordinate);
					Station station = serviceUtility.getNetworkService().storeStation(inStation);
					Line line = lineMap.get(infoArray[1]);
					if(line != null){
						serviceUtility.getLineService().addStationToLine(line, station);
						stationMap.put(station.getName(), station);
					}
				}
			}
			stationReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}
	
	private void parseJunction(){
		File junctionCSV = new File(filePath + "/junction.csv");
		try {
			BufferedReader junctionReader = new BufferedReader(new FileReader(junctionCSV));
			String strRow = "";
			while ((strRow = junctionReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				if(infoArray.length == 6 && !infoArray[0].startsWith("Id")){
					Coordinate coordinate = Coordinate.fromXY(Double.parseDouble(infoArray[4]), Double.parseDouble(infoArray[5]));
					Station station = stationMap.get(infoArray[1]);
					if(station != null){
						// The type code is 2 when column 3 is exactly "Switch" and 3 for anything
						// else; the display name joins columns 2 and 3, e.g. "W1: Switch".
						InfrastructureElement junction = InfrastructureElement.createElement(infoArray[3].equals("Switch") ? 2 : 3, null, infoArray[0], infoArray[2] + ": " + infoArray[3], station);
						InfrastructureElement savedJunction = this.serviceUtility.getInfrastructureElementService().storeElement(junction);					
						junction.setCentreCoordinate(coordinate);
						elementMap.put(savedJunction.getName(), savedJunction);
					}
				}
			}
			junctionReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}

	/**
	 * Columns are element, from port, to port, an unused field, length in metres and speed in
	 * km/h. Several rows for one link are collected in file order. For example, rows of 200 m at
	 * 80 and 300 m at 60 give that link two geometries in that order. An IOException here is
	 * swallowed without output, and whatever was collected is still applied.
	 */
	private void parseSpeedLimit(){
		File speedLimitCSV = new File(filePath + "/speed_limit.csv");
		HashMap<Link, List<IGeometry>> geometryMap = new HashMap<Link, List<IGeometry>>();
		try {
			BufferedReader speedLimitReader = new BufferedReader(new FileReader(speedLimitCSV));
			String strRow = "";
			while ((strRow = speedLimitReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// This file's header starts with "Id_Element". Unknown elements are filtered out
				// before the lookup.
				if(infoArray.length == 6 && !infoArray[0].startsWith("Id_Element") && elementMap.containsKey(infoArray[0])){
					InfrastructureElement element = elementMap.get(infoArray[0]);
					Link link = element.findLink(Integer.parseInt(infoArray[1]), Integer.parseInt(infoArray[2]));
					if(link != null){
						if(!geometryMap.containsKey(link)){
							geometryMap.put(link, new ArrayList<IGeometry>());
						}
						List<IGeometry> geometries = geometryMap.get(link);
						geometries.add(new SimpleGeometry(
								Length.fromMeter(Double.parseDouble(infoArray[4])), 
								Velocity.fromKilometerPerHour(Double.parseDouble(infoArray[5]))));
					}
				}
			}
			speedLimitReader.close();
		} catch (java.io.IOException x) {
			
		}	
		// Links with no speed-limit row keep the geometries added earlier.
		for(InfrastructureElement element : elementMap.values()) {
			for(Link link : element.getLinks()) {
				if(geometryMap.containsKey(link)) {
					link.setGeometries(geometryMap.get(link));
				}
			}
		}
	}
	
	private void parseJunctionLink() {
		File junctionLinkCSV = new File(filePath + "/junction_link.csv");
		try {
			BufferedReader junctionLinkReader = new BufferedReader(new FileReader(junctionLinkCSV));
			String strRow = "";
			while ((strRow = junctionLinkReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns are element, from port, to port and length in metres. Both directions of
				// the link get the same length at a default 60 km/h, each through its own geometry
				// object.
				if(infoArray.length == 4 && !infoArray[0].startsWith("Id")){
					Length length = Length.fromMeter(Double.parseDouble(infoArray[3]));
					InfrastructureElement element = elementMap.get(infoArray[0]);
					if(element != null) {
						Link link = element.findLink(Integer.parseInt(infoArray[1]), Integer.parseInt(infoArray[2]));
						IGeometry geometry = new SimpleGeometry(length, Velocity.fromKilometerPerHour(60));
						link.addGeometry(geometry);
						IGeometry geometryReverse = new SimpleGeometry(length, Velocity.fromKilometerPerHour(60));
						link.getReverse().addGeometry(geometryReverse);
					}
				}
			}
			junctionLinkReader.close();
		} catch (java.io.IOException e) {
			System.err.println(e);
		}		
	}
	
	private void parseTrack(){
		File trackCSV = new File(filePath + "/track.csv");
		try {
			BufferedReader trackReader = new BufferedReader(new FileReader(trackCSV));
			String strRow = "";
			while ((strRow = trackReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				if(infoArray.length == 4 && !infoArray[0].startsWith("Id")){
					Length length = Length.fromMeter(Double.parseDouble(infoArray[3]));
					Station station = stationMap.get(infoArray[1]);
					if(station != null){
						// Tracks use type code 1 and take their name from column 2. Every link
						// from getLinks gets the full track length at 80 km/h before the track is
						// stored.
						InfrastructureElement track = Track.createElement(1, null, infoArray[0], infoArray[2], station);					
						for(Link link : track.getLinks()) {
							IGeometry geometry = new SimpleGeometry(length, Velocity.fromKilometerPerHour(80));
							link.addGeometry(geometry);
						}
						InfrastructureElement savedTrack = this.serviceUtility.getInfrastructureElementService().storeElement(track);						
						elementMap.put(savedTrack.getName(), savedTrack);
					}
				}
			}
			trackReader.close();
		} catch (java.io.IOException e) {
			System.err.println(e);
		}		
	}
	
	private void parsePort() {
		File portCSV = new File(filePath + "/port.csv");
		try {
			BufferedReader portReader = new BufferedReader(new FileReader(portCSV));
			String strRow = "";
			while ((strRow = portReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns are element, port number, x and y; the coordinate is set on the port and
				// used as the grouping key.
				if(infoArray.length == 4 && !infoArray[0].startsWith("Id")){
					InfrastructureElement element = elementMap.get(infoArray[0]);
					if(element != null) {
						Coordinate coordinate = Coordinate.fromXY(Double.parseDouble(infoArray[2]), Double.parseDouble(infoArray[3]));
						Port port = element.findPort(Integer.parseInt(infoArray[1]));
						port.setCoordinate(coordinate);				
						List<Port> portList = portMap.get(coordinate);
						if(portList == null) {
							portList = new ArrayList<Port>();
							portMap.put(coordinate, portList);
						}
						portList.add(port);
					}
				}
			}
			portReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}
	
	private void setNeighbour() {
		for(List<Port> portList : portMap.values()) {
			// Only a coordinate shared by exactly two ports makes a connection. A lone port stays
			// an open end, and three or more ports at one point are ignored. Only the first port's
			// element is told about the second port.
			if(portList.size() == 2) {
				Port port = portList.get(0);
				Port neighbour = portList.get(1);
				port.getInfrastructureElement().setNeighbour(port.getNumber(), neighbour);
			}
		}		
	}
	
	private void parseSignal(){
		File signalCSV = new File(filePath + "/signal.csv");
		try {
			BufferedReader signalReader = new BufferedReader(new FileReader(signalCSV));
			String strRow = "";
			while ((strRow = signalReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns are name, element, two unused fields, from port, to port, offset in
				// metres and a flag. A flag of "1" makes an operational-point main signal, stored
				// in both the operational-point and signalling services. Any other value makes a
				// signal of type 1, stored only with signalling.
				if(infoArray.length == 7 && !infoArray[0].startsWith("Id")){
					InfrastructureElement element = elementMap.get(infoArray[1]);
					if(element != null){
						Link link = element.findLink(Integer.parseInt(infoArray[3]), Integer.parseInt(infoArray[4]));
						if(!infoArray[6].equals("1")) {
							//add signal to link
							AbstractSignal signal = AbstractSignal.createSignal(null, RelativePosition.create(link, Length.fromMeter(Double.parseDouble(infoArray[5]))), 1);
							signal.setName(infoArray[0]);
							serviceUtility.getSignallingService().storeSignal(signal);
						} else {
							//add operational point signal
							OperationalPointMainSignal signal = new OperationalPointMainSignal(null, infoArray[0], RelativePosition.create(link, Length.fromMeter(Double.parseDouble(infoArray[5]))));
							signal.setName(infoArray[0]);
							serviceUtility.getOperationalPointService().storeOperationalPointSignal(signal);
							serviceUtility.getSignallingService().storeSignal(signal);
						}						
					}
				}
			}
			signalReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}

	private void parseStationBoundary() {
		File boundaryCSV = new File(filePath + "/station_boundary.csv");
		try {
			BufferedReader boundaryReader = new BufferedReader(new FileReader(boundaryCSV));
			String strRow = "";
			while ((strRow = boundaryReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns are name, element, from port, to port and offset in metres; the border
				// belongs to the station of the element.
				if(infoArray.length == 5 && !infoArray[0].startsWith("Id_Boundary")){
					InfrastructureElement element = elementMap.get(infoArray[1]);
					if(element != null){
						Link link = element.findLink(Integer.parseInt(infoArray[2]), Integer.parseInt(infoArray[3]));
						StationBorder stationBorder = StationBorder.createStationBorder(null, element.getStation(), RelativePosition.create(link, Length.fromMeter(Double.parseDouble(infoArray[4]))));
						stationBorder.setName(infoArray[0]);
						serviceUtility.getNetworkService().storeStationBorder(stationBorder);
					}
				}
			}
			boundaryReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
	}
	
	private void parseBlockSection() {
		File blockCSV = new File(filePath + "/block_section.csv");
		try {
			BufferedReader blockReader = new BufferedReader(new FileReader(blockCSV));
			String strRow = "";
			String lastRouteId = null;
			ISignal startSignal = null;
			ISignal endSignal = null;
			LinkPath linkPath = LinkPath.create();
			while ((strRow = blockReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				// Columns are route id, start signal name, end signal name, unused fields,
				// element, from port, to port and two lengths in metres. Rows whose element is
				// unknown are skipped entirely.
				if(infoArray.length == 9 && !infoArray[0].startsWith("Id") && elementMap.containsKey(infoArray[4])){
					InfrastructureElement element = elementMap.get(infoArray[4]);
					// Rows of one route must be consecutive. A new id closes the previous route,
					// stored if both its signals were found, and the start signal comes from the
					// route's first row. Each row overwrites the end signal, so the last row decides it.
					if(lastRouteId == null || !lastRouteId.equals(infoArray[0])) {
						if(lastRouteId != null) {							
							Route route = Route.create(startSignal, endSignal, linkPath, ATPSystem.ETCS3);
							if(startSignal != null && endSignal != null)
								serviceUtility.getSignallingService().storeRoute(route);
							linkPath = LinkPath.create();
							endSignal = null;
						}
						// Signals are searched only among those on this row's element. The start
						// signal must therefore sit on the first row's element and the end signal
						// on the last row's element, or a null leaves the route unstored.
						startSignal = findSignal(element, infoArray[1]);
					}
					endSignal = findSignal(element, infoArray[2]);
					LinkEdge edge = LinkEdge.create(elementMap.get(infoArray[4]).findLink(Integer.parseInt(infoArray[5]), Integer.parseInt(infoArray[6])), Length.fromMeter(Double.parseDouble(infoArray[7])), Length.fromMeter(Double.parseDouble(infoArray[8])));
					linkPath.append(edge);
					lastRouteId = infoArray[0];
				}
			}

			// The final route has no following id to close it, so it is stored here if it has
			// edges and both signals.
			if(linkPath.getEdges().size() > 0 && startSignal != null && endSignal != null) {
				Route route = Route.create(startSignal, endSignal, linkPath, ATPSystem.ETCS3);
				serviceUtility.getSignallingService().storeRoute(route);
			}
			blockReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}		
	}
	
	private void parseStationRoute() {
		File routeCSV = new File(filePath + "/station_route.csv");
		// Without station_route.csv, routes are built from the stored edges and borders.
		if(!routeCSV.exists()) {
			generateStationRoutes();
			return;
		}
		
		try {
			BufferedReader routeReader = new BufferedReader(new FileReader(routeCSV));
			String strRow = "";
			StationRoute route = null;
			while ((strRow = routeReader.readLine()) != null){
				String infoArray[] = strRow.split("\\;");
				if(infoArray.length == 9 && !infoArray[0].startsWith("Id") && elementMap.containsKey(infoArray[4])){
					// Rows are grouped by consecutive ids, as in block sections. Borders are
					// looked up in the station of the group's first element, and the route is
					// stored even when a border name is not found.
					if(route == null || !route.getName().equals(infoArray[0])) {
						if(route != null) {							
							serviceUtility.getNetworkService().storeStationRoute(route);
						}
						Station station = elementMap.get(infoArray[4]).getStation();
						route = StationRoute.create(station, infoArray[0], LinkPath.create(), findStationBorder(station, infoArray[1]), findStationBorder(station, infoArray[2]));
					}
					LinkEdge edge = LinkEdge.create(elementMap.get(infoArray[4]).findLink(Integer.parseInt(infoArray[5]), Integer.parseInt(infoArray[6])), Length.fromMeter(Double.parseDouble(infoArray[7])), Length.fromMeter(Double.parseDouble(infoArray[8])));
					route.getPath().append(edge);
				}
			}

			if(route != null) {
				serviceUtility.getNetworkService().storeStationRoute(route);
			}
			routeReader.close();
		} catch (java.io.IOException x) {
			System.err.println(x);
		}
		
	}
	
	private void generateStationRoutes() {
		for(Station station : serviceUtility.getNetworkService().allStations()) {
			List<GraphObject> edges = new ArrayList<GraphObject>();
			HashMap<Link, LinkEdge> edgeMap = new HashMap<Link, LinkEdge>();
			// Each edge of the station gets the next global id. edgeMap lets a border's link be
			// turned back into its edge.
			for(LinkEdge edge : serviceUtility.getNetworkService().findEdgesByStation(station, serviceUtility.getInfrastructureElementService().findElementsByStation(station))) {
				edge.setPersistedId(persistedEdgeId++);
				edges.add(edge);
				edgeMap.put(edge.getLink(), edge);
			}
			
			HashMap<StationBorder, LinkEdge> startMap = new HashMap<StationBorder, LinkEdge>();
			HashMap<StationBorder, LinkEdge> endMap = new HashMap<StationBorder, LinkEdge>();
			// A route leaving a border starts on the edge of the reverse of the border's first
			// link, and a route arriving at a border ends on the edge of that link itself.
			for(StationBorder border : serviceUtility.getNetworkService().findStationBordersByStation(station)) {
				startMap.put(border, edgeMap.get(border.getPositions().get(0).getLink().getReverse()));
				endMap.put(border, edgeMap.get(border.getPositions().get(0).getLink()));
			}
			
			RouteSearcher routeSearcher = new RouteSearcher(edges);		
			// Relations are added for every ordered pair of distinct edges that
			// isDirectConnectedTo accepts, so the work grows with the square of the edge count.
			for(GraphObject edge : edges) {
				for(GraphObject anotherEdge : edges) {
					if(!edge.equals(anotherEdge)) {
						if(((LinkEdge)edge).isDirectConnectedTo((LinkEdge)anotherEdge)) {
							routeSearcher.addRelation(edge, anotherEdge);
						}
					}
				}
			}	
			// Every ordered pair of distinct borders is searched, so N to S and S to N are
			// searched separately. If two routes exist from N to S, they are stored as "N-S_0" and
			// "N-S_1" in the order the searcher returns them.
			for(StationBorder border : serviceUtility.getNetworkService().findStationBordersByStation(station)) {
				for(StationBorder anotherBorder : serviceUtility.getNetworkService().findStationBordersByStation(station)) {
					if(!border.equals(anotherBorder)) {
						List<List<GraphObject>> routes = routeSearcher.getRoutes(startMap.get(border), endMap.get(anotherBorder));
						int index = 0;
						for(List<GraphObject> route : routes) {
							List<LinkEdge> pathEdge = new ArrayList<LinkEdge>();
							for(GraphObject edge : route) {
								pathEdge.add((LinkEdge)edge);
							}
							StationRoute stationRoute = StationRoute.create(station, border.getName() + "-" + anotherBorder.getName() + "_" + index, LinkPath.create(pathEdge), border, anotherBorder);
							serviceUtility.getNetworkService().storeStationRoute(stationRoute);
							index++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan of the station's borders; returns the first one whose name matches, or null.
	 */
	private StationBorder findStationBorder(Station station, String borderName) {
		for(StationBorder border : serviceUtility.getNetworkService().findStationBordersByStation(station)) {
			if(border.getName().equals(borderName)) {
				return border;
			}
		}
		return null;		
	}
	
	/**
	 * Looks only at signals stored against this element and returns the first one with a matching
	 * name, or null.
	 */
	private ISignal findSignal(InfrastructureElement element, String signalName) {
		for(AbstractSignal signal : serviceUtility.getSignallingService().findAbstractSignalsByElement(element)) {
			if(signal.getName().equals(signalName)) {
				return signal;
			}
		}
		return null;
	}
}
