/*
 * Shows the Product passed in the "productDetails" extra. Each Add to cart click adds one to that
 * product's quantity in the shared ShoppingCart checkout map, which the checkout screen reads.
 */
package com.prisalor.layout.views.shoppingcart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonView;
import com.prisalor.utils.ImageUtils;

import java.util.Map;

/**
 * The "productDetails" product's name, price, description and image, with an Add to cart button.
 */
public class ShoppingCartProducDetailsView extends CommonView implements View.OnClickListener {

	private Product product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because every field below is read from it.
		product = getIntent().getParcelableExtra("productDetails");
		((TextView) findViewById(R.id.product_name)).setText(product.getProductName());
		((TextView) findViewById(R.id.product_price)).setText(String.format("%.2f", product.getProductPrice()));
		((TextView) findViewById(R.id.product_description)).setText(product.getProductDescription());
		// The image is fetched in the background only when there is a URL; otherwise the layout's
		// image stays.
		if (product.getImageUrl() != null) {
			ImageUtils.download(product.getImageUrl(), (ImageView) findViewById(R.id.product_image));
		}
		findViewById(R.id.add_to_cart_btn).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shop_product_details;
	}

	@Override
	public void onClick(View view) {
		Map<String, Integer> checkoutProducts = ShoppingCart.getInstance().getCheckoutProducts();
		// Keyed by product name, so two products with the same name share one count.
		Integer quantity = checkoutProducts.get(product.getProductName());
		// A missing entry starts at 1, and an existing 2 becomes 3.
		checkoutProducts.put(product.getProductName(), (quantity == null) ? 1 : quantity + 1);
	}
}
