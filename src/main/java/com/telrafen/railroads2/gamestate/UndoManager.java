/*
 * Keeps a stack of UndoList entries: createUndoList pushes a new empty entry and returns it for
 * filling, and popSegmentsList removes and returns the newest one, or null when the stack is
 * empty.
 */
package com.telrafen.railroads2.gamestate;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class UndoManager {
	
	private ArrayObject list;
	
	public UndoManager() {
		list = new ArrayObject();
	}
	
	public boolean hasSegments() {
		return (list.size() != 0);
	}
	
	/**
	 * Each entry's own lists are emptied before the stack itself is dropped.
	 */
	public void clear() {
		for (int i=0; i<list.size(); i++) {
			UndoList ul = (UndoList)list.get(i);
			ul.clear();
		}
		list.clear();
	}
	
	public UndoList createUndoList() {
		UndoList us = new UndoList();
		list.add(us);
		return us;
	}
	
	public UndoList popSegmentsList() {
		if (list.size() == 0)
			return null;		
		UndoList us = (UndoList)list.get(list.size() - 1);
		list.remove(us);		
		return us;		
	}
}
