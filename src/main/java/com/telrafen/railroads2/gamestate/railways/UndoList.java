/*
 * Holds the segment groups recorded for one undo step, in the order they were added; UndoManager
 * keeps these lists as a stack.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class UndoList
{
	private ArrayObject segmentGroups;
	
	public UndoList()
	{
		segmentGroups = new ArrayObject();
	}
	
	public void addSegmentGroup(SegmentGroup g)
	{
		segmentGroups.add(g);
	}
	
	public int getSegmentGroupsNb()
	{
		return segmentGroups.size();
	}
	
	public SegmentGroup getSegmentGroup(int i)
	{
		return (SegmentGroup)segmentGroups.get(i);
	}
	
	/**
	 * Empties the groups but leaves this list wherever UndoManager holds it.
	 */
	public void clear()
	{
		segmentGroups.clear();
	}
}
