package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class PackageManager {

	public PackageManager() {
	}

	public void compute(float p0) {
	}

	public String getPrice(String p0) {
		throw new UnsupportedOperationException();
	}

	public boolean hasSomePurchases() {
		throw new UnsupportedOperationException();
	}

	public boolean isPurchased(String p0) {
		throw new UnsupportedOperationException();
	}

	public boolean peekError() {
		throw new UnsupportedOperationException();
	}

	public void purchase(String p0) {
	}

	public void refresh() {
	}

}
