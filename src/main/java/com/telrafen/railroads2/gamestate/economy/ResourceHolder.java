/*
 * Holds an integer stock bounded by a maximum: increase, decrease and setMaxStock keep it between
 * 0 and maxStock, so max 3, stock 2, increase(5) gives 3. setStock stores its value without
 * bounding it.
 */
package com.telrafen.railroads2.gamestate.economy;

public class ResourceHolder {
	private int stock, maxStock;

	public ResourceHolder(int maxStock) {
		this.maxStock = maxStock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
	
	public void setMaxStock(int newMax) {
		maxStock = newMax;
		if (stock > maxStock)
			stock = maxStock;
	}
	
	public void increase() {
		stock++;
		if (stock > maxStock)
			stock = maxStock;
	}
	
	public void decrease() {
		stock--;
		if (stock < 0)
			stock = 0;
	}

	public int getStock() {
		return stock;
	}

	public int getMaxStock() {
		return maxStock;
	}
	
	public void increase(int n) {
		stock += n;
		if (stock > maxStock)
			stock = maxStock;
	}
	
	public void decrease(int n) {
		stock -= n;
		if (stock < 0)
			stock = 0;
	}
}
