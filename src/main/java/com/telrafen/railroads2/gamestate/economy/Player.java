/*
 * Holds the player's cash balance, sends money and fuel events to the on-map stats trackers, and
 * sends transactions to the income statement. Cash starts at 100000 and clear() restores it to
 * that amount. save() and load() store only the balance, under the "player" key. The hasBonus
 * methods look up research blocks by key through the map's game.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;

public class Player {
	
	private Map map;

	private long money;
	
	private StatsTrackers statsTrackers;
	
	private IncomeStatement incomeStatement;
	
	public Player(Map map, StatsTrackers statsTrackers, IncomeStatement incomeStatement) {
		this.map = map;
		this.money = 100000;
		this.statsTrackers = statsTrackers;
		this.incomeStatement = incomeStatement;
	}

	public void clear() {
		money = 100000;
	}
	
	public void setMoney(int m) {
		money = m;
	}
	
	public void save(PJson json) {
		PJson jsonPlayer = new PJson();
		jsonPlayer.putLong("money", money);
		json.putObject("player", jsonPlayer);
	}
	
	public void load(PJson json) {
		PJson o = json.getObject("player");
		money = o.getLong("money");
	}
	
	/**
	 * Only records the transaction in the income statement and leaves the balance unchanged, so
	 * callers must also call changeMoney() to move cash.
	 */
	public void addTransaction(int transaction, int amount) {
		incomeStatement.addTransaction(transaction, amount);
	}

	/**
	 * The balance changes for any amount, but a floating tracker appears only when a position is
	 * given. Positive amounts go to addMoney, negative amounts to decMoney, and zero goes to
	 * neither. dec is passed to the tracker unchanged.
	 */
	public void changeMoney(int a, Vector position, int dec) {
		if (position!=null) {
			if (a > 0)
				statsTrackers.addMoney(a, position, dec);
			else if (a < 0)
				statsTrackers.decMoney(a, position, dec);
		}
		
		money += a;
	}
	
	public void addCoal(int a, Vector position) {
		if (position!=null) {
			statsTrackers.addCoal(a, position);
		}
	}
	
	public void addDiesel(int a, Vector position) {
		if (position!=null) {
			statsTrackers.addDiesel(a, position);
		}
	}
	
	public void addBioDiesel(int a, Vector position) {
		if (position!=null) {
			statsTrackers.addBioDiesel(a, position);
		}
	}
	
	public void addNoDiesel(Vector position) {
		if (position!=null) {
			statsTrackers.addNoDiesel(position);
		}
	}
	
	public void addElectricity(int a, Vector position) {
		if (position!=null) {
			statsTrackers.addElectricity(a, position);
		}
	}
	
	public long getMoney() {
		return money;
	}
	
	public boolean hasBonusLongTrains() {
		return map.getGame().getResearch().getResearchBlock("trainlength").isResearched();
	}
	
	public boolean hasBonusFinancialPlanning() {
		return map.getGame().getResearch().getResearchBlock("lowinterest").isResearched();
	}
	
	public boolean hasBonusSubsidies() {
		return map.getGame().getResearch().getResearchBlock("subsidies").isResearched();
	}
	
	public boolean hasBonusInnovationFunding() {
		return map.getGame().getResearch().getResearchBlock("innovationfunding").isResearched();
	}
	
	public boolean hasBonusLandGrant() {
		return map.getGame().getResearch().getResearchBlock("landgrant").isResearched();
	}
}
