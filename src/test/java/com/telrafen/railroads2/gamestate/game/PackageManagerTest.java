/*
 * With no store to answer, checks what the package manager built by AppState reports. Nothing
 * reads as purchased, and prices show a querying placeholder. A purchase made through the campaign
 * screens sets the UI's error flag and buys nothing.
 */
package com.telrafen.railroads2.gamestate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.GameHost;
import com.telrafen.railroads2.SceneMainMenuLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The packages as AppState builds them, with no store to answer: everything reads unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PackageManagerTest {

	@Test
	public void packagesAreUnpaidAndABuyFailsCleanlyWithoutTheStore() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		PackageManager packages = AppState.getAppState().getPackageManager();

		assertFalse(packages.isPurchased("steam"));
		assertFalse(packages.isPurchased("diesel"));
		assertFalse(packages.isPurchased("electric"));
		assertFalse(packages.hasSomePurchases());
		// The price text stays at this placeholder while the store has not answered.
		assertEquals("QUERYING", packages.getPrice("steam_pkg"));

		host.tap("onClickPlayCampaigns");
		host.tap("onClickPurchase", "steam");
		host.tap("onClickPurchaseItem", "steam_pkg");
		// The failed purchase shows up in the UI store as showPurchaseError.
		assertTrue(host.ui().getStore().getBoolean("showPurchaseError"));
		assertFalse(packages.isPurchased("steam"));
		// the error is reported once
		assertFalse(packages.peekError());
	}
}
