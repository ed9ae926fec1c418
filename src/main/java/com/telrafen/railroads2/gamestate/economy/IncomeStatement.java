/*
 * Tracks money in and out by category for the current month and closes months on request. Callers
 * book signed amounts through addTransaction with one of ten codes; income keeps its sign, while
 * expenses are stored as positive amounts, and getTotal subtracts those back out. update, called
 * monthly by the economy, runs update on each bucket, advances the period counter and zeroes the
 * buckets. The period counter also picks the month name shown, and save and load keep everything
 * under one incomeStatement object.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;

public class IncomeStatement {

	public static final int TRANSACTION_TRAIN_INCOME = 1;
	public static final int TRANSACTION_PROPERTY_SALES = 2;
	public static final int TRANSACTION_LOAN_DEPOSIT = 3;
	public static final int TRANSACTION_RUNNING_COST = 4;
	public static final int TRANSACTION_PROPERTY_MAINTENANCE = 5;
	public static final int TRANSACTION_NEW_TRAINS = 6;
	public static final int TRANSACTION_PROPERTY_CONSTRUCTION = 7;
	public static final int TRANSACTION_RESEARCH = 8;
	public static final int TRANSACTION_LOAN_REPAYMENT = 9;
	public static final int TRANSACTION_FUEL_COST = 10;
	
	/**
	 * Month names in calendar order; getPeriod indexes into them modulo 12, so the list must keep
	 * 12 entries.
	 */
	private ArrayObject months;
	
	/**
	 * Number of months closed since clear; it only grows, and getPeriod wraps it.
	 */
	private int period;

	private PeriodValue trainsIncome;
	private PeriodValue propertySales;
	private PeriodValue loanDeposit;
	private PeriodValue maintenance;
	private PeriodValue fuelCost;
	private PeriodValue runningCost;
	private PeriodValue newTrains;
	private PeriodValue construction;
	private PeriodValue reseachAndDevelopment;
	private PeriodValue loanRepayment;

	public IncomeStatement() {
		months = new ArrayObject();
		months.add("January");
		months.add("February");
		months.add("March");
		months.add("April");
		months.add("May");
		months.add("June");
		months.add("July");
		months.add("August");
		months.add("September");
		months.add("October");
		months.add("November");
		months.add("December");
		clear();
	}

	public void clear() {
		reseachAndDevelopment = new PeriodValue();
		trainsIncome = new PeriodValue();
		loanDeposit = new PeriodValue();
		propertySales = new PeriodValue();
		newTrains = new PeriodValue();
		construction = new PeriodValue();
		runningCost = new PeriodValue();
		fuelCost = new PeriodValue();
		maintenance = new PeriodValue();
		loanRepayment = new PeriodValue();

		period = 0;
	}

	public void save(PJson saves) {
		PJson pjson = new PJson();
		pjson.putInt("period", period);

		reseachAndDevelopment.save(pjson, "reseachAndDevelopment");
		trainsIncome.save(pjson, "trainsIncome");
		loanDeposit.save(pjson, "loanDeposit");
		propertySales.save(pjson, "propertySales");
		newTrains.save(pjson, "newTrains");
		construction.save(pjson, "construction");
		runningCost.save(pjson, "runningCost");
		fuelCost.save(pjson, "fuelCost");
		maintenance.save(pjson, "maintenance");
		loanRepayment.save(pjson, "loanRepayment");
		
		
		saves.putObject("incomeStatement", pjson);
	}
	
	/**
	 * Expects the incomeStatement object written by save; each bucket reads back under the key it
	 * was saved with.
	 */
	public void load(PJson saves) {
		PJson pjson = saves.getObject("incomeStatement");
		period = pjson.getInt("period");

		reseachAndDevelopment.load(pjson, "reseachAndDevelopment");
		trainsIncome.load(pjson, "trainsIncome");
		loanDeposit.load(pjson, "loanDeposit");
		propertySales.load(pjson, "propertySales");
		newTrains.load(pjson, "newTrains");
		construction.load(pjson, "construction");
		runningCost.load(pjson, "runningCost");
		fuelCost.load(pjson, "fuelCost");
		maintenance.load(pjson, "maintenance");
		loanRepayment.load(pjson, "loanRepayment");
	}

	/**
	 * Gives the month name for period plus offset, shifted back two and wrapped by floorMod into
	 * 0..11 so negative offsets work. Period 0 with offset 0 gives index 10, November; period 3
	 * with offset -1 gives index 0, January.
	 */
	public String getPeriod(int offset) {
		return (String) months.get(PMath.floorMod(period + offset - 2, 12));
	}

	public float getTrainsIncome(int offset) {
		return trainsIncome.getValue(offset);
	}

	public float getPropertySales(int offset) {
		return propertySales.getValue(offset);
	}

	public float getLoanDeposit(int offset) {
		return loanDeposit.getValue(offset);
	}

	public float getNewTrains(int offset) {
		return newTrains.getValue(offset);
	}

	public float getPropertyConstruction(int offset) {
		return construction.getValue(offset);
	}

	public float getRunningCost(int offset) {
		return runningCost.getValue(offset);
	}

	public float getFuelCost(int offset) {
		return fuelCost.getValue(offset);
	}

	public float getMaintenance(int offset) {
		return maintenance.getValue(offset);
	}

	public float getResearchAndDevevelopment(int offset) {
		return reseachAndDevelopment.getValue(offset);
	}

	public float getLoanRepayment(int offset) {
		return loanRepayment.getValue(offset);
	}

	/**
	 * Income categories minus expense categories; since expenses are held as positive amounts,
	 * 5000 train income with 1200 running cost and 300 maintenance gives 3500.
	 */
	public float getTotal(int offset) {
		return getTrainsIncome(offset) +
				getPropertySales(offset) +
				getLoanDeposit(offset) -
				getResearchAndDevevelopment(offset) -
				getNewTrains(offset) -
				getPropertyConstruction(offset) -
				getRunningCost(offset) -
				getFuelCost(offset) -
				getMaintenance(offset) -
				getLoanRepayment(offset);
	}

	// Expenses arrive as negative values and are stored as positive amounts
	public void addTransaction(int transactioncode, int value) {
		// An unknown code matches no case, so the transaction is dropped.
		switch (transactioncode) {
		// Income codes keep the sign, so a negative value here lowers the income total.
		case TRANSACTION_TRAIN_INCOME:
			trainsIncome.add(value);
			break;
		case TRANSACTION_PROPERTY_SALES:
			propertySales.add(value);
			break;
		case TRANSACTION_LOAN_DEPOSIT:
			loanDeposit.add(value);
			break;
		case TRANSACTION_RUNNING_COST:
			runningCost.add(-value);
			break;
		case TRANSACTION_PROPERTY_MAINTENANCE:
			maintenance.add(-value);
			break;
		case TRANSACTION_NEW_TRAINS:
			newTrains.add(-value);
			break;
		case TRANSACTION_PROPERTY_CONSTRUCTION:
			construction.add(-value);
			break;
		case TRANSACTION_RESEARCH:
			reseachAndDevelopment.add(-value);
			break;
		case TRANSACTION_LOAN_REPAYMENT:
			loanRepayment.add(-value);
			break;
		case TRANSACTION_FUEL_COST:
			fuelCost.add(-value);
			break;
		}
	}

	/**
	 * Every bucket runs update before any is zeroed, so update sees the month's finished totals.
	 * period advances in between, moving getPeriod on to the next month name.
	 */
	public void update() {
		trainsIncome.update();
		propertySales.update();
		loanDeposit.update();
		runningCost.update();
		fuelCost.update();
		maintenance.update();
		newTrains.update();
		construction.update();
		reseachAndDevelopment.update();
		loanRepayment.update();
		
		period++;

		trainsIncome.set(0);
		propertySales.set(0);
		loanDeposit.set(0);
		runningCost.set(0);
		fuelCost.set(0);
		maintenance.set(0);
		newTrains.set(0);
		construction.set(0);
		reseachAndDevelopment.set(0);
		loanRepayment.set(0);
	}

}
