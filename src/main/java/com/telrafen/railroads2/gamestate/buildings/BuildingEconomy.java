/*
 * Interface for a building's economic side: counts and indexed access for its suppliers and
 * demanders, plus its rating, its level and whether its production is OK.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public interface BuildingEconomy {
	
	int getSuppliersNb();
	Supplier getSupplier(int id);
	int getDemandersNb();
	Demander getDemander(int id);
	
	float getRating();
	int getLevel();
	boolean isProductionOK();
}
