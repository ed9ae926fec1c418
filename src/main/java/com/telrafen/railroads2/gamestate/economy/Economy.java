/*
 * Holds the game's money side and steps it through time: it owns the resource catalogue, the lists
 * of consumers, producers and transformers, the player, balance sheet, income statement, loans and
 * ecology. computeTick advances every industry, refreshes the balance sheet and rebuilds the
 * score. computeMonth closes the month in the income statement, then charges train running costs,
 * power producer costs, property maintenance and loan instalments to the player. save and load
 * pass one shared PJson through each part in turn and add the fuel prices. Static helpers format
 * money and turn stock counts into periods.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingConditions;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;

public class Economy {

	private ResourceManager resourceManager;
	
	private ArrayObject transformers;
	private ArrayObject consumers;
	private ArrayObject producers;
	
	private StatsTrackers statsTrackers;

	private IncomeStatement incomeStatement;

	private Player player;
	private BalanceSheet balanceSheet;
	private Loans loans;
	private Ecology ecology;

	private boolean coalcoin;

	private boolean infiniteDemand;

	private Map map;

	/**
	 * Per-unit fuel prices, set to defaults in the constructor and overwritten by load when the
	 * save holds them.
	 */
	private int fuelCoalCost;
	private int fuelDieselCost;
	private int fuelBioDieselCost;

	private int electricityCost;

	/**
	 * Rebuilt from scratch by computeScores on every tick and after load; clear resets it to 0.
	 */
	private int score;

	public Economy(Map map, PJson saves) {
		resourceManager = new ResourceManager(saves);
		transformers = new ArrayObject();
		consumers = new ArrayObject();
		producers = new ArrayObject();	
		statsTrackers = new StatsTrackers();
		incomeStatement = new IncomeStatement();
		player = new Player(map, statsTrackers, incomeStatement);
		balanceSheet = new BalanceSheet();
		loans = new Loans(map);
		ecology = new Ecology(map);
		infiniteDemand = true;
		
		// clear runs only after every component exists, because it calls clear on each of them; it
		// does not touch map, so map can be assigned afterwards.
		clear();
		
		this.map = map;
		

		fuelCoalCost = 50;
		fuelDieselCost = 60;
		fuelBioDieselCost = 120;
		electricityCost = 70;
	}

	public boolean isCoalcoin() {
		return coalcoin;
	}

	public void setCoalcoin(boolean coalcoin) {
		this.coalcoin = coalcoin;
	}

	public int getTransformersNb() {
		return transformers.size();
	}

	public Transformer getTransformer(int i) {
		return (Transformer) transformers.get(i);
	}

	public void setFuelCoalCost(int c) {
		fuelCoalCost = c;
	}

	public int getFuelCoalCost() {
		return fuelCoalCost;
	}

	public int getFuelDieselCost() {
		return fuelDieselCost;
	}

	public int getFuelBioDieselCost() {
		return fuelBioDieselCost;
	}

	public int getElectricityCost() {
		return electricityCost;
	}

	/**
	 * The subsidies bonus raises the base price by a quarter before rounding, e.g. a base of 8
	 * becomes 10.
	 */
	public int getDeliveryPrice(Resource r) {
		float price = r.getDeliveryPrice();
		if (getPlayer().hasBonusSubsidies()) {
			price = price * 1.25f;
		}
		
		return (int) PMath.round(price);
	}


	/**
	 * A magnitude of a billion or more gets a G suffix and two decimals, a million or more an M
	 * suffix, e.g. 2500000 gives 2.50M and -1500000000 gives -1.50G. Smaller values are cut to an
	 * int, so 999999.9 shows as 999999. String.format uses the default locale, so the decimal
	 * separator can vary.
	 */
	public static String getHumanReadableInt(float i) {
		if (i >= 1000000000 || i <= -1000000000) {
			return String.format("%.2f", i / 1000000000f) + "G";
		}
		if (i >= 1000000 || i <= -1000000) {
			return String.format("%.2f", i / 1000000f) + "M";
		}
		
		return ((int) i) + "";
	}

	/**
	 * Cuts to one decimal by flooring ten times the value, e.g. 3.78 gives 37, then 3.7. Floor
	 * goes toward negative infinity, so -3.72 gives -3.8.
	 */
	public static String getOneDigitFloat(float number) {
		number = PMath.floor(10 * number);
		return number / 10 + "";
	}

	/**
	 * Ticks between productions are 60 divided by the stock, rounded, so stock 4 gives 15 and
	 * stock 7 gives 9. Zero stock returns 1000000000 instead of dividing by zero.
	 */
	public static final int getProductionPeriod(int stock) {
		if (stock == 0) {
			return 1000000000;
		}
		
		return (int) PMath.round(60.0f / stock);
	}

	/**
	 * Same rule with 120 in place of 60, so for equal stock consumption comes half as often as
	 * production: stock 7 gives 17.
	 */
	public static int getConsumptionPeriod(int stock) {
		if (stock == 0) {
			return 1000000000;
		}
		
		return (int) PMath.round(120.0f / stock);
	}

	/**
	 * One and a half times the normal period, truncated by the int cast: stock 7 gives 9, then
	 * 13.5, returned as 13. Zero stock gives 1500000000, which still fits in an int.
	 */
	public static final int getProductionPeriodForPowerPlant(int stock) {
		return (int)(1.5f * getProductionPeriod(stock));
	}

	public int getScore() {
		return score;
	}

	public boolean isDemandInfinite() {
		return infiniteDemand;
	}

	public void clear() {
		resourceManager.clear();
		transformers.clear();
		consumers.clear();
		producers.clear();
		statsTrackers.clear();
		incomeStatement.clear();
		player.clear();
		balanceSheet.clear();
		loans.clear();
		ecology.clear();
		score = 0;
	}

	/**
	 * Each part writes its own keys into the shared object; load reads them back in the same
	 * order.
	 */
	public void save(PJson saves) {
		player.save(saves);
		balanceSheet.save(saves);
		incomeStatement.save(saves);
		loans.save(saves);
		resourceManager.save(saves);
		ecology.save(saves);
		saves.putInt("fuelCoalCost", fuelCoalCost);
		saves.putInt("fuelDieselCost", fuelDieselCost);
		saves.putInt("fuelBioDieselCost", fuelBioDieselCost);
	}
	
	public void load(PJson saves) {
		player.load(saves);
		balanceSheet.load(saves);
		incomeStatement.load(saves);
		loans.load(saves);
		resourceManager.load(saves);
		ecology.load(saves);
		// The score is recomputed from the loaded state rather than read from the save.
		computeScores();
		// Fuel prices are optional keys; a save lacking one leaves the price already in the field.
		if (saves.exists("fuelCoalCost")) {
			fuelCoalCost = saves.getInt("fuelCoalCost");
		}
		if (saves.exists("fuelDieselCost")) {
			fuelDieselCost = saves.getInt("fuelDieselCost");
		}
		if (saves.exists("fuelBioDieselCost")) {
			fuelBioDieselCost = saves.getInt("fuelBioDieselCost");
		}
	}
	

	public void addTransformer(Transformer transfo) {
		transformers.add(transfo);
	}

	public void addConsumer(Consumer cons) {
		consumers.add(cons);
	}

	public void addProducer(Producer prod) {
		producers.add(prod);
	}
	
	public void computeSpeedIndependant(float delta) {
		statsTrackers.compute(delta);
	}

	/**
	 * True when any consumer takes the resource or any transformer has a demander for it.
	 * Producers are not checked, so a resource that is only produced counts as unused.
	 */
	public boolean isUsed(Resource r) {
		for (int i = 0; i < consumers.size(); i++) {
			Consumer c = (Consumer) consumers.get(i);
			if (c.getResource() == r) {
				return true;
			}
		}
	
		for (int i = 0; i < transformers.size(); i++) {
			Transformer t = (Transformer) transformers.get(i);
			for (int j = 0; j < t.getDemandersNb(); j++) {
				if (t.getDemander(j).getResource() == r) {
					return true;
				}
			}
		}
	
		return false;
	}
	
	/**
	 * Consumers, producers and transformers step first, then building conditions. Only after that
	 * are the balance sheet set and the score rebuilt, so both reflect the state after this tick's
	 * industry steps.
	 */
	public void computeTick() {
		for (int i = 0; i < consumers.size(); i++) {
			((Consumer)consumers.get(i)).computeTick();
		}

		for (int i = 0; i < producers.size(); i++) {
			((Producer)producers.get(i)).computeTick();	
		}

		for (int i = 0; i < transformers.size(); i++) {
			((Transformer)transformers.get(i)).computeTick();
		}

		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building b = map.getBuildings().getBuilding(i);
			BuildingIndustry bi = b.getBuildingIndustry();
			if (bi != null) {
				BuildingConditions bc = bi.getConditions();
				// Only industries with at least one condition get a condition tick.
				if (bc != null && bc.getConditionsNb() > 0) {
					bc.computeTick(map, b);
				}
			}
		}

		balanceSheet.set(player, loans, map.getTrains(), map.getRailways(), map.getBuildings(), map.getPowerGrid());
		
		computeScores();
	}

	/**
	 * The balance sheet is updated and the income statement's month is closed first, so every
	 * charge below is booked into the new month.
	 */
	public void computeMonth() {
		balanceSheet.update(player, loans, map.getTrains(), map.getRailways(), map.getBuildings(), map.getPowerGrid());

		incomeStatement.update();

		// Loans.repay books its own repayment transaction and only returns the total. Here that
		// total is deducted from money, together with maintenance and electricity, at the HQ
		// position.
		int total = loans.repay(map.getEconomy().getPlayer());

		for (int i = 0; i < map.getTrains().getTrainsNb(); i++) {
			Train t = map.getTrains().getTrain(i);
			int cost = t.getMaintenanceCost();
			t.addRunningCost(cost);

			t.updateIncome();
			t.updateRunningCost();
			t.updateRefuelingCost();
			t.updateElectricityCost();


			// Each train's maintenance is booked as running cost and charged at the train's own
			// position.
			player.addTransaction(IncomeStatement.TRANSACTION_RUNNING_COST, -cost);
			player.changeMoney(-cost, t.getCenter(), 0);
		}
		
		int electricityCosts = 0;
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building b = map.getBuildings().getBuilding(i);
			if (b.getPowerProducer() != null) {
				electricityCosts += b.getPowerProducer().getMonthlyCost();
			}
		}
		// Power producer costs are booked under the fuel cost category.
		player.addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -electricityCosts);

		
		int ca = map.getBuildings().getMaintenanceCost() + 
				map.getRailways().getMaintenanceCost() + 
				map.getPowerGrid().getMaintenanceCost();
		
		player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_MAINTENANCE, -ca) ;
		player.changeMoney(-total - ca - electricityCosts, map.getBuildings().getHQPosition(), 0);
		
		// Set again after all money has moved, so the sheet shows the state after the charges.
		balanceSheet.set(player, loans, map.getTrains(), map.getRailways(), map.getBuildings(), map.getPowerGrid());

		resourceManager.updateMonth();
	}

	/**
	 * Score is 1500 per train, 100 per railway segment and 1000 per station or HQ building, plus
	 * the HQ's own score. For example, 2 trains, 30 segments and 3 stations plus an HQ give 3000 +
	 * 3000 + 4000 = 10000 before the HQ score. The ecology keeps its own score, which is not added
	 * here.
	 */
	public void computeScores() {
		score = map.getTrains().getTrainsNb() * 1500;
		
		score += map.getRailways().getSegmentNb() * 100;
		
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building b = map.getBuildings().getBuilding(i);
			if (b.getBuildingStation() != null || b.getBuildingHQ() != null) {
				score += 1000;
			}
		}
		
		if (map.getBuildings().getHq() != null) {
			score += map.getBuildings().getHq().getScore();
		}
		
		ecology.updateScore();
	}

	public void generate(final Buildings buildings) {
	}




	public Player getPlayer() {
		return player;
	}

	public BalanceSheet getBalanceSheet() {
		return balanceSheet;
	}

	public IncomeStatement getIncomeStatement() {
		return incomeStatement;
	}

	public Loans getLoans() {
		return loans;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public StatsTrackers getStatsTrackers() {
		return statsTrackers;
	}

	public Ecology getEcology() {
		return ecology;
	}

	/**
	 * The stock cap grows linearly with level: level 3 holds 30.
	 */
	public static final int getMaxStock(int transfolevel) {
		return 10 * transfolevel;
	}

	
}
