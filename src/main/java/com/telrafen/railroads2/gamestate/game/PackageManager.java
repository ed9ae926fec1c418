package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.purchase.PurchaseManager;

/**
 * The game's packages (steam, diesel, electric) on top of the store's products: a package is owned
 * when one of the products that contain it is purchased.
 */
public class PackageManager {

	// compute() gets microseconds
	private static final float PENDING_REFRESH_DELAY = 10000000f;

	private PurchaseManager purchaseManager;
	private boolean error;
	private float pendingTime;

	public PackageManager() {
		purchaseManager = new PurchaseManager();
	}

	/**
	 * A null package is owned; an unknown one is not.
	 */
	public boolean isPurchased(String pkg) {
		if (pkg == null) {
			return true;
		}
		if (pkg.equals("steam")) {
			// Each package is owned through its own product, the bundles that contain it, or their
			// "disc_" variants.
			return hasOne("steam_pkg", "disc_steam_pkg", "steam_diesel_pkg", "disc_steam_diesel_pkg", "combo_pkg", "disc_combo_pkg");
		}
		if (pkg.equals("diesel")) {
			return hasOne("diesel_pkg", "disc_diesel_pkg", "steam_diesel_pkg", "disc_steam_diesel_pkg", "combo_pkg", "disc_combo_pkg");
		}
		if (pkg.equals("electric")) {
			return hasOne("electric_pkg", "disc_electric_pkg", "combo_pkg", "disc_combo_pkg");
		}
		return false;
	}

	private boolean hasOne(String... products) {
		for (String product : products) {
			if (purchaseManager.isPurchased(product)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSomePurchases() {
		return isPurchased("steam") || isPurchased("diesel") || isPurchased("electric");
	}

	public String getPrice(String product) {
		return purchaseManager.getPrice(product);
	}

	/**
	 * A product the store has sent no details for can't be bought: that is reported as an error.
	 */
	public void purchase(String product) {
		// For such a product getPrice gives "QUERYING". The purchase is not started, and peekError
		// reports it.
		if ("QUERYING".equals(purchaseManager.getPrice(product))) {
			error = true;
			return;
		}
		purchaseManager.purchase(product);
	}

	public void refresh() {
		purchaseManager.refresh();
	}

	/**
	 * True once for each error.
	 */
	public boolean peekError() {
		// Reading clears the flag.
		boolean e = error;
		error = false;
		return e;
	}

	/**
	 * While a purchase is pending, asks the store again from time to time.
	 */
	public void compute(float dt) {
		if (!purchaseManager.hasPending()) {
			// The timer restarts whenever nothing is pending, so the first refresh comes a full 10
			// seconds (10,000,000 µs) after a purchase turns pending.
			pendingTime = 0;
			return;
		}
		pendingTime += dt;
		// After a refresh the count starts again from 0, so a pending purchase is asked about
		// every 10 seconds.
		if (pendingTime > PENDING_REFRESH_DELAY) {
			pendingTime = 0;
			refresh();
		}
	}
}
