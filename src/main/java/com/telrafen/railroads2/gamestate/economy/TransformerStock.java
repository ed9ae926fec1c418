/*
 * One input or output slot of a transformer: a resource paired with a ResourceHolder whose
 * capacity comes from Economy.getMaxStock(level). It serves both as Demander and as Supplier. It
 * is always enabled, has enable level 0 and is never used in service rating.
 */
package com.telrafen.railroads2.gamestate.economy;

public class TransformerStock implements Demander, Supplier {
    private int level;
    private Resource resource;
    private ResourceHolder resourceHolder;

    
    public TransformerStock(Resource resource, int stock, int level) {
        this.level = level;
        this.resource = resource;
        // Capacity is set before the initial stock, so the initial stock is applied against this
        // level's maximum.
        this.resourceHolder = new ResourceHolder(Economy.getMaxStock(level));
        resourceHolder.setStock(stock);
    }
    
    public void setStock(int stock) {
        this.resourceHolder.setStock(stock);
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        // Only the capacity changes; what happens to a stock above the new maximum is left to
        // ResourceHolder.
        resourceHolder.setMaxStock(Economy.getMaxStock(level));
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
    public int getMaxStock() {
        return resourceHolder.getMaxStock();
    }

    /**
     * Transformer uses these one-unit forms; increaseStock and decreaseStock call the holder's
     * no-argument forms instead.
     */
    public void incResources() {
        resourceHolder.increase(1);
    }

    public void decResources() {
        resourceHolder.decrease(1);
    }

    @Override
    public int getEnableLevel() {
        return 0;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isUsedInServiceRating() {
        return false;
    }

    @Override
    public void increaseStock() {
        resourceHolder.increase();
    }

    @Override
    public void decreaseStock() {
        resourceHolder.decrease();
    }

    @Override
    public int getStock() {
        return resourceHolder.getStock();
    }

}
