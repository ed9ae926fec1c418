/*
 * Lists the economy's loans, one LoanItem per loan, and keeps each item's repay state up to date.
 * Items are rebuilt only when the Loans version differs from the one last built. doControl updates
 * canRepay on every call, matching loans and list children by index.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.Loan;
import com.telrafen.railroads2.gamestate.economy.Loans;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class LoansController implements ComponentController{
	
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Version of the loans the list was last built for; -1 makes the first call rebuild unless the
	 * loans also report -1.
	 */
	private int currentVersion;
	
	public LoansController(UI ui, UIFactory uiFactory){
		this.ui = ui;
		this.uiFactory = uiFactory;
		this.currentVersion = -1;
	}
	
	public void rebuild(BuilderComponent bc, Loans loans){
		currentVersion = loans.getVersion();
		
		Component list = bc.getComponentById("list");
		
		list.clearChildren();
		
		for (int i = 0; i < loans.getLoanNbs(); i++){
			Loan loan = loans.getLoan(i);
			
			Component item = uiFactory.makeComponent(ui, "LoanItem");
			
			item.setString("bank", loan.getBank());
			item.setString("icon", loan.getIcon());
			
			// A taken loan shows the amount still owed; a loan not yet taken shows its full cash
			// amount.
			if (loan.isTaken()){
				item.setString("cash", ""+loan.getRemainingLoan());
			} else {
				item.setString("cash", ""+loan.getCash());
			}
			// Interest is shown to one decimal, so 4.27 reads "4.3%".
			item.setString("interest", String.format("%.1f",loan.getYearlyInterest())+"%");
			
			int term;
			
			if (loan.isTaken()){
				term = loan.getRemainingTerm();
				item.setString("termLabel", "Remaining Term:");
			} else {
				term = loan.getTerm();
				item.setString("termLabel", "Term:");
			}
			
			// Terms up to 12 months stay in months, and longer ones show years to one decimal, so
			// 12 reads "12 months" and 18 reads "1.5 years".
			if (term <= 12){
				item.setString("term", term+" months");
			} else {
				item.setString("term", String.format("%.1f",(float) term/12f)+" years");
			}
			
			item.setString("repayment", ""+loan.getMonthlyPayment());
			
			// The item stores its index in the loan list as loanId.
			item.setString("loanId", ""+i);
			
			item.setBoolean("taken", loan.isTaken());
			
			list.add(item);
		}
	}
	
	@Override
	public void doControl(Component c, Props props) {
		Map map = (Map) props.getObject("map");
		Loans loans = map.getEconomy().getLoans();
		
		if (currentVersion != loans.getVersion()){
			rebuild((BuilderComponent)c, loans);
		}
		
		Component list = ((BuilderComponent)c).getComponentById("list");
		
		for (int i = 0; i < loans.getLoanNbs(); i++){
			Loan loan = loans.getLoan(i);
			
			// Child i exists only if the list was built from the same loan count, which a matching
			// version implies here.
			Component item = list.getChildByNum(i);
			
			if (loan.isTaken()){
				boolean canRemove = true;
				
				// A taken loan can be repaid only when the player's money covers the remaining
				// loan, so 5000 owed with 4000 money sets canRepay to false.
				if (loan.getRemainingLoan() > map.getEconomy().getPlayer().getMoney()){
					canRemove = false;
				}
				
				item.setBoolean("canRepay", canRemove);
			} else {
				// Loans not yet taken are always marked true.
				item.setBoolean("canRepay", true);
			}
		}
		
	}

}
