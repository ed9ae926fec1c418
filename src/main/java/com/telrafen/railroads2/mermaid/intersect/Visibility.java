/*
 * Decides whether a sphere given by center and radius can be seen.
 */
package com.telrafen.railroads2.mermaid.intersect;

import com.telrafen.pmermaid.ptypes.Vector;

public interface Visibility {
	
	boolean canView(Vector center, float radius);
}
