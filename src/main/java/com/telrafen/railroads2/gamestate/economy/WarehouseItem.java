/*
 * One warehouse slot, holding a resource where null means empty, the position it was loaded at,
 * and a delivery duration that grows through compute while the slot is occupied. loadPosition is
 * allocated once and updated through Vector.set rather than reassigned.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;

public class WarehouseItem {

    private Resource resource;
    private Vector loadPosition;
    private float deliveryDuration;

    public WarehouseItem() {
        loadPosition = new Vector();
    }

    public void copy(WarehouseItem item) {
        resource = item.resource;
        loadPosition.set(item.loadPosition);
        deliveryDuration = item.deliveryDuration;
    }

    public void load(ResourceManager resourceManager, PJson json) {
        String type = json.getString("resource");
        // A missing "resource" key leaves the current resource unchanged; save omits that key for
        // an empty slot.
        if (type!=null) resource = resourceManager.getResource(type);
        loadPosition.set(json.getVector("loadPosition"));
        deliveryDuration = json.getFloat("deliveryDuration");
    }

    public void save(PJson json) {
        if (resource!=null)
            json.putString("resource", resource.getType());
        json.putVector("loadPosition", loadPosition);
        json.putFloat("deliveryDuration", deliveryDuration);
    }

    public void set(Resource resource, Vector loadPosition, float deliveryDuration) {
        this.resource = resource;
        this.loadPosition.set(loadPosition);
        this.deliveryDuration = deliveryDuration;
    }

    public boolean isEmpty() {
        return resource==null;
    }

    public void unload() {
        // Only the resource is cleared; position and duration stay until the next set, but isEmpty
        // depends on the resource alone.
        resource = null;
    }

    public Resource getResource() {
        return resource;
    }

    public Vector getLoadPosition() {
        return loadPosition;
    }

    public float getDeliveryDuration() {
        return deliveryDuration;
    }

    public void compute(float delta) {
        // Duration grows only while occupied: set with 2.0, then compute(0.5) twice gives 3.0.
        if (resource!=null)
            deliveryDuration+=delta;
    }

}
