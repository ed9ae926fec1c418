/*
 * Contract for a stock source of one resource, giving its stock and capacity, level and enable
 * flags. Producer implements it.
 */
package com.telrafen.railroads2.gamestate.economy;

public interface Supplier {

	public abstract Resource getResource();

	public abstract int getStock();
	
	public abstract void decreaseStock();
	
	public abstract int getLevel();
	
	public abstract int getMaxStock();

	public abstract boolean isUsedInServiceRating();

	public abstract boolean isEnable();
	
	public abstract int getEnableLevel();
	
	public abstract void setLevel(int newLevel);

}
