/*
 * Holds one store's name, domain, API key and API secret, as read by
 * JsonParserUtils.parseStoreInfoList; the fields are set once in the constructor and only read
 * after that.
 */
package com.prisalor.layout.views.shoppingcart;

public class Store {

	private String storeName;
	private String domain;
	private String apikey;
	private String apiSecret;

	public Store(String storeName, String domain, String apikey, String apiSecret) {
		this.storeName = storeName;
		this.domain = domain;
		this.apikey = apikey;
		this.apiSecret = apiSecret;
	}

	public String getStoreName() {
		return storeName;
	}
	public String getDomain() {
		return domain;
	}
	public String getApikey() {
		return apikey;
	}
	public String getApiSecret() {
		return apiSecret;
	}
}
