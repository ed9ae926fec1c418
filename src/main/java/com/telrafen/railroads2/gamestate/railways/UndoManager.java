/*
 * Keeps a stack of undo steps: createUndoList pushes a new empty list and returns it for filling,
 * popSegmentsList removes and returns the newest one or null, and clear empties every list before
 * dropping them all.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class UndoManager
{
	private ArrayObject list;

	public UndoManager()
	{
		list = new ArrayObject();
	}
	
	public boolean hasSegments()
	{
		return list.size() != 0;
	}
	
	public void clear()
	{
		for (int i = 0; i<list.size(); i++)
		{
			((UndoList)list.get(i)).clear();
		}
		
		list.clear();
	}
	
	public UndoList createUndoList()
	{
		UndoList sl = new UndoList();
		list.add(sl);
		return sl;
	}
	
	public UndoList popSegmentsList()
	{
		if (list.size() == 0)
		{
			return null;
		}
		
		UndoList sl = (UndoList)list.get(list.size()-1);
		list.remove(sl);
		return sl;
	}
}
