/*
 * Groups the research blocks of one domain, which loadConfig builds from a JSON resource. Save,
 * load, generate and per-tick compute are passed to every block in list order. Blocks can be
 * reached both by index and by name, and the name lookup is also used to link dependencies.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.gamestate.map.Map;

public class ResearchDomain {
	
	private String name;
	private String previous;
	private String title;
	
	/**
	 * Kept in config order for iteration; blocksByName indexes the same objects for lookup.
	 */
	private ArrayObject blocks;
	private MapObject blocksByName;
	
	private Map map;
	
	public ResearchDomain(String name, Map map) {
		this.name = name;
		this.map = map;
		blocks = new ArrayObject();
		blocksByName = new MapObject();
	}
	
	public String getName() {
		return name;
	}

	public void save(PJson json) {
		for (int i = 0; i < getBlocksNb(); i++) {
			getBlock(i).save(json);
		}
	}

	public void load(PJson json) {
		for (int i = 0; i < getBlocksNb(); i++) {
			getBlock(i).load(json);
		}
	}
	
	public void generate() {
		for (int i = 0; i < getBlocksNb(); i++) {
			getBlock(i).generate();
		}
	}
	
	public boolean hasPrevious() {
		return previous != null;
	}
	
	public String getPrevious() {
		return previous;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void loadConfig(String jsonName) {
		PResource r = PResourceManager.getResource(jsonName);
		PJson json = new PJson();
		json.fromJson(r.readString());
		r.close();
		
		title = json.getString("title");
		previous = json.getString("previous");
		PJsonArray jsonBlocks = json.getArray("blocks");
		
		for (int j = 0; j < jsonBlocks.size(); j++) {
			PJson jsonBlock = jsonBlocks.getObject(j);
			ResearchBlock block = new ResearchBlock(map);
			block.loadConfig(jsonBlock);
			blocks.add(block);
			blocksByName.put(block.getName(), block);
		}
		
		// Dependencies are linked in a second pass, after every block exists, so an entry can name
		// a block declared later in the list; both names must match loaded blocks.
		PJsonArray jsonDeps = json.getArray("dependencies");
		for (int j = 0; j < jsonDeps.size(); j++) {
			PJson jsonDep = jsonDeps.getObject(j);
			String name = jsonDep.getString("name");
			String dep = jsonDep.getString("dependsOn");
			getBlockByName(name).addDependsOn(getBlockByName(dep));
		}
	}
	
	public ResearchBlock getBlockByName(String name) {
		return (ResearchBlock)blocksByName.get(name);
	}
	
	public int getBlocksNb() {
		return blocks.size();
	}
	
	public ResearchBlock getBlock(int i) {
		return (ResearchBlock)blocks.get(i);
	}
	
	public void compute() {
		for (int i = 0; i < getBlocksNb(); i++) {
			getBlock(i).compute();
		}
	}
}
