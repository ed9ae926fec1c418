/*
 * Stores resource items in a fixed array of maxResourceNb preallocated WarehouseItem slots, where
 * an empty slot has no resource. resourceNb counts occupied slots, and version goes up on each
 * successful load or unload. loadItem fills the first empty slot. unloadItem clears the first slot
 * holding the resource and returns its contents through one shared tempItem. compute ages every
 * slot, and load and save write the slots to JSON under "items".
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Warehouse {

    private ResourceManager resourceManager;
    private ArrayObject items;
    private int resourceNb;
    private int maxResourceNb;
    /**
     * Bumped on every successful load or unload; it is not saved, so it restarts at 0 for a new
     * Warehouse.
     */
    private int version;

    private WarehouseItem tempItem;

    public Warehouse(ResourceManager resourceManager, int maxResourceNb) {
        this.resourceManager = resourceManager;
        items = new ArrayObject();
        for (int i=0; i<maxResourceNb; i++)
            items.add(new WarehouseItem());
        resourceNb = 0;
        this.maxResourceNb = maxResourceNb;
        tempItem = new WarehouseItem();
    }

    public void load(PJson json) {
        if (json==null) return;
        
        PJsonArray array = json.getArray("items");
        if (array==null) return;
        
        // The item count is rebuilt from the loaded slots rather than read from the file.
        resourceNb = 0;
        
        for (int i=0; i<array.size(); i++) {
            PJson jitem = array.getObject(i);
            getItem(i).load(resourceManager, jitem);
            if (!getItem(i).isEmpty())
                resourceNb++;
        }
        
    }

    public void save(PJson json) {
        PJsonArray array = new PJsonArray();

        for (int i=0; i<items.size(); i++) {
            PJson jitem = new PJson();
            getItem(i).save(jitem);
            array.addObject(jitem);
        }

        json.putArray("items", array);
    }

    private WarehouseItem getItem(int i) {
        return (WarehouseItem)items.get(i);
    }

    public int getVersion() {
        return version;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public int getStock(Resource resource) {
        int stock = 0;
        // Matching is by reference, so the resource must be the same instance the slots hold;
        // passing null counts the empty slots.
        for (int i=0; i<maxResourceNb; i++) {
            if (getItem(i).getResource()==resource)
                stock++;
        }
        return stock;
    }

    public boolean loadItem(Resource resource, Vector loadPosition, float duration) {
        // A full warehouse is rejected before scanning: with a maximum of 4 and 4 items it returns
        // false at once.
        if (resourceNb>=maxResourceNb) return false;

        for (int i=0; i<maxResourceNb; i++) {
            if (getItem(i).isEmpty()) {
                getItem(i).set(resource, loadPosition, duration);
                resourceNb++;
                version++;
                return true;
            }
        }
        return false;
    }

    public WarehouseItem unloadItem(Resource resource) {
        if (resourceNb<=0) return null;

        for (int i=0; i<maxResourceNb; i++) {
            if (getItem(i).getResource()==resource) {
                // The returned item is the shared tempItem, so the next successful unload
                // overwrites its contents.
                tempItem.copy(getItem(i));
                getItem(i).unload();
                resourceNb--;
                version++;
                return tempItem;
            }
        }

        return null;
    }

    public int getStock() {
        return resourceNb;
    }

    public int getMaxStock() {
        return maxResourceNb;
    }

    public boolean hasResource(Resource resource) {
        for (int i=0; i<maxResourceNb; i++) {
            if (getItem(i).getResource()==resource)
                return true;
        }
        return false;
    }

    public void compute(float delta) {
        for (int i=0; i<maxResourceNb; i++) {
            getItem(i).compute(delta);
        }
    }

}
