/*
 * Maps a local rectangle's corners through a model matrix into screen-space bounds, then tests
 * points or rectangles against them. Call set before check or checkRect; the bounds stay until the
 * next set.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class AreaChecker {
	
	/**
	 * The tests assume sx <= ex and sy <= ey, which holds only when the matrix does not mirror or
	 * rotate the axes.
	 */
	private float sx, sy, ex, ey;
	private Vector src = new Vector();
	private Vector dst = new Vector();

	public void set(Matrix model, float width, float height) {
		
		src.set(0, 0, 0, 1);
		model.multiplyMV(dst, src);
		sx = dst.x();
		sy = dst.y();
		
		src.set(width, height, 0, 1);
		model.multiplyMV(dst, src);
		ex = dst.x();
		ey = dst.y();
	}
	
	public boolean check(float x, float y) {
		
		if (x < sx) return false;
		if (x > ex) return false;
		if (y < sy) return false;
		if (y > ey) return false;
		
		return true;
	}
	
	public boolean checkRect(float x, float y, float width, float height) {
		
		if (x > ex) return false;
		if (x+width < sx) return false;
		if (y > ey) return false;
		if (y+height < sy) return false;
		
		return true;
	}
}
