package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.map.Map;

/**
 * The research tree of one map: its domains, the domain and block the engineering screen shows,
 * and the engineers who work on blocks. Blocks keep their own progress and advance once per tick.
 */
public class Research {

	/**
	 * Each name is loaded from game/research_<name>.json; the engineering screen opens on the
	 * first.
	 */
	private static final String[] DOMAINS = { "main", "steam", "diesel", "electric", "stations", "tracks", "advancedtracks", "hq" };
	
	private static final int HIRE_COST = 1000;
	/**
	 * Firing costs ten times as much as hiring.
	 */
	private static final int FIRE_COST = 10000;
	// paid over a month, a fiftieth each day
	private static final int ENGINEER_MONTHLY_COST = 1500;
	
	private Map map;
	
	private ArrayObject domains;
	private MapObject domainsByName;
	
	private ResearchDomain current;
	private ResearchBlock currentBlock;
	
	/**
	 * Names of the blocks this map allows; an empty list allows every block.
	 */
	private ArrayObject availableBlocks;
	
	private int hiredEngineers;
	private int workingEngineers;
	private int patents;
	private float toys;
	private int totalSpending;
	
	private boolean editorMode;
	private int version;
	
	public Research(Map map) {
		this.map = map;
		domains = new ArrayObject();
		domainsByName = new MapObject();
		availableBlocks = new ArrayObject();
		
		for (int i=0; i<DOMAINS.length; i++) {
			ResearchDomain domain = new ResearchDomain(DOMAINS[i], map);
			// Each domain reads its own asset here, so every Research loads all eight files.
			domain.loadConfig("game/research_" + DOMAINS[i] + ".json");
			domains.add(domain);
			domainsByName.put(domain.getName(), domain);
		}
		
		// Starts on "main" with no block selected.
		current = getResearchByName(DOMAINS[0]);
	}
	
	public void save(PJson json) {
		// The key "engineersNb" holds the hired count, not the available one.
		json.putInt("engineersNb", hiredEngineers);
		json.putInt("workingEngineers", workingEngineers);
		json.putFloat("toys", toys);
		json.putInt("spending", totalSpending);
		json.putInt("patents", patents);
		
		PJsonArray a = new PJsonArray();
		for (int i=0; i<availableBlocks.size(); i++) {
			a.addString((String)availableBlocks.get(i));
		}
		json.putArray("availableBlocks", a);
		
		// Blocks are written beside the counters, one object per block name.
		for (int i=0; i<getDomainsNb(); i++) {
			getDomain(i).save(json);
		}
	}
	
	public void load(PJson json) {
		hiredEngineers = json.getInt("engineersNb");
		workingEngineers = json.getInt("workingEngineers");
		toys = json.getFloat("toys");
		totalSpending = json.getInt("spending");
		patents = json.getInt("patents");
		
		// The list must be complete before the blocks load, since each block asks
		// isBlockAvailable.
		availableBlocks.clear();
		PJsonArray a = json.getArray("availableBlocks");
		// A save without this array leaves the list empty, which allows every block.
		if (a != null) {
			for (int i=0; i<a.size(); i++) {
				availableBlocks.add(a.getString(i));
			}
		}
		
		for (int i=0; i<getDomainsNb(); i++) {
			getDomain(i).load(json);
		}
		
		// Loading always returns the screen to the first domain and clears the block selection.
		setCurrent(DOMAINS[0]);
		version++;
	}
	
	/**
	 * One tick of research: every block being researched advances.
	 */
	public void compute() {
		for (int i=0; i<getDomainsNb(); i++) {
			getDomain(i).compute();
		}
	}
	
	/**
	 * One day: the hired engineers' wages are paid, and the working ones make toys.
	 */
	public void computeDay() {
		// This is exact: 1500 is 30 x 50, so each hired engineer costs 30 a day, e.g. 3 engineers
		// cost 90.
		int cost = getEngineersCost() / Game.DAYS_PER_MONTH;
		
		totalSpending += cost;
		pay(cost);
		
		// 0.01 a day per working engineer. getToys truncates, so one engineer shows a whole toy
		// after 100 days.
		toys += workingEngineers * 0.01f;
	}
	
	/**
	 * Called when a block is researched or stopped, and once a map is generated: availability is
	 * recomputed and version tells the lists that show researched items to rebuild.
	 */
	public void update() {
		for (int i=0; i<getDomainsNb(); i++) {
			// Every domain regenerates, not just the one that changed.
			getDomain(i).generate();
		}
		version++;
	}
	
	public int getVersion() {
		return version;
	}
	
	private int getDomainsNb() {
		return domains.size();
	}
	
	private ResearchDomain getDomain(int i) {
		return (ResearchDomain)domains.get(i);
	}
	
	public ResearchDomain getResearchByName(String name) {
		return (ResearchDomain)domainsByName.get(name);
	}
	
	/**
	 * Looks the name up in every domain; null if none has it.
	 */
	public ResearchBlock getResearchBlock(String name) {
		for (int i=0; i<getDomainsNb(); i++) {
			ResearchBlock b = getDomain(i).getBlockByName(name);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
	
	public boolean isBlockAvailable(String name) {
		// An empty list means no restriction, so it can't be used to forbid every block.
		if (availableBlocks.size() == 0) {
			return true;
		}
		return availableBlocks.contains(name);
	}
	
	public ResearchDomain getCurrent() {
		return current;
	}
	
	public void setCurrent(String name) {
		// An unknown name leaves current null, and isShowing and clickBack need it set.
		current = getResearchByName(name);
		currentBlock = null;
	}
	
	public boolean isShowing(String name) {
		return current.getName().equals(name);
	}
	
	public void clickBack() {
		if (current.hasPrevious()) {
			setCurrent(current.getPrevious());
		}
	}
	
	public ResearchBlock getCurrentBlock() {
		return currentBlock;
	}
	
	/**
	 * A null name clears the selection.
	 */
	public void selectCurrentBlock(String name) {
		if (name == null) {
			currentBlock = null;
		}
		else {
			currentBlock = getResearchBlock(name);
		}
	}
	
	/**
	 * Starts research on the block, or opens the domain that follows it once it is researched.
	 */
	public void start(String name) {
		// The name must be a known block; getResearchBlock gives null otherwise.
		getResearchBlock(name).click();
	}
	
	public void pause(String name) {
		ResearchBlock b = getResearchBlock(name);
		
		// pause hands the block's engineers back, so it may only run on a block that has them.
		if (b.isResearching()) {
			b.pause();
		}
	}
	
	public boolean isEditorMode() {
		return editorMode;
	}
	
	public void setEditorMode(boolean editorMode) {
		this.editorMode = editorMode;
	}
	
	public int getHiredEngineers() {
		return hiredEngineers;
	}
	
	public int getAvailableEngineers() {
		// workEngineers and releaseEngineers only add and subtract, so callers keep working
		// between 0 and hired.
		return hiredEngineers - workingEngineers;
	}
	
	/**
	 * Monthly wages of the hired engineers.
	 */
	public int getEngineersCost() {
		return hiredEngineers * ENGINEER_MONTHLY_COST;
	}
	
	public void workEngineers(int nb) {
		workingEngineers += nb;
	}
	
	public void releaseEngineers(int nb) {
		workingEngineers -= nb;
	}
	
	public boolean canHire() {
		// Only checks that the money covers the hiring cost.
		return map.getEconomy().getPlayer().getMoney() >= HIRE_COST;
	}
	
	/**
	 * Only an engineer who is not working on a block can be fired.
	 */
	public boolean canFire() {
		return getAvailableEngineers() > 0;
	}
	
	public void hireEngineer() {
		if (canHire()) {
			hiredEngineers++;
			pay(HIRE_COST);
		}
	}
	
	public void fireEngineer() {
		if (canFire()) {
			hiredEngineers--;
			pay(FIRE_COST);
		}
	}
	
	private void pay(int cost) {
		Player player = map.getEconomy().getPlayer();
		// Every research cost is booked as a research transaction and taken from the money at the
		// HQ position.
		player.addTransaction(IncomeStatement.TRANSACTION_RESEARCH, -cost);
		player.changeMoney(-cost, map.getBuildings().getHQPosition(), 0);
	}
	
	public void addPatent() {
		patents++;
	}
	
	public int getPatents() {
		return patents;
	}
	
	public int getToys() {
		return (int)toys;
	}
	
	public int getTotalSpending() {
		return totalSpending;
	}
}
