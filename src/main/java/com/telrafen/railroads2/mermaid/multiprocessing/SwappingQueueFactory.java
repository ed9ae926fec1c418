/*
 * Makes the objects SwappingQueue adds when its update pool runs out.
 */
package com.telrafen.railroads2.mermaid.multiprocessing;

public interface SwappingQueueFactory {

	public Object makeSQObject();
}
