/*
 * A condition that can never be met: isAchieved is always false, it is not reopening, save writes
 * only its type, and the text and warning icon are fixed.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionClosed
	implements BuildingCondition
{
	@Override
	public void save(PJson pjo)
	{
		pjo.putString("type", "closed");
	}

	@Override
	public void load(PJson pjo)
	{

	}

	/**
	 * Has no effect; nothing can be delivered to this condition.
	 */
	public void deliver()
	{
		
	}

	@Override
	public boolean isAchieved()
	{
		return false;
	}

	@Override
	public boolean isReopeningCondition()
	{
		return false;
	}

	@Override
	public String getText()
	{
		return "Nothing can be done...";
	}

	@Override
	public String getDynamicText()
	{
		return "";
	}

	@Override
	public Demander getDemander()
	{
		return null;
	}

	@Override
	public String getIcon()
	{
		return "warning";
	}

	@Override
	public Supplier getSupplier()
	{
		return null;
	}

	@Override
	public String getType()
	{
		return "closed";
	}
}
