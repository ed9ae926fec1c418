/*
 * Stores the last visibility test: cull asks the frustum whether a location of the given size is
 * inside, and isVisible returns that answer.
 */
package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;

public class FrustumCuller {

    private boolean visible;
    
    public FrustumCuller() {}
    
    public void cull(Frustrum frustrum, Vector location, float size) {
        visible = frustrum.isInFrustrum(location, size);
    }
    
    public boolean isVisible() {
        return visible;
    }
    
}
