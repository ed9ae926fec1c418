/*
 * Models one node of the research tree. Its fixed description comes from loadConfig, and its
 * progress state is saved and loaded under the block's name. click starts research only when the
 * block is available, its package is purchased, all dependencies are researched and enough
 * engineers are free; it then reserves those engineers. compute advances the block one tick per
 * call until the work finishes, and pause stops it early. Completion marks the block researched,
 * frees the engineers, posts a message, adds a patent and can expand the headquarters.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.map.Map;

public class ResearchBlock {
	
	private Map map;
	private String type;
	private String name;
	private String text;
	private String icon;
	private String desc;
	private String pkg; // name of the package that contains this block, otherwise null
	private int engineers;
	/**
	 * Recomputed from the game's research state on load and generate; it is never read from the
	 * config or the save.
	 */
	private boolean available;
	
	private ArrayObject attributesNames;
	private ArrayObject attributesValues;
	
	private ArrayObject dependsOn;
	private int x;
	private int y;
	
	private String next;
	private boolean researched;
	private boolean researching;
	/**
	 * Ticks spent so far, compared against the duration after it is converted to ticks.
	 */
	private int progress;
	private float researchDuration;
	
	public ResearchBlock(Map map) {
		this.map = map;
		attributesNames = new ArrayObject();
		attributesValues = new ArrayObject();
		dependsOn = new ArrayObject();
	}
	
	/**
	 * Writes under the block's name into the object it is given, so block names must differ across
	 * everything saved into the same json.
	 */
	public void save(PJson json) {
		PJson blockJson = new PJson();
		blockJson.putFloat("progress", progress);
		blockJson.putBoolean("researching", researching);
		blockJson.putBoolean("researched", researched);
		json.putObject(name, blockJson);
	}
	
	/**
	 * With no saved entry the config values stay, including any researched flag set by loadConfig;
	 * availability is refreshed either way.
	 */
	public void load(PJson json) {
		PJson blockJson = json.getObject(name);
		if (blockJson != null) {
			progress = blockJson.getInt("progress");
			researching = blockJson.getBoolean("researching");
			researched = blockJson.getBoolean("researched");
		}
		available = map.getGame().getResearch().isBlockAvailable(name);
	}
	
	public void generate() {
		available = map.getGame().getResearch().isBlockAvailable(name);
	}
	
	public void setResearchDuration(float m) {
		researchDuration = m;
	}
	
	public void setResearched() {
		researched = true;
	}
	
	/**
	 * Bonus innovation funding halves the time, so 4 months becomes 2; compute and getProgress
	 * both go through here.
	 */
	public float getResearchDuration() {
		if (map.getEconomy().getPlayer().hasBonusInnovationFunding()) {
			return researchDuration * 0.5f;
		}
		return researchDuration;
	}
	
	public void addDependsOn(ResearchBlock block) {
		dependsOn.add(block);
	}
	
	public void loadConfig(PJson json) {
		type = json.getString("type");
		name = json.getString("name");
		text = json.getString("text");
		icon = json.getString("icon");
		desc = json.getString("desc");
		pkg = json.getString("package");
		engineers = json.getInt("engineers");
		x = json.getInt("x");
		y = json.getInt("y");
		next = json.getString("next");
		researched = json.getBoolean("researched");
		researchDuration = json.getFloat("duration");
		
		// A flat list read as name/value pairs: ["a","1","b","2"] gives names a, b and values 1,
		// 2.
		PJsonArray attribs = json.getArray("attributes");
		
		if (attribs != null) {
			for (int i = 0; i < attribs.size(); i += 2) {
				attributesNames.add(attribs.getString(i));
				attributesValues.add(attribs.getString(i+1));
			}
		}
	}
	
	public String getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public String getText() {
		return text;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getPackage() {
		return pkg;
	}
	
	public int getEngineers() {
		return engineers;
	}
	
	public int getAttributesNb() {
		return attributesNames.size();
	}
	
	public String getAttributeName(int i) {
		return (String)attributesNames.get(i);
	}
	
	public String getAttributeValue(int i) {
		return (String)attributesValues.get(i);
	}
	
	public int getRdpX() {
		return x;
	}
	
	public int getRdpY() {
		return y;
	}
	
	public int getDependsOnNb() {
		return dependsOn.size();
	}
	
	public ResearchBlock getDependsOn(int i) {
		return (ResearchBlock)dependsOn.get(i);
	}
	
	public boolean isResearched() {
		return researched;
	}
	
	public boolean isResearching() {
		return researching;
	}
	
	public boolean hasNext() {
		return next != null;
	}
	
	public boolean isAvailable() {
		return available;
	}
	
	public boolean isPackageAvailable() {
		if (pkg == null) {
			return true;
		}
		return AppState.getAppState().getPackageManager().isPurchased(pkg);
	}
	
	/**
	 * True only when the block is available, every dependency is researched and its engineer need
	 * fits within the free engineers; the package purchase is not checked here.
	 */
	public boolean canResearch() {
		if (!available) {
			return false;
		}
		for (int i = 0; i < dependsOn.size(); i++) {
			ResearchBlock b = (ResearchBlock)dependsOn.get(i);
			if (!b.isResearched()) {
				return false;
			}
		}
		return getEngineers() <= map.getGame().getResearch().getAvailableEngineers();	
	}
	
	/**
	 * Fraction of the work done: 30 ticks of a 120-tick duration gives 0.25.
	 */
	public float getProgress() {
		float total = Game.monthDurationToTicks(getResearchDuration());
		return progress / total;
	}
	
	public void click() {
		if (!isAvailable()) {
			return;
		}
		if (pkg != null) {
			if (!AppState.getAppState().getPackageManager().isPurchased(pkg)) {
				return;
			}
		}
		// A block already in progress ignores clicks.
		if (!researching) {
			if (canResearch() && !isResearched() && !researching) {
				// Editor mode completes the block at once without reserving engineers.
				if (map.getGame().getResearch().isEditorMode()) {
					researching = false;
					researched = true;
					map.getGame().getResearch().update();
				} else {
					researching = true;
					map.getGame().getResearch().selectCurrentBlock(null);
					map.getGame().getResearch().workEngineers(engineers);		
				}
			} else {
				// A researched block that has a follow-up moves the current selection to the block
				// named by next.
				if (isResearched() && next != null) {
					map.getGame().getResearch().setCurrent(next);
				}
			}
		}
	}
	
	/**
	 * Stops research but keeps the tick count and returns the reserved engineers, so a later click
	 * resumes from the same progress.
	 */
	public void pause() {
		researching = false;
		map.getGame().getResearch().releaseEngineers(engineers);
		map.getGame().getResearch().update();
	}
	
	/**
	 * Called once per tick; finishing releases the same engineer count that click reserved.
	 */
	public void compute() {
		if (researching) {
			progress++;
			float researchDurationTicks = Game.monthDurationToTicks(getResearchDuration());
			if (progress >= researchDurationTicks) {
				researching = false;
				researched = true;
				map.getGame().getResearch().releaseEngineers(engineers);
				map.getGame().getMessages().addMessage("engineer", "*" + getText() + " *has been researched", true);
				map.getGame().getResearch().update();
				map.getGame().getResearch().addPatent();
				// Blocks named hq2, hq3 and hq4 expand the headquarters to that level, but only
				// when a headquarters exists.
				if (map.getBuildings().getHq() != null) {
					if (name.equals("hq2")) {
						map.getBuildings().getHq().expand(2);
					} else if (name.equals("hq3")) {
						map.getBuildings().getHq().expand(3);
					} else if (name.equals("hq4")) {
						map.getBuildings().getHq().expand(4);
					}
				}
				map.getEconomy().getLoans().update();
			}			
		}
	}

}
