/*
 * Models one consumer of a resource. Each delivery raises the stock holder and a delivery counter.
 * Each tick while enabled counts toward a consumption period, after which one unit is taken from
 * stock. The level sets both the stock cap and the period through Economy. A new Consumer has
 * level 0 and consumePeriod 0 until setLevel is called, so until then every enabled tick consumes.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;

public class Consumer implements Demander {
	private Resource resource;
	private int level;
	private boolean enable;
	private int enableLevel;
	private ResourceHolder resourceHolder;	
	private int consumePeriod;
	private int consumePeriodTicks;
	private int consumed;
	
	
	public Consumer(Resource resource, boolean enable, int enableLevel) {
		super();
		this.resource = resource;
		resourceHolder = new ResourceHolder(1);
		this.enable = enable;
		this.enableLevel = enableLevel;
	}
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	/**
	 * Restores a consumer from saved JSON, looking up the resource by its type string. The level
	 * is applied before the stock, so the holder's maximum is in place when the stock is written.
	 */
	public static Consumer load(Economy economy, PJson json) {
		Consumer object = new Consumer(
			economy.getResourceManager().getResource(json.getString("type")),
			json.getBoolean("enable"),
			json.getInt("enableLevel"));
		
		object.setLevel(json.getInt("level"));
		object.setStock(json.getInt("stock"));
		// consumed is assigned directly because increaseStock would also change the stock.
		object.consumed = json.getInt("consumed");
		
		return object;
	}
	
	/**
	 * Writes the keys that load reads. consumePeriodTicks is not saved, so a loaded consumer
	 * restarts its period count from zero.
	 */
	public void save(PJson json) {
		json.putString("type", getResource().getType());
		json.putInt("stock", getStock());
		json.putInt("level", getLevel());
		json.putBoolean("enable", isEnable());
		json.putInt("enableLevel", enableLevel);
		json.putInt("consumed", consumed);
	}
	
	public int getConsumed() {
		return consumed;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
		resourceHolder.setMaxStock(Economy.getMaxStock(this.level));
		consumePeriod = Economy.getConsumptionPeriod(this.level);
	}

	public void setEnableLevel(int enableLevel) {
		this.enableLevel = enableLevel;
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
	

	/**
	 * Each delivery adds one to stock and one to consumed. So consumed counts deliveries, not
	 * units removed in computeTick.
	 */
	@Override
	public void increaseStock() {
		resourceHolder.increase();
		consumed++;
	}
	
	/**
	 * With consumePeriod 4, the counter reaches 4 on the fourth enabled tick, one unit is removed
	 * if any is held, and counting starts over. An empty stock still resets the counter, and a
	 * disabled consumer does not advance it.
	 */
	public void computeTick() {
		if (isEnable()) {
			consumePeriodTicks++;
			
			if (consumePeriodTicks >= consumePeriod) {
				if (getStock() > 0)
					resourceHolder.decrease();
					
				consumePeriodTicks = 0;
			}
		}
	}

}
