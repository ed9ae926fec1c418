/*
 * Maps a rectangle through a matrix once, then tests points and other rectangles against the
 * transformed corner bounds. set must run before check or checkRect.
 */
package com.telrafen.railroads2.mermaid.input;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class AreaChecker {

	private Vector src = new Vector(), dst = new Vector();

	private float sx,sy,ex,ey;

	// transforms the rectangle (0,0)-(x,y) by vp and keeps its corners
	public void set(Matrix vp, float x, float y){
		src.set(0,0,0,1);
		vp.multiplyMV(dst,src);
		sx = dst.x(); sy = dst.y();

		src.set(x,y,0,1);
		vp.multiplyMV(dst,src);
		ex = dst.x(); ey = dst.y();

	}

	public boolean check(float x, float y){
		return x >= sx && x <= ex && y >= sy && y <= ey;
	}

	/**
	 * Overlap test: it rejects only when the given rectangle lies wholly past one side, so
	 * touching edges count as overlapping.
	 */
	public boolean checkRect(float x, float y, float width, float height){
		if( x > ex ) return false;
		if( x+width < sx ) return false;
		
		if( y > ey ) return false;
		if( y+height < sy ) return false;
		
		return true;
	}
}
