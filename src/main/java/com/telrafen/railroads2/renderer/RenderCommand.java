/*
 * One queued drawing step, executed against a render API.
 */
package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.rendering.RenderAPI;

public interface RenderCommand {
	
	public void run(RenderAPI rapi);

}
