/*
 * Holds a product's code, name, description, price and image URLs, filled through setters after
 * the empty constructor. It implements Parcelable so a Product can travel as an Intent extra; the
 * details screen reads it from "productDetails".
 */
package com.prisalor.layout.views.shoppingcart;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

	private String productCode;
	private String productName;
	private String productDescription;
	private float productPrice;
	private String smallImageUrl;
	private String imageUrl;

	public Product() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order in one
	 * place without the other shifts every later field.
	 */
	private Product(Parcel in) {
		productCode = in.readString();
		productName = in.readString();
		productDescription = in.readString();
		productPrice = in.readFloat();
		smallImageUrl = in.readString();
		imageUrl = in.readString();
	}

	/**
	 * Parcelable requires this static CREATOR field to rebuild Products, and arrays of them, from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};

	public int describeContents() {
		// 0 means the parcel contains no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productCode);
		dest.writeString(productName);
		dest.writeString(productDescription);
		// Written as a float and read back with readFloat, so the price arrives unchanged.
		dest.writeFloat(productPrice);
		dest.writeString(smallImageUrl);
		dest.writeString(imageUrl);
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public float getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
