/*
 * Holds a shopping cart category's id, name and row colors; setItemColor also marks the category
 * as colored, which hasColor then reports.
 */
package com.prisalor.layout.views.shoppingcart;

public class Category {

	private String catId;
	private String catName;
	private int itemColor;
	private int itemTextColor;
	private boolean hasColor;

	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public int getItemColor() {
		return itemColor;
	}
	public void setItemColor(int itemColor) {
		this.itemColor = itemColor;
		// Once set, this never goes back to false; a category that was never given a color reports
		// false even though its itemColor is 0.
		this.hasColor = true;
	}
	public int getItemTextColor() {
		return itemTextColor;
	}
	public void setItemTextColor(int itemTextColor) {
		this.itemTextColor = itemTextColor;
	}
	public boolean hasColor() {
		return hasColor;
	}
}
