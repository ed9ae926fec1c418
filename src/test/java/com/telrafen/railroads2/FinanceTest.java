package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Loan;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The company's buildings, books, loans and research, in the saved company of MapScreenTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FinanceTest {

	private static void tapAt(GameHost host, float x, float z) {
		GameHost.Spot s = host.at(x, 4, z);
		host.tap(s.x, s.y);
	}

	@Test
	public void anIndustryShowsWhatItMakes() {
		GameHost host = MapScreenTest.company();
		tapAt(host, -100, -30);

		assertTrue(host.ui().getStore().getBoolean("showIndustry"));
		assertEquals("industryview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Coal mine"));
		assertTrue(host.texts().contains("Coal"));
		// the only industry is its own next one
		host.tap("onClickNextIndustry");
		assertTrue(host.texts().contains("Coal mine"));
		host.tap("onClickCloseView");
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void aCityShowsItsPeopleAndNeeds() {
		GameHost host = MapScreenTest.company();
		tapAt(host, 100, -30);

		assertTrue(host.ui().getStore().getBoolean("showCity"));
		assertEquals("cityview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Littletown"));
		assertTrue(host.texts().contains("800"));
		assertTrue(host.texts().contains("NEEDS"));
	}

	@Test
	public void aPortShowsItsExchangeView() {
		GameHost host = MapScreenTest.company();
		tapAt(host, -50, -90);

		assertTrue(host.ui().getStore().getBoolean("showExchange"));
		assertEquals("exchangeview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Port"));
		host.tap("onClickCloseView");
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void theFinanceEconomyAndEcologySheetsPageThrough() {
		GameHost host = MapScreenTest.company();

		host.tap("onClickMoney");
		assertEquals("finance", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("BALANCE SHEET"));
		host.tap("onClickNextFinance");
		host.play(1);
		assertTrue(host.texts().contains("INCOME STATEMENT"));
		assertFalse(host.texts().contains("BALANCE SHEET"));
		host.tap("onClickPreviousFinance");
		host.tap("onClickPreviousFinance");
		host.play(1);
		assertTrue(host.texts().contains("LOANS"));
		host.tap("onClickCloseView");

		host.tap("onClickEconomy");
		assertTrue(host.texts().contains("RESOURCES"));
		host.tap("onClickNextEconomy");
		host.play(1);
		assertTrue(host.texts().contains("FUEL PRICES"));
		host.tap("onClickCloseView");

		host.tap("onClickEcology");
		assertTrue(host.texts().contains("ECOLOGY"));
		assertTrue(host.texts().contains("STEAM"));
	}

	@Test
	public void aLoanIsTakenAndRepaid() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Loan loan = map.getEconomy().getLoans().getLoan(0);
		long money = map.getEconomy().getPlayer().getMoney();
		host.tap("onClickMoney");
		host.tap("onClickPreviousFinance");
		host.play(1);

		host.tap("onClickTakeLoan", "0");
		assertTrue(loan.isTaken());
		assertEquals(money + 10000, map.getEconomy().getPlayer().getMoney());

		host.tap("onClickRepayLoan", "0");
		assertFalse(loan.isTaken());
		assertEquals(money, map.getEconomy().getPlayer().getMoney());
	}

	@Test
	public void aBlockIsResearchedAndItsStationCanBeBuilt() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		ResearchBlock block = map.getGame().getResearch().getResearchBlock("coalstation2");

		host.tap("onClickEngineering");
		assertEquals("research", ((SceneMap) host.scene()).getState());
		host.tap("onClickResearch", "stations");
		assertTrue(host.texts().contains("Stations"));
		host.tap("onClickResearch", "coalstation2");
		assertTrue(block.isResearching());
		host.tap("onClickCloseEngineering");
		host.tap("onClickGameSpeed");

		for (int i = 0; i < 60 && !block.isResearched(); i++) {
			host.play(1);
		}
		assertTrue(block.isResearched());
		host.tap("onClickNewStation");
		assertTrue(host.item("coalstation2") != null);
	}

	@Test
	public void researchInAPackageNotBoughtLeadsToTheShop() {
		GameHost host = MapScreenTest.company();
		Props store = host.ui().getStore();

		host.tap("onClickEngineering");
		host.tap("onClickResearch", "steam");
		host.tap("onClickResearch", "atlantic");
		assertTrue(store.getBoolean("showPurchasePackage"));
		assertTrue(host.texts().contains("steam"));
		host.tap("onClickClosePurchaseDialog");
		assertFalse(store.getBoolean("showPurchasePackage"));

		host.tap("onClickResearch", "atlantic");
		host.tap("onClickAcceptPurchaseDialog");
		host.until(SceneMainMenuLight.class);
		assertTrue(host.ui().getStore().getBoolean("showPurchase"));
		assertTrue(host.ui().getStore().getBoolean("showSteam"));
	}
}
