/*
 * Models a production unit that turns one unit of each input into one unit of each output on a
 * fixed tick period set by its level. Inputs and outputs are lists of TransformerStock, exposed as
 * Demander and Supplier objects for the rest of the economy. computeTick counts ticks up to
 * transformPeriod. When the count is reached, it consumes and produces only if every input has
 * stock, or power for a power input, and every output has room. It then refreshes the producing
 * flag. setLevel passes the level to every stock and picks the period, using the power-plant
 * period when output 0 is power.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Transformer {

    private ArrayObject inputs;
    private ArrayObject outputs;

    private int level;

    /**
     * Ticks between transform attempts, set from the level in setLevel; transformPeriodTicks
     * counts up to it and is reset after each attempt.
     */
    private int transformPeriod;
    private int transformPeriodTicks;
    private boolean hasPower;

    /**
     * Cached result of checkProducing, refreshed after each input or output is added and after
     * every tick; isProducing only reads it.
     */
    private boolean producing;
    private Vector position;

    public Transformer(int level) {
        inputs = new ArrayObject();
        outputs = new ArrayObject();
        setLevel(level);
    }

    public void setPower(boolean hasPower) {
        this.hasPower = hasPower;
    }

    public void setLevel(int level) {
        // Non-positive levels are ignored, so a transformer built with level 0 keeps level 0 and
        // computeTick returns at once for it.
        if (level <= 0) return;

        this.level = level;

        for (int i=0; i<inputs.size(); i++)
            getInput(i).setLevel(level);

        for (int i=0; i<outputs.size(); i++)
            getOutput(i).setLevel(level);

        // A power-producing transformer uses the power-plant period instead; only output 0 decides
        // this.
        transformPeriod = Economy.getProductionPeriod(level);
        if (getOutput(0)!=null && getOutput(0).getResource().isPower())
            transformPeriod = Economy.getProductionPeriodForPowerPlant(level);
    }

    public int getLevel() {
        return level;
    }

    public int getSuppliersNb() {
        return outputs.size();
    }

    public Supplier getSupplier(int i) {
        // Indices past the end give null instead of failing; getDemander and getInput behave the
        // same way.
        if (i<outputs.size()) return (Supplier)outputs.get(i);
        return null;
    }

    public int getDemandersNb() {
        return inputs.size();
    }

    public Demander getDemander(int i) {
        if (i<inputs.size()) return (Demander)inputs.get(i);
        return null;
    }

    public void addInput(Resource resource, int initialStock) {
        inputs.add(new TransformerStock(resource, initialStock, level));
        
        checkProducing();
    }

    public TransformerStock addOutput(Resource resource, int initialStock) {
        TransformerStock stock = new TransformerStock(resource, initialStock, level);
        outputs.add(stock);
        
        // Adding an output can only switch the period to the power-plant one; nothing here
        // switches it back to the normal period.
        if (getOutput(0)!=null && getOutput(0).getResource().isPower())
            transformPeriod = Economy.getProductionPeriodForPowerPlant(level);
        
        checkProducing();
        
        return stock;
    }

    public TransformerStock getInput(int i) {
        if (i>=inputs.size()) return null;
        return (TransformerStock)inputs.get(i);
    }

    public TransformerStock getOutput(int i) {
        if (i>=outputs.size()) return null;
        return (TransformerStock)outputs.get(i);
    }

    public boolean isInputsAvailable() {
        for (int i=0; i<inputs.size(); i++) {
            TransformerStock stock = (TransformerStock)inputs.get(i);
            // A power input needs power instead of stock; the inputs after it are still checked.
            if (stock.getResource().isPower()) {
                if (!hasPower) return false;
                continue;
            }
            if (stock.getStock()<1)
                return false;
        }
        return true;
    }

    public boolean isOutputsAvailable() {
        for (int i=0; i<outputs.size(); i++) {
            TransformerStock stock = (TransformerStock)outputs.get(i);
            // An output with no free unit (stock equal to max) blocks the whole transform, and
            // power outputs are checked too.
            if (stock.getMaxStock() - stock.getStock() < 1)
                return false;
        }
        return true;
    }

    public boolean getHasPower() {
        return hasPower;
    }

    public void consume() {
        for (int i=0; i<inputs.size(); i++) {
            TransformerStock stock = (TransformerStock)inputs.get(i);
            stock.decResources();
        }
    }

    public void produce() {
        for (int i=0; i<outputs.size(); i++) {
            TransformerStock stock = (TransformerStock)outputs.get(i);
            // power outputs are not stocked
            if (stock.getResource().isPower()) continue;
            stock.incResources();
        }
    }

    public void transform(float delta) {
    }

    public boolean isProducing() {
        return producing;
    }

    public void computeTick() {
        if (level<=0) return;
        
        
        // With transformPeriod 3, ticks 1 and 2 only count and tick 3 attempts the transform and
        // resets the counter, so a blocked attempt waits another full period.
        transformPeriodTicks++;
        if (transformPeriodTicks>=transformPeriod) {
            if (isInputsAvailable() && isOutputsAvailable()) {
                // Both steps run only after both availability checks pass, and inputs are consumed
                // before outputs are filled.
                consume();
                produce();
            }
            transformPeriodTicks=0;
        }
        
        // producing is recomputed every tick, even on ticks when no transform was attempted.
        checkProducing();
    }
    
    public void checkProducing() {
        producing = true;
        
        for (int i=0; i<getDemandersNb(); i++) {
            Demander demander = getDemander(i);
            if (demander.getResource().isPower()) {
                if (!getHasPower())
                    producing = false;
            } else {
                if (demander.getStock()==0)
                    producing = false;
            }
        }
        
        // a full non-power output stops production
        if (getDemandersNb()>0 && getSuppliersNb()>1) {
            for (int i=0; i<getSuppliersNb(); i++) {
                Supplier supplier = getSupplier(i);
                if (!supplier.getResource().isPower()) {
                    if (supplier.getStock()==supplier.getMaxStock())
                        producing = false;
                }
            }
        }

    }
    
    /**
     * Dumps each input and output as "type: stock/max" through the error log.
     */
    public void print() {
        Log.error("IN");
        for (int i=0; i<inputs.size(); i++) {
            TransformerStock stock = (TransformerStock)inputs.get(i);
            Log.error(stock.getResource().getType() + ": " + stock.getStock() + "/" + stock.getMaxStock());
        }
        Log.error("OUT");
        for (int i=0; i<outputs.size(); i++) {
            TransformerStock stock = (TransformerStock)outputs.get(i);
            Log.error(stock.getResource().getType() + ": " + stock.getStock() + "/" + stock.getMaxStock());         
        }
    }
}
