/*
 * Owns every Resource defined in the configuration, keeping them in load order for index access
 * and in a map keyed by type. Availability, save data and the monthly rollover are delegated to
 * each Resource. The manager caches how many resources are available, and -1 marks that cache as
 * stale.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;

public class ResourceManager {
	
	private ArrayObject resourcesByIndex;
	private MapObject resources;
	private int availableResourcesNb;
	
	/**
	 * The config must be loaded before clear(), because clear() walks the list that loadConfig()
	 * fills. clear() also resets each resource's availability and delivered count.
	 */
	public ResourceManager(PJson config) {
		resourcesByIndex = new ArrayObject();
		resources = new MapObject();
		loadConfig(config);
		clear();
	}
	
	public void clear() {
		availableResourcesNb = -1;
		for (int i=0 ; i<resourcesByIndex.size() ; i++) {
			Resource resource = getResourceById(i);
			resource.clear();
		}
	}
	
	public void save(PJson json) {
		PJsonArray lines = new PJsonArray();
		for (int i=0 ; i<resourcesByIndex.size() ; i++) {
			Resource resource = getResourceById(i);
			resource.save(lines);
		}
		json.putArray("resources", lines);
	}
	
	/**
	 * Saved lines are matched to configured resources by their type, so the order of the saved
	 * array does not matter. Null entries are skipped, and resources without a line keep their
	 * current values.
	 */
	public void load(PJson json) {
		PJsonArray lines = json.getArray("resources");
		
		for (int i=0 ; i<lines.size() ; i++) {
			PJson line = lines.getObject(i);
			if (line != null) {
				Resource r = getResource(line.getString("type"));
				r.load(line);
			}
		}
	}
	
	public void deliverResource(Resource resource, Building building) {
		resource.deliver(building);		
	}
	
	/**
	 * Marks every configured resource available, one type at a time, through addAvailableResource.
	 */
	public void addAllResources() {
		for (int i=0 ; i<getResourceNb() ; i++)
			addAvailableResource(getResourceById(i).getType());
	}
	
	public void addAvailableResource(String type) {
		// Resets the cached available count, so it is recomputed on next read.
		Resource resource = getResource(type);
		resource.setAvailable();
		availableResourcesNb = -1;
	}
	
	public boolean isAvailable(String type) {
		Resource resource = getResource(type);
		return resource.isAvailable();
	}
	
	/**
	 * Each entry of the config "resources" array needs type, name, price, color, speedBonus and
	 * affinityCity. The entry's position becomes the resource's index.
	 */
	public void loadConfig(PJson config) {
		PJsonArray lines = config.getArray("resources");
		
		for (int i=0 ; i<lines.size() ; i++) {
			PJson line = lines.getObject(i);
			add(line.getString("type"), line.getString("name"), line.getInt("price"), line.getVector("color"), line.getBoolean("speedBonus"), line.getBoolean("affinityCity"));
		}
	}
	
	private void add(String type, String name, int price, Vector color, boolean speedBonus, boolean affinityCity) {
		Resource resource = new Resource(type, name, price, color, speedBonus, affinityCity);
		resourcesByIndex.add(resource);
		resources.put(type, resource);
	}

	public int getResourceNb() {
		return resourcesByIndex.size();
	}
	
	public Resource getResourceById(int id) {
		return (Resource) resourcesByIndex.get(id);
	}
	
	public Resource getResource(String type) {
		return (Resource) resources.get(type);
	}
	
	/**
	 * Computed once and then cached until clear() or addAvailableResource().
	 */
	public int getAvailableResourcesNb() {
		// With four resources of which two are available, the first call counts through all four
		// and sets the field to 2, and later calls return it directly.
		if (availableResourcesNb <0) {
			availableResourcesNb = 0;
			for (int i=0 ; i<getResourceNb() ; i++) {
				Resource resource = getResourceById(i);
				if (resource.isAvailable())
					availableResourcesNb++;
			}
		}
		return availableResourcesNb;
	}
	
	public void updateMonth() {
		for (int i=0 ; i<getResourceNb() ; i++) {
			Resource resource = getResourceById(i);
			resource.updateMonth();
		}
	}
}
