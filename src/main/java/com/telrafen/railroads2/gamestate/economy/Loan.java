/*
 * One fixed-rate annuity loan offer that the player can take, pay monthly and pay off. The
 * constructor, update and reset compute a fixed monthly payment from cash, rate and term; update
 * and reset halve the rate under the financial planning bonus. take marks the loan active, and
 * repay, run once a month, splits the payment into interest and principal until the term ends,
 * when the loan resets to an untaken offer.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.map.Map;

public class Loan {
	
	private Map map;
	
	private String bank;
	private String icon;
	private int cash;
	private float yearlyInterest;
	private float monthlyInterest;
	private int remainingLoan;
	private boolean taken;
	private int remainingPeriods;
	private int repayment;
	private int termInMonths;
	
	public Loan(Map map, String bank, String icon, int cash, float terminterest, int periods) {
		this.map = map;
		this.bank = bank;
		this.icon = icon;
		this.cash = cash;
		yearlyInterest = terminterest;
		// The yearly percent becomes a monthly fraction: 3 becomes 0.0025. With cash 10000 over 12
		// months, the formula below gives about 846.9, rounded to 847. A zero rate would make its
		// denominator zero.
		monthlyInterest = (terminterest / 12.0f) / 100.0f;
		remainingLoan = cash;
		taken = false;
		remainingPeriods = periods;
		termInMonths = periods;
		// fixed monthly annuity payment over the whole term
		repayment = (int) PMath.round(((cash * monthlyInterest 
				* PMath.pow(monthlyInterest + 1, remainingPeriods)) 
				/ (PMath.pow(monthlyInterest + 1, remainingPeriods) - 1)));
	}
	
	/**
	 * Only an untaken loan is repriced; a taken one keeps the payment it started with.
	 */
	public void update() {
		if (!isTaken()) {
			monthlyInterest = (yearlyInterest / 12.0f) / 100.0f;
			if (map.getEconomy().getPlayer().hasBonusFinancialPlanning()) {
				monthlyInterest /= 2.0f;
			}
			
			repayment = (int) PMath.round(((cash * monthlyInterest 
					* PMath.pow(monthlyInterest + 1, termInMonths))
					/ (PMath.pow(monthlyInterest + 1,  termInMonths) - 1)));
		}
	}
	
	public void save(PJsonArray saves) {
		PJson pjson = new PJson();
		pjson.putInt("cash", cash);
		pjson.putInt("repayment", repayment);
		pjson.putInt("termInMonths", termInMonths);
		pjson.putInt("remainingPeriods", remainingPeriods);
		pjson.putInt("remainingLoan", remainingLoan);
		pjson.putBoolean("taken", taken);
		pjson.putFloat("monthlyInterest", monthlyInterest);
		saves.addObject(pjson);
	}
	
	public void load(PJson saves) {
		cash = saves.getInt("cash");
		repayment = saves.getInt("repayment");
		termInMonths = saves.getInt("termInMonths");
		remainingPeriods = saves.getInt("remainingPeriods");
		remainingLoan = saves.getInt("remainingLoan");
		taken = saves.getBoolean("taken");
		if (saves.exists("monthlyInterest")) {
			monthlyInterest = saves.getFloat("monthlyInterest");
		}
	}
	
	public void reset() {
		monthlyInterest = (yearlyInterest / 12.0f) / 100.0f;
		if (map.getEconomy().getPlayer().hasBonusFinancialPlanning()) {
			monthlyInterest /= 2.0f;
		}
		
		remainingLoan = cash;
		taken = false;
		remainingPeriods = termInMonths;
		repayment = (int) PMath.round(((cash * monthlyInterest 
				* PMath.pow(monthlyInterest + 1, remainingPeriods)) 
				/ (PMath.pow(monthlyInterest + 1, termInMonths) - 1)));
	}
	
	public String getBank() {
		return bank;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public int getCash() {
		return cash;
	}
	
	/**
	 * Derived back from the monthly rate, so a halved rate shows half the yearly figure: 3 becomes
	 * 1.5.
	 */
	public float getYearlyInterest() {
		return monthlyInterest * 100 * 12;
	}
	
	public int getTerm() {
		return termInMonths;
	}
	
	/**
	 * The last instalment is the whole remaining balance, which clears whatever rounding left
	 * over.
	 */
	public int getMonthlyPayment() {
		if (remainingPeriods == 1) {
			return remainingLoan;
		}
		
		return (int) PMath.round(repayment);
	}
	
	public void take() {
		taken = true;
	}
	
	public boolean isTaken() {
		return taken;
	}

	public int getRemainingLoan() {
		return remainingLoan;
	}
	
	public int getRemainingTerm() {
		return remainingPeriods;
	}
	

	/**
	 * Interest is charged on the current balance and the rest of the payment reduces principal:
	 * the first month on 10000 at 0.0025 is 25 interest and 822 principal, leaving 9178.
	 */
	public void repay() {
		int interest = (int) PMath.round(remainingLoan * monthlyInterest);
		int principal = repayment - interest;
		
		remainingLoan = remainingLoan - principal;
		remainingPeriods--;
		
		if (remainingPeriods == 0) {
			map.getGame().getMessages().addMessage("money", "*Loan *has been repaid", true);
			reset();
		}
	}

}
