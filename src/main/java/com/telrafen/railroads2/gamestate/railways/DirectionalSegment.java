/*
 * Wraps a Segment as one of its two travel directions. The direct flag chooses whether positions
 * are read forward along the curve or through getInv. The neighbor set records which directional
 * segments can follow this one. Switches are given at construction and can be replaced with
 * loadSwitches.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.SetObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class DirectionalSegment {
	private Segment segment;
	private String name;
	private SetObject neighbors;
	private boolean direct;
	private Switch startSwitch;
	private Switch endSwitch;

	public DirectionalSegment(String name, Segment segment, boolean direct, Switch startSwitch, Switch endSwitch) {
		this.name = name;
		this.neighbors = new SetObject();
		this.segment = segment;
		this.direct = direct;
		this.startSwitch = startSwitch;
		this.endSwitch = endSwitch;
	}
	
	/**
	 * Drops both directions of the given segment, since either one may have been added as a
	 * neighbor.
	 */
	public void removeNeighbor(Segment segment) {
		neighbors.remove(segment.getDirectSegment());
		neighbors.remove(segment.getIndirectSegment());
	}
	
	public void loadSwitches(Switch startSwitch, Switch endSwitch) {
		this.startSwitch = startSwitch;
		this.endSwitch = endSwitch;
	}

	public Segment getSegment() {
		return segment;
	}

	public Switch getStartSwitch() {
		return startSwitch;
	}
	
	public Switch getEndSwitch() {
		return endSwitch;
	}
	
	public float getLength() {
		return segment.getCurve().getLength();
	}
	
	public void get(Vector pos, Vector dir, float t) {
		if (direct) {
			segment.getCurve().get(pos, dir, t);
		} else {
			segment.getCurve().getInv(pos, dir, t);
		}
	}
	
	public void addNeighbor(Railways railways, DirectionalSegment segment) {
		// Linking a station segment to an electrified neighbor electrifies the station segment;
		// the neighbor is added either way.
		if (getSegment().getStation() != null) {
			if (segment.getSegment().isElectrified()) {
				railways.electrifySegment(getSegment());
			}
		}
		neighbors.add(segment);
	}
	
	public int getNeighborNb() {
		return neighbors.size();
	}
	
	public DirectionalSegment getNeighbor(int i) {
		return (DirectionalSegment) neighbors.get(i);
	}
	
	public boolean isDirect() {
		return direct;
	}

	public String toString() {
		return name;
	}
}
