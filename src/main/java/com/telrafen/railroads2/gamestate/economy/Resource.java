/*
 * Describes one resource type from configuration (name, delivery price, color, speed bonus and
 * city affinity) and tracks its progress in the game. That progress covers whether the resource is
 * available, how many units were delivered, the monthly delivered and exported counts with their
 * best months, and the fastest delivery duration. ResourceManager creates and saves each instance.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;

public class Resource {

	private String name, type;
	
	private int deliveryPrice;
	private Vector color;
	private boolean speedBonus, affinityCity;
	
	private int delivered;
	private boolean available;
	/**
	 * A value of -1 means no delivery duration has been recorded yet.
	 */
	private float bestDuration = -1;
	private int deliveredPerMonth, bestDeliveredPerMonth;
	private int exportedPerMonth, bestExportedPerMonth;
	
	public Resource(String type, String name, int deliveryPrice, Vector color, boolean speedBonus, boolean affinityCity) {
		this.name = name;
		this.type = type;
		this.deliveryPrice = deliveryPrice;
		this.color = color;
		this.speedBonus = speedBonus;
		this.affinityCity = affinityCity;
	}

	public void setName(String newName) {
		name = newName;
	}
	
	public void clear() {
		available = false;
		delivered = 0;
	}
	
	/**
	 * Keeps the minimum: the first call always stores the duration, and later calls store only a
	 * shorter one. For example, 12 then 15 leaves 12, then 8 stores 8.
	 */
	public void setDeliveryDuration(float duration) {
		if (bestDuration < 0 || (duration<bestDuration) )
			bestDuration = duration;
	}
	
	public float getBestDeliveryDuration() {
		return bestDuration;
	}
	
	public boolean isPower() {
		return type.equals("power");
	}
	
	/**
	 * Writes a line only for a resource that is available or has deliveries, and the best duration
	 * is not written. On load, the line is matched back to its resource by type.
	 */
	public void save(PJsonArray lines) {
		if (available || delivered>0) {
			PJson line = new PJson();
			line.putString("type", type);
			line.putBoolean("available", available);
			line.putInt("delivered", delivered);
			line.putInt("deliveredPerMonth", deliveredPerMonth);
			line.putInt("bestDeliveredPerMonth", bestDeliveredPerMonth);
			line.putInt("exportedPerMonth", exportedPerMonth);
			line.putInt("bestExportedPerMonth", bestExportedPerMonth);
			lines.addObject(line);
		}
	}
	
	public void load(PJson line) {
		available = line.getBoolean("available");
		delivered = line.getInt("delivered");
		deliveredPerMonth = line.getInt("deliveredPerMonth");
		bestDeliveredPerMonth = line.getInt("bestDeliveredPerMonth");
		exportedPerMonth = line.getInt("exportedPerMonth");
		bestExportedPerMonth = line.getInt("bestExportedPerMonth");
	}
	
	/**
	 * Also counts an export when the destination building has a building exchange. A null building
	 * counts as a plain delivery.
	 */
	public void deliver(Building building) {
		delivered++;
		deliveredPerMonth++;
		if (building!=null && building.getBuildingExchange()!=null)
			exportedPerMonth++;
	}
	
	public void setAvailable() {
		available = true;
	}

	public int getDelivered() {
		return delivered;
	}
	
	public boolean isAvailable() {
		return available;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getDeliveryPrice() {
		return deliveryPrice;
	}

	public Vector getColor() {
		return color;
	}

	public boolean hasSpeedBonus() {
		return speedBonus;
	}

	public int getBestDeliveredPerMonth() {
		return bestDeliveredPerMonth;
	}

	public int getDeliveredPerMonth() {
		return deliveredPerMonth;
	}

	public int getBestExportedPerMonth() {
		return bestExportedPerMonth;
	}

	/**
	 * At month end, each monthly count becomes the new best if it is higher, then restarts from
	 * zero.
	 */
	public void updateMonth() {
		if (deliveredPerMonth > bestDeliveredPerMonth)
			bestDeliveredPerMonth = deliveredPerMonth;
		deliveredPerMonth = 0;
		if (exportedPerMonth > bestExportedPerMonth)
			bestExportedPerMonth = exportedPerMonth;
		exportedPerMonth = 0;
	}

	public boolean hasAffinityCity() {
		return affinityCity;
	}
}
