/*
 * Anything ResourcePool can release in bulk through unload.
 */
package com.telrafen.railroads2.mermaid.resources;

public interface Resource {

	public void unload();
}
