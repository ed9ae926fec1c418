/*
 * Holds three independent lists of objects touched by one undoable action: segment groups, power
 * lines and electrified segments. Callers fill it with the add methods and read it back by count
 * and index. Each getter casts the stored object back to its own type, and clear empties all three
 * lists together.
 */
package com.telrafen.railroads2.gamestate;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerLine;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;

public class UndoList {
	
	private ArrayObject segmentGroups;
	private ArrayObject powerLines;
	private ArrayObject electrifiedSegments;
	
	public UndoList() {
		segmentGroups = new ArrayObject();
		powerLines = new ArrayObject();
		electrifiedSegments = new ArrayObject();
	}
	
	public void addSegmentGroup(SegmentGroup segmentGroup) {
		segmentGroups.add(segmentGroup);
	}
	
	public int getSegmentGroupsNb() {
		return segmentGroups.size();
	}
	
	/**
	 * The index must lie between 0 and getSegmentGroupsNb() minus one, and the cast holds only
	 * because addSegmentGroup is the sole way to fill this list.
	 */
	public SegmentGroup getSegmentGroup(int i) {
		return (SegmentGroup)segmentGroups.get(i);
	}
	
	
	public void addPowerLine(PowerLine powerLine) {
		powerLines.add(powerLine);
	}
	
	public int getPowerLinesNb() {
		return powerLines.size();
	}
	
	public PowerLine getPowerLine(int i) {
		return (PowerLine)powerLines.get(i);
	}

	public void addElectrifiedSegment(Segment segment) {
		electrifiedSegments.add(segment);
	}

	public int getElectrifiedSegmentsNb() {
		return electrifiedSegments.size();
	}

	public Segment getElectrifiedSegment(int i) {
		return (Segment)electrifiedSegments.get(i);
	}
	
	public void clear() {
		segmentGroups.clear();
		powerLines.clear();
		electrifiedSegments.clear();
	}
}
