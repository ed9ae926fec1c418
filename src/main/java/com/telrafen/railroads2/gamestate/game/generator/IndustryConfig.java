/*
 * Holds one industry's definition read from a JSON object: its type, up to two product names, its
 * "depends" and "requires" name lists, and its water and noSandbox flags. If either list key is
 * missing, that list stays empty. getConsumesNb/getConsume and getDependsNb/getDepend both read
 * the same depends list, so the two pairs always agree.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;

class IndustryConfig {

	private String type, produce, produce2;
	
	private ArrayObject depends, requires; 
	private boolean water, noSandbox; 
	
	public IndustryConfig(PJson json) {
		depends = new ArrayObject(); 
		requires = new ArrayObject(); 
		
		type = json.getString("type"); 
		produce = json.getString("produces"); 
		produce2 = json.getString("produces2"); 
		
		PJsonArray list = json.getArray("depends"); 
		if (list != null) {
			for (int i=0; i<list.size(); i++)
				depends.add(list.getString(i)); 
		}
		
		PJsonArray rl = json.getArray("requires"); 
		if (rl != null) {
			for (int i=0; i<rl.size(); i++)
				requires.add(rl.getString(i)); 
		}
		
		// The water and noSandbox flags are read directly from the JSON, so what happens when a
		// key is missing depends on PJson.getBoolean.
		water = json.getBoolean("water"); 
		noSandbox = json.getBoolean("noSandbox"); 
	}
	
	public boolean isNoSandbox() { return noSandbox; }
	
	public String getType() { return type; }
	
	public String getProduce() { return produce; }
	public String getProduce2() { return produce2; }
	
	public int getConsumesNb() { return depends.size(); }
	public String getConsume(int i) { return (String)depends.get(i); }
	
	public int getDependsNb() { return depends.size(); }
	public String getDepend(int i) { return (String)depends.get(i); }
	
	public int getRequiresNb() { return requires.size(); }
	public String getRequires(int i) { return (String)requires.get(i); }
	
	public boolean isInWater() { return water; }
	
}
