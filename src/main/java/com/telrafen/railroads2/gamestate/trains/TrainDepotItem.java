/*
 * Holds a snapshot of a train: its car types as strings, its schedule waypoints rebuilt as new
 * Waypoint objects, its price, its clone id and a usage count that starts at 1. copyFrom fills the
 * snapshot from a live train and copyTo rebuilds a train from it against the current map, while
 * save and load persist the same fields as JSON. copyTo keeps only waypoints whose segments and
 * stations are still the objects registered on the map, and returns false when any waypoint had to
 * be left out.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Segment;

public class TrainDepotItem {

	private String cloneId;
	
	private ArrayObject cars;
	private ArrayObject waypoints;
	
	/**
	 * Starts at 1 in the constructor, raised by increaseUsage and replaced by load.
	 */
	private int usage;
	private int price;
	
	
	public TrainDepotItem() {
		cars = new ArrayObject();
		waypoints = new ArrayObject();
		
		usage = 1;
	}
	
	
	public void copyFrom(Train train) {
		cloneId = train.getCloneId();
		price = train.getPrice();
		
		for (int i=0; i<train.getCarsNb(); i++) {
			cars.add(train.getCar(i).getType());
		}
		
		Schedule schedule = train.getSchedule();
		for (int i=0; i<schedule.getWaypointsNb(); i++) {
			Waypoint wpt = schedule.getWaypoint(i);
			
			// The stored list holds new Waypoint objects built from the schedule's ones, not the
			// schedule's own instances.
			Waypoint newWpt = new Waypoint(wpt.getUUID(), wpt.getPosition(), wpt.isStop());
			newWpt.copy(wpt, false);
			
			waypoints.add(newWpt);
		}
	}
	
	public boolean copyTo(Map map, Train train) {
		// The train's existing cars are cleared first; each stored type string is turned into a
		// car by the map's trains factory.
		train.clear();
		
		for (int i=0; i<getCarsNb(); i++) {
			train.addCar(map.getTrains().makeCar(map.getEconomy(), train, map.getParticleManager(), getCar(i)));
		}
		
		train.getSchedule().clear();
		
		boolean success = true;
		
		for (int i=0; i<getWaypointsNb(); i++) {
			Waypoint wpt = getWaypoint(i);
			
			boolean wptSuccess = true;
			
			for (int j=0; j<wpt.getSegmentsNb(); j++) {
				Segment seg = wpt.getSegment(j);
				
				// Comparison is by object identity, so a segment or station whose UUID still
				// exists but maps to a different object fails too, as does a null segment.
				if (seg == null || map.getRailways().getSegmentByUUID(seg.getUUID()) != seg ||
					(seg.getStation() != null && map.getBuildings().getBuildingByUUID(seg.getStation().getUUID()) != seg.getStation())) {
					wptSuccess = false;
					break;
				}
			}
			
			// A waypoint covering more than one segment is accepted only if its first segment
			// belongs to a station.
			if (wptSuccess && wpt.getSegmentsNb() > 1 && wpt.getSegment(0).getStation() == null) {
				wptSuccess = false;
			}
			
			if (wptSuccess) {
				Waypoint newWpt = train.getSchedule().createWaypoint(wpt.getUUID(), wpt.getPosition(), wpt.isStop());
				newWpt.copy(wpt, false);
			} else {
				// Rejected waypoints are skipped rather than added, so the train keeps the others
				// and the method reports failure.
				success = false;
			}
		}
		
		// Routes are resolved only after every accepted waypoint is in the schedule; setting the
		// clone id lets a later addTrain of this train match this entry.
		train.getSchedule().resolveRoutes(map.getRailways());
		train.resetStats();
		train.setCloneId(cloneId);
		
		return success;
	}
	
	
	public void increaseUsage() {
		usage++;
	}
	
	
	public String getCloneId() {
		return cloneId;
	}
	
	public int getUsage() {
		return usage;
	}
	
	
	public int getCarsNb() {
		return cars.size();
	}
	
	public String getCar(int i) {
		return (String)cars.get(i);
	}
	
	
	public int getPrice() {
		return price;
	}
	
	
	public int getWaypointsNb() {
		return waypoints.size();
	}
	
	public Waypoint getWaypoint(int i) {
		return (Waypoint)waypoints.get(i);
	}
	
	
	public void save(PJson json) {
		json.putInt("usage", usage);
		json.putString("cloneId", cloneId);
		json.putInt("price", price);
		
		PJsonArray carsJson = new PJsonArray();
		for (int i=0; i<getCarsNb(); i++) {
			carsJson.addString(getCar(i));
		}
		json.putArray("cars", carsJson);
		
		PJsonArray waypointsJson = new PJsonArray();
		for (int i=0; i<getWaypointsNb(); i++) {
			PJson wptJson = new PJson();
			getWaypoint(i).save(wptJson);
			waypointsJson.addObject(wptJson);
		}
		json.putArray("waypoints", waypointsJson);
	}
	
	public void load(Map map, PJson json) {
		usage = json.getInt("usage");
		cloneId = json.getString("cloneId");
		price = json.getInt("price");
		
		PJsonArray carsJson = json.getArray("cars");
		for (int i=0; i<carsJson.size(); i++) {
			cars.add(carsJson.getString(i));
		}
		
		PJsonArray waypointsJson = json.getArray("waypoints");
		for (int i=0; i<waypointsJson.size(); i++) {
			// Segments are looked up in the given map's railways, so load needs the map whose
			// UUIDs were saved.
			Waypoint wpt = Waypoint.load(waypointsJson.getObject(i), null, map.getRailways());
			waypoints.add(wpt);
		}
	}
}
