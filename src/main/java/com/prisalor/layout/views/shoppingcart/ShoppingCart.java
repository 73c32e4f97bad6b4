/*
 * Process-wide cart holding three live maps: categories and products by string key, and checkout
 * entries from a key to an Integer. getInstance creates the single instance lazily without
 * synchronization. The getters return the maps themselves and the setters replace them, so every
 * screen shares and changes the same objects.
 */
package com.prisalor.layout.views.shoppingcart;

import java.util.Hashtable;
import java.util.Map;

public class ShoppingCart {
	
	// shopping cart singleton
	
	private static ShoppingCart instance;
	
	private ShoppingCart(){
		
	}
	
	public static ShoppingCart getInstance(){
		if(instance == null){
			instance = new ShoppingCart();
		}
		return instance;
	}
	
	private Map<String,Category> categoryInfo = new Hashtable<String, Category>();
	private Map<String,Product> productsTable = new Hashtable<String,Product>();
	/**
	 * Its size is the number the category screen shows as the cart counter, and it decides whether
	 * checkout can open.
	 */
	private Map<String,Integer> checkoutProducts = new Hashtable<String, Integer>();

	public Map<String, Category> getCategoryInfo() {
		return categoryInfo;
	}
	public void setCategoryInfo(Hashtable<String, Category> categoryInfo) {
		this.categoryInfo = categoryInfo;
	}
	public Map<String, Product> getProductsTable() {
		return productsTable;
	}
	public void setProductsTable(Hashtable<String, Product> productsTable) {
		this.productsTable = productsTable;
	}
	public Map<String, Integer> getCheckoutProducts() {
		return checkoutProducts;
	}
	public void setCheckoutProducts(Hashtable<String, Integer> checkoutProducts) {
		this.checkoutProducts = checkoutProducts;
	}

}
