/*
 * Goal met when the income statement's total for index 2 reaches the target value. isChecked also
 * raises the stored best to that total when the total is higher. save stores both the target and
 * the best, so the record survives a reload through load.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;

public class ChallengeGoalIncome implements ChallengeGoal {

	private IncomeStatement income;
	private int value;

	private String text;
	
	private int best;
	
	public ChallengeGoalIncome(IncomeStatement income, int value, int best) {

		this.income = income;
		this.value = value;
		this.best = best;
		this.text = "Monthly income of " + value + " [moneysmall]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		// The current total goes through the human-readable formatter, while best is printed as a
		// raw int.
		return "(current is " + Economy.getHumanReadableInt(income.getTotal(2)) + ", best is " + best + ")"; 
	}

	@Override
	public boolean isChecked() {

		// Best only ever grows, and only when isChecked runs. The total is cast to int before it
		// is stored.
		if (best < income.getTotal(2)) {
			best = (int) income.getTotal(2);
		}
		
		return income.getTotal(2) >= value;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "income");
		json.putInt("value", value);
		json.putInt("best", best);
	}
	
	public static ChallengeGoalIncome load(IncomeStatement statement, PJson json) {
		
		return new ChallengeGoalIncome(statement, json.getInt("value"), json.getInt("best"));
	}

	@Override
	public boolean isFailed() {
		return false;
	}
	
	@Override
	public boolean isHidden() {
		return false;
	}
}
