/*
 * Drives a company game through GameHost taps and frame plays, checking on-screen text against the
 * economy and research state read from the map. Each test starts from MapScreenTest.company() and
 * opens panels by tapping handler names. The slide helper pairs each page-turning tap with a
 * one-frame play. Assertions mix visible text with the state behind it: sheet titles, loan
 * balances, monthly instalments, engineer counts, research messages and the store flags set by the
 * purchase prompt.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Loan;
import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.gamestate.map.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The company's money and know-how on the map screen: sheets, loans, research, the shop prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EconomyScreenTest {

	/** Taps a button that slides a sheet panel, and waits for the slide. */
	private static void slide(GameHost host, String event, String... value) {
		host.tap(event, value);
		// The single frame lets the panel slide advance before the next tap or text check reads
		// the screen.
		host.play(1);
	}

	@Test
	public void theFinanceEconomyAndEcologySheetsShowTheCompany() {
		GameHost host = MapScreenTest.company();
		host.play(1);

		host.tap("onClickMoney");
		assertTrue(host.texts().contains("BALANCE SHEET"));
		assertTrue(host.texts().contains("300000"));
		slide(host, "onClickNextFinance");
		assertTrue(host.texts().contains("INCOME STATEMENT"));
		host.tap("onClickCloseView");

		host.tap("onClickEconomy");
		assertTrue(host.texts().contains("Coal"));
		slide(host, "onClickNextEconomy");
		assertTrue(host.texts().contains("FUEL PRICES"));
		host.tap("onClickCloseView");

		host.tap("onClickEcology");
		assertTrue(host.texts().contains("ECOLOGY"));
		assertTrue(host.texts().contains("x1"));
	}

	@Test
	public void aLoanIsTakenAndRepaidOnTheLoansSheet() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();
		host.tap("onClickMoney");
		// Two slides move past the balance sheet and the income statement to the loans page, where
		// the take and repay buttons are.
		slide(host, "onClickNextFinance");
		slide(host, "onClickNextFinance");

		host.tap("onClickTakeLoan", "1");
		// Taking loan 1 adds exactly 50000, and repaying it brings the balance back to the same
		// figure, so no interest is charged between the two taps.
		assertEquals(money + 50000, map.getEconomy().getPlayer().getMoney());
		assertTrue(map.getEconomy().getLoans().getLoan(1).isTaken());

		host.tap("onClickRepayLoan", "1");
		assertEquals(money, map.getEconomy().getPlayer().getMoney());
		assertFalse(map.getEconomy().getLoans().getLoan(1).isTaken());
		// After repayment, the take button for loan 1 can be found again, so the loan can be taken
		// once more.
		assertNotNull(host.find("onClickTakeLoan", "1"));
	}

	@Test
	public void eachMonthTheLoanChargesTheInstalmentItsSheetShowedUpToTheFinalOne() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Loan loan = map.getEconomy().getLoans().getLoan(0);
		host.tap("onClickMoney");
		slide(host, "onClickNextFinance");
		slide(host, "onClickNextFinance");
		host.tap("onClickTakeLoan", "0");
		host.tap("onClickCloseView");
		// The speed button is tapped before frames are played so that months pass in the loop
		// below.
		host.tap("onClickGameSpeed");

		// Each pass covers one month: it records the instalment and remaining term the loan shows,
		// plays frames until the term changes or the loan ends, then checks the income statement.
		// The loop stops once the final instalment clears the loan.
		while (loan.isTaken()) {
			int shown = loan.getMonthlyPayment(), term = loan.getRemainingTerm();
			while (loan.isTaken() && loan.getRemainingTerm() == term) {
				host.play(1);
			}
			// The recorded instalment must match the charge exactly (delta 0), and the message
			// names the term to identify a failing month.
			assertEquals("with " + term + " months left", shown, map.getEconomy().getIncomeStatement().getLoanRepayment(2), 0);
		}
	}

	@Test
	public void anEngineerIsHiredAndResearchesABlock() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Research research = map.getGame().getResearch();
		ResearchBlock depot = research.getResearchBlock("fueldepot1");

		host.tap("onClickEngineering");
		host.tap("onClickEngineersButton");
		host.tap("onHireEngineer");
		// One hire gives two hired engineers, so the company starts with one.
		assertEquals(2, research.getHiredEngineers());
		host.tap("onCloseEngineersPanel");
		slide(host, "onClickResearch", "diesel");
		host.tap("onClickResearch", "fueldepot1");
		assertTrue(depot.isResearching());
		host.tap("onClickCloseEngineering");
		host.tap("onClickGameSpeed");
		host.play(50);

		assertTrue(depot.isResearched());
		// Both engineers are available again after the block finishes, so the engineer working on
		// it was released.
		assertEquals(2, research.getAvailableEngineers());
		assertEquals("*Fuel depot *has been researched", map.getGame().getMessages().getMessage(1).getText());
	}

	@Test
	public void researchOfAnUnpaidPackagePromptsThePurchase() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.tap("onClickEngineering");
		slide(host, "onClickResearch", "diesel");

		host.tap("onClickResearch", "gp9");
		// The gp9 block does not start. A purchase dialog naming diesel opens instead, and
		// accepting it leads to the main menu with the purchase and diesel flags set.
		assertFalse(map.getGame().getResearch().getResearchBlock("gp9").isResearching());
		assertTrue(host.texts().contains("diesel"));
		host.tap("onClickAcceptPurchaseDialog");

		host.until(SceneMainMenuLight.class);
		assertTrue(host.ui().getStore().getBoolean("showPurchase"));
		assertTrue(host.ui().getStore().getBoolean("showDiesel"));
	}
}
