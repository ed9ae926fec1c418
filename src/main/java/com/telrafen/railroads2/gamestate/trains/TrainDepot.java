/*
 * Keeps a browsable list of stored train templates, one entry per clone id, with a cursor that
 * picks the current entry. addTrain either raises the usage count of the entry found through the
 * id map or copies the train into a new entry, so the list and the map are always changed
 * together. restartCurrentItem returns the selected entry to the caller and drops it, while
 * deleteCurrentItem drops it and credits the player half its price. save and load write and read
 * all entries under a "trainDepot" object.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.map.Map;

public class TrainDepot {

	/**
	 * Cursor into items; it can be -1 when the list is empty, which getItem treats as no
	 * selection.
	 */
	private int selectedItem;
	private Map map;

	private ArrayObject items;
	private MapObject itemsById;
	
	
	public TrainDepot(Map map) {
		this.map = map;
		
		items = new ArrayObject();
		itemsById = new MapObject();
	}
	
	
	public int getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Wraps from the first entry to the last; with an empty list size()-1 gives -1.
	 */
	public void selectPreviousItem() {
		selectedItem--;
		if (selectedItem < 0) {
			selectedItem = items.size() - 1;
		}
	}

	public void selectNextItem() {
		selectedItem++;
		if (selectedItem > items.size() - 1) {
			selectedItem = 0;
		}
	}
	
	
	public TrainDepotItem restartCurrentItem() {
		TrainDepotItem item = getItem(getSelectedItem());
		
		if (item != null) {
			items.remove(item);
			itemsById.remove(item.getCloneId());
			
			// Keeps the cursor in range after the removal by wrapping to the first entry, e.g.
			// removing the last of three entries at index 2 resets it to 0.
			if (selectedItem > items.size() - 1) {
				selectedItem = 0;
			}
			
			return item;
		} else {
			return null;
		}
	}

	public void deleteCurrentItem() {
		TrainDepotItem item = getItem(getSelectedItem());
		
		if (item != null) {
			items.remove(item);
			itemsById.remove(item.getCloneId());
			
			// Both the income-statement entry and the money change use integer half of the price,
			// so a price of 7 credits 3.
			map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, item.getPrice()/2);
			map.getEconomy().getPlayer().changeMoney(item.getPrice()/2, map.getBuildings().getHQPosition(), 0);
			
			if (selectedItem > items.size() - 1) {
				selectedItem = 0;
			}
		}
	}
	
	
	public void addTrain(Train train) {
		// Entries are keyed by clone id, so a second train with the same id only increments that
		// entry's usage.
		TrainDepotItem item = (TrainDepotItem)itemsById.get(train.getCloneId());
		
		if (item != null) {
			item.increaseUsage();
		} else {
			item = new TrainDepotItem();
			item.copyFrom(train);
			items.add(item);
			itemsById.put(train.getCloneId(), item);
		}
	}
	
	
	public int getItemsNb() {
		return items.size();
	}
	
	public TrainDepotItem getItem(int i) {
		if (i < 0) return null;
		if (i > items.size() - 1) return null;
		
		return (TrainDepotItem)items.get(i);
	}
	
	
	public void save(PJson json) {
		PJson file = new PJson();
		
		PJsonArray itemsJson = new PJsonArray();
		for (int i=0; i<getItemsNb(); i++) {
			PJson itemJson = new PJson();
			getItem(i).save(itemJson);
			itemsJson.addObject(itemJson);
		}
		file.putArray("items", itemsJson);
		
		json.putObject("trainDepot", file);
	}
	
	public void load(Map map, PJson json) {
		PJson file = json.getObject("trainDepot");
		
		// Without a "trainDepot" object nothing is read; entries are appended to whatever the
		// depot already holds.
		if (file != null) {
			PJsonArray itemsJson = file.getArray("items");
			
			for (int i=0; i<itemsJson.size(); i++) {
				PJson itemJson = itemsJson.getObject(i);
				TrainDepotItem item = new TrainDepotItem();
				item.load(map, itemJson);
				items.add(item);
				itemsById.put(item.getCloneId(), item);
			}
		}
	}
}
