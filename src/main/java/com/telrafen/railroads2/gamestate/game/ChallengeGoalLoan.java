/*
 * Goal met when no loan in the list is taken. isChecked counts the taken loans into nb. The
 * progress text shows nb when the list holds more than one entry, and the list size when it holds
 * one or none.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Loans;

public class ChallengeGoalLoan implements ChallengeGoal {

	private Loans loans;

	private String text;
	private int nb;
	
	public ChallengeGoalLoan(Loans loans) {

		this.loans = loans;
		
		this.text = "Repay all loans [moneysmall]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		
		if (loans.getLoanNbs() <= 1) {
			return "(currently " + loans.getLoanNbs() + " loan)";
		}
		
		return "(currently " + nb + " loans)"; 
	}

	@Override
	public boolean isChecked() {
		
		// nb is rebuilt from zero on each check, so it is only current after isChecked has run.
		nb = 0;
		for (int i=0; i<loans.getLoanNbs(); i++) {
			if (loans.getLoan(i).isTaken()) {
				nb++;
			}
		}
		
		return nb == 0;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "loan");
	}

	public static ChallengeGoalLoan load(Loans loans, PJson json) {
		
		return new ChallengeGoalLoan(loans);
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
