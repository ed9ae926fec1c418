/*
 * Creates each new object that a SwappingQueue adds when its pool runs short.
 */
package com.telrafen.pmermaid.rendering;

public interface SwappingQueueFactory {

	public Object makeSQObject();
}
