package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;

/**
 * A goal tied to a building, which can be saved to and restored from JSON.
 */
public interface BuildingCondition
{
	/**
	Return if the condition is achieved or not
	@return bool Achieved or not
	*/
	public boolean isAchieved();
	
	/**
	A reopening condition can be achieved multiple times 
	*/
	public boolean isReopeningCondition();
	
	/**
	Return text description of the condition
	@return String text description 
	*/
	public String getText();
	
	/**
	Return a dynamic description
	@return String dynamicText
	*/
	public String getDynamicText();
	
	/**
	Return an icon string
	@return text
	*/
	public String getIcon();
	
	/**
	Return type name 
	@return type
	*/
	public String getType();

	/**
	Return demander if condition is an entrepreneur condition
	@return Demander
	*/
	public Demander getDemander();
	
	/**
	Return supplier if condition is an entrepreneur condition
	@return Supplier
	*/
	public Supplier getSupplier();
	
	/**
	Load condition from json object
	@param pjo json object
	*/
	public void load(PJson pjo);

	/**
	Save condition to json object
	@param pjo json object
	*/
	public void save(PJson pjo);
}
