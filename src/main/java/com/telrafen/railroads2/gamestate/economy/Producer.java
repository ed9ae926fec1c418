/*
 * A Supplier that holds one resource in a stock and adds one unit each time an enabled producer
 * has counted through its production period of ticks. The level sets both the capacity and the
 * period through Economy. save() writes type, stock, level, the enable flags and serviceRating,
 * and load() rebuilds the producer from those fields, looking the resource up by its type.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;

public class Producer implements Supplier {
	
	private int level;
	
	private Resource resource;
	
	private ResourceHolder resourceHolder;
	/**
	 * producePeriodTicks counts ticks since the last unit was produced and is not saved, so a
	 * loaded producer starts counting from zero.
	 */
	private int producePeriod, producePeriodTicks;
	
	private boolean serviceRating;
	private boolean enable;
	private int enableLevel;
	
	public Producer(Resource resource, int level, int enableLevel, boolean enable) {	
		this.resource = resource;
		resourceHolder = new ResourceHolder(1);
		this.enable = enable;
		setLevel(level);
		this.enableLevel = enableLevel;
	}
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void save(PJson building) {
		building.putString("type", getResource().getType());
		building.putInt("stock", getStock());
		building.putInt("level", getLevel());
		building.putInt("enableLevel", getEnableLevel());
		building.putBoolean("enable", isEnable());
		building.putBoolean("serviceRating", serviceRating);
	}
	
	public static Producer load(Economy economy, PJson building) {
		Resource resource = economy.getResourceManager().getResource(building.getString("type"));
		int level = building.getInt("level");
		int enableLevel = building.getInt("enableLevel");
		boolean enable = building.getBoolean("enable");
		Producer producer = new Producer(resource, level, enableLevel, enable);
		producer.setStock(building.getInt("stock"));
		producer.serviceRating = building.getBoolean("serviceRating");
		return producer;
	}
	
	@Override
	public boolean isUsedInServiceRating() {
		return serviceRating;
	}

	@Override
	public boolean isEnable() {
		return enable;
	}
	
	public void setEnable(boolean v) {
		enable = v;
	}

	@Override
	public void setLevel(int newLevel) {
		level = newLevel;
		resourceHolder.setMaxStock(Economy.getMaxStock(newLevel));
		if (newLevel > 0) {
			producePeriod = Economy.getProductionPeriod(newLevel);
		}
	}
		
	@Override
	public int getEnableLevel() {
		return enableLevel;
	}
		
	public void setStock(int stock) {
		resourceHolder.setStock(stock);
	}
	
	@Override
	public int getLevel() {
		return level;
	}
	
	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public int getStock() {
		return resourceHolder.getStock();
	}

	@Override
	public int getMaxStock() {
		return resourceHolder.getMaxStock();
	}
	
	@Override
	public void decreaseStock() {
		resourceHolder.decrease();
	}
	
	/**
	 * With a period of 4, ticks 1 to 3 only count and tick 4 adds a unit and restarts the count.
	 * The count restarts even when the stock is already full.
	 */
	public void computeTick() {
		if (isEnable()) {
			producePeriodTicks++;
			if (producePeriodTicks >= producePeriod) {
				if (getStock() < getMaxStock())
					resourceHolder.increase();
				producePeriodTicks = 0;
			}
		}
	}
}
