/*
 * Common contract for objects that demand a resource: an enable flag and levels, the resource,
 * current and maximum stock, and one-unit stock increases.
 */
package com.telrafen.railroads2.gamestate.economy;

public interface Demander {

	public abstract boolean isEnable();

	public abstract void setLevel(int level);

	public abstract int getEnableLevel();

	public abstract int getLevel();

	public abstract Resource getResource();
	public abstract int getStock();
	public abstract int getMaxStock();
	
	public abstract void increaseStock();
	
}
