/*
 * Keeps a fixed set of three loan offers and applies player actions and monthly repayments to
 * them. clear rebuilds the offers in a set order and load fills them by array index, so the saved
 * array must follow the same order. takeLoan credits the cash, and repayLoan pays off a full
 * balance. repay is called monthly by the economy, books the repayment transaction and returns the
 * total for the caller to deduct. totalLoans sums the remaining balances of taken loans and is
 * refreshed after each change.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;

public class Loans {

	private ArrayObject loans;
	private int totalLoans;
	/**
	 * Change counter, incremented by take, repay, update and load, so anything comparing it sees a
	 * new value after each.
	 */
	private int version;
	private Map map;
	
	public Loans(Map map) {
		this.map = map;
		clear();
	}
	
	public void clear() {
		totalLoans = 0;
		loans = new ArrayObject();
		loans.add(new Loan(map, "Very Ltd.", "veryltd", 10000, 3, 12));
		loans.add(new Loan(map, "Zero Finance", "zero", 50000, 6, 12*2));
		loans.add(new Loan(map, "Shark & Assoc.", "shark", 200000, 12, 12*5));
	}
	
	public void save(PJson saves) {
		PJsonArray loansArray = new PJsonArray();
		
		for (int i = 0; i < getLoanNbs(); i++) {
			getLoan(i).save(loansArray);
		}
		
		saves.putArray("loans", loansArray);
	}
	
	public void update() {
		for (int i = 0; i < getLoanNbs(); i++) {
			getLoan(i).update();
		}
		
		version++;
	}
	
	public void load(PJson saves) {
		PJsonArray loansArray = saves.getArray("loans");
		for (int i = 0; i < getLoanNbs(); i++) {
			getLoan(i).load(loansArray.getObject(i));
		}
		
		computeTotalLoans();
		version++;
	}
	
	public int getVersion() {
		return version;
	}

	public int getLoanNbs() {
		return loans.size();
	}
	
	public Loan getLoan(int i) {
		return (Loan) loans.get(i);
	}
	
	public void takeLoan(int i, Player player, Vector mouse) {
		Loan loan = getLoan(i);
		// Taking an already taken loan does nothing, so the cash is credited only once.
		if (loan.isTaken()) {
			return;
		}
		
		loan.take();
		
		player.addTransaction(IncomeStatement.TRANSACTION_LOAN_DEPOSIT, loan.getCash());
		player.changeMoney(loan.getCash(), mouse, 0);
		computeTotalLoans();
		version++;
	}
	
	public void repayLoan(int i, Player player, Vector mouse) {
		Loan loan = getLoan(i);
		// The player needs enough money to cover the whole balance at once; otherwise nothing
		// happens.
		if (!loan.isTaken() || loan.getRemainingLoan() > player.getMoney()) {
			return;
		}
		
		player.addTransaction(IncomeStatement.TRANSACTION_LOAN_REPAYMENT, -loan.getRemainingLoan());
		player.changeMoney(-loan.getRemainingLoan(), mouse, 0);
		
		loan.reset();
		computeTotalLoans();
		version++;
	}

	public int repay(Player player) {
		int total = 0;
		
		for (int i = 0; i < getLoanNbs(); i++) {
			Loan l = getLoan(i);
			if (l.isTaken()) {
				// Read before repay, so the amount counted is this month's instalment, the whole
				// remaining balance on the final one.
				total += l.getMonthlyPayment();
				l.repay();
				version++;
			}
		}

		player.addTransaction(IncomeStatement.TRANSACTION_LOAN_REPAYMENT, -total);
		
		computeTotalLoans();

		return total;
	}
	
	private void computeTotalLoans() {
		totalLoans = 0;
		
		for (int i = 0; i < getLoanNbs(); i++) {
			Loan l = getLoan(i);
			if (l.isTaken()) {
				totalLoans += l.getRemainingLoan();
			}
		}
	}
	
	public int getLoans() {
		return totalLoans;
	}
	
}
