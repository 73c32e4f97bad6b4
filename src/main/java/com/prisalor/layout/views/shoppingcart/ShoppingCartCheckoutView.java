/*
 * Builds the checkout list once in onCreate from the shared ShoppingCart: each entry of the
 * checkout map becomes a text row and adds to a running total shown below the list.
 */
package com.prisalor.layout.views.shoppingcart;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each product in the cart with its quantity and price, and the total.
 */
public class ShoppingCartCheckoutView extends CommonView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShoppingCart cart = ShoppingCart.getInstance();
		List<String> lines = new ArrayList<String>();
		float total = 0;
		for (Map.Entry<String, Integer> entry : cart.getCheckoutProducts().entrySet()) {
			// Each key is a product name, as the details screen stores it, and is looked up in the
			// products table to get its unit price.
			float price = cart.getProductsTable().get(entry.getKey()).getProductPrice();
			// Shows the unit price, not the line total: 2 of a product called Tea priced 3.5 reads
			// "Tea x 2  3.50". String.format uses the default locale for the decimal separator.
			lines.add(String.format("%s x %d  %.2f", entry.getKey(), entry.getValue(), price));
			// For the example above, this adds 7.0 to the total.
			total += price * entry.getValue();
		}
		((ListView) findViewById(android.R.id.list)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		((TextView) findViewById(R.id.checkout_total)).setText(String.format("Total: %.2f", total));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shop_checkout;
	}
}
