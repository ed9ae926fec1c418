/*
 * Shared view of a segment or several segments handled as one unit, with one center, direction and
 * UUID.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.Vector;

public interface SegmentGroup {
	
	public boolean isGrouped();
	
	public int getSegmentsNb();
	
	public Segment getSegment(int i);
	
	public Segment getCenterSegment();
	
	public Vector getCenter();
	
	public Vector getCenterDir();
	
	public String getUUID();

}
