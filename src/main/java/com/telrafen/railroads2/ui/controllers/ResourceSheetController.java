/*
 * Builds the resource sheet as three parallel columns (name, delivered amount, delivery price)
 * with one row per resource, then on every control pass refreshes each row's availability and
 * delivered count. Rows are matched by index only: child i of each column belongs to the resource
 * with id i, so all three columns must be filled in resource-id order. Building happens once, on
 * the first pass. Later passes read as many rows as the resource manager reports and expect that
 * count to match what was built.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ResourceSheetController implements ComponentController {
	
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Set once build has run; nothing in this class clears it again.
	 */
	private boolean built;

	public ResourceSheetController(UI ui, UIFactory uiFactory) {
		super();
		this.ui = ui;
		this.uiFactory = uiFactory;
	}

	private void build(BuilderComponent comp) {
		Map map = (Map) ui.getStore().getObject("map");
		ResourceManager rm = map.getEconomy().getResourceManager();
		Component list = comp.getComponentById("list");
		Component delivered = comp.getComponentById("delivered");
		Component prices = comp.getComponentById("prices");
		
		// The columns are emptied first so that building always starts from empty lists.
		list.clearChildren();
		delivered.clearChildren();
		prices.clearChildren();
		
		for (int i =0;i<rm.getResourceNb();i++) {
			Resource rs = rm.getResourceById(i);
			Component item = uiFactory.makeComponent(ui, "ResourceSheetItem");
			item.setString("icon", rs.getType());
			item.setString("name", rs.getName());
			
			list.add(item);
			
			Component itemDelivered = uiFactory.makeComponent(ui, "ResourceSheetItemDelivered");
			// The delivered text starts at "0" and is replaced in doControl only while the
			// resource is available.
			itemDelivered.setString("value", "0");
			delivered.add(itemDelivered);
			
			Component itemPrice = uiFactory.makeComponent(ui, "ResourceSheetItemPrice");
			// The delivery price is written only at build time and is not refreshed on later
			// passes.
			itemPrice.setString("value", map.getEconomy().getDeliveryPrice(rs)+"");
			itemPrice.setBoolean("showSpeed", rs.hasSpeedBonus());
			prices.add(itemPrice);
		}
		
		built = true;
	}
	
	@Override
	public void doControl(Component comp, Props props) {
		// The build must come before the update loop, or getChildByNum would find no children to
		// update.
		if (!built)
			build((BuilderComponent) comp);

		Map map = (Map) ui.getStore().getObject("map");
		ResourceManager rm = map.getEconomy().getResourceManager();

		BuilderComponent component = (BuilderComponent) comp;
		Component list = component.getComponentById("list");
		Component delivered = component.getComponentById("delivered");
		Component prices = component.getComponentById("prices");
		
		for (int i =0;i<rm.getResourceNb();i++) {
			Resource rs = rm.getResourceById(i);
			// These three rows share index i, which is why build adds them in the same loop
			// iteration.
			Component item = list.getChildByNum(i);
			Component itemDelivered = delivered.getChildByNum(i);
			Component itemPrice = prices.getChildByNum(i);
			
			// A row counts as available only when the resource is available and its delivery price
			// is zero or more. A price of -1, for example, greys out all three cells and leaves
			// the delivered text at its last value.
			if (rs.isAvailable() && rs.getDeliveryPrice() >= 0) {
				item.setBoolean("available", true);
				itemDelivered.setBoolean("available", true);
				itemPrice.setBoolean("available", true);
				itemDelivered.setString("value", Economy.getHumanReadableInt(rs.getDelivered()));			
			} else {
				item.setBoolean("available", false);
				itemDelivered.setBoolean("available", false);
				itemPrice.setBoolean("available", false);
			}
		}
	}

}
