/*
 * Shows the products passed in through the launching intent as a filterable, sortable list, and
 * sends the user to product details or to checkout. loadData reads the products and plugListView
 * builds the adapter and wires the search box. The search box's watcher records whether a filter
 * is active, and onListItemClick uses that flag to pick which list the clicked position indexes
 * into. The header buttons sort through the adapter, and the cart icon and the counter both open
 * checkout.
 */
package com.prisalor.layout.views.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonListView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartProductsView extends CommonListView<Product> implements View.OnClickListener {
	
	private EditText filterText = null;
	private ShoppingCart cart;
    private boolean isListFiltered;

	/**
	 * Reapplies the adapter's filter on every change to the search text and keeps isListFiltered
	 * in step: null or empty text means the full list is shown, and any other text means the
	 * filtered list is.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {}

        public void onTextChanged(CharSequence s, int start, int before, int count){
        	((Filterable)adapter).getFilter().filter(s);
            adapter.notifyDataSetChanged();
            if(s == null || s.length() == 0){
            	isListFiltered = false;
            }else{
            	isListFiltered = true;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	};
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
	    TextView cartCounterTextView = (TextView)findViewById(R.id.cart_counter_text_product_list);
	    cartCounterTextView.setOnClickListener(this);
	    
	    ImageView cartBtn = (ImageView)findViewById(R.id.cart_button);
	    cartBtn.setOnClickListener(this);

	    cart = ShoppingCart.getInstance();
    }
    
	@Override
	protected void loadData() {
		Button sortByNameBtn = (Button)findViewById(R.id.list_header_name_btn);
        Button sortByPriceBtn = (Button)findViewById(R.id.list_header_price_btn);
        sortByNameBtn.setOnClickListener(this);
        sortByPriceBtn.setOnClickListener(this);
	    
        // Reads a parcelable list stored under the key "categoryProducts"; plugListView calls
        // isEmpty on it, so the extra must be present.
        items = getIntent().getParcelableArrayListExtra("categoryProducts");
        plugListView();
	}
	
	private void plugListView(){
        // With no items no adapter is created, but the search box is still wired below.
        if (!items.isEmpty()) {
            List<Product> products = new ArrayList<Product>();
            for (Product item : items) {
            	// Each item goes through getWrappedItem along with the list built so far, and the
            	// adapter holds what it returns.
            	products.add(getWrappedItem(item, products));
            }
            adapter = new ShoppingCartProductsAdapter(getApplicationContext(), products);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            
            initListViewListener();
            listView.requestFocus();
        }

        // Search filter functionality
		initSearchFilter();
	}
	
	private void initSearchFilter(){
		filterText = (EditText)findViewById(R.id.shop_product_search_box);
		filterText.addTextChangedListener(filterTextWatcher);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shop_products_list;
	}
	
	@Override
    protected void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        // The position refers to the list on screen, so it is resolved against the filtered items
        // while a filter is active and against the original items otherwise; for example, with
        // search text entered, position 0 is the first filtered match.
        String productName;
        if(!isListFiltered){
        	List<Product> currentItems = ((ShoppingCartProductsAdapter)adapter).getOriginalItems();
            productName = currentItems.get(position).getProductName();
        }else{
        	List<Product> currentItems = ((ShoppingCartProductsAdapter)adapter).getFilteredItems();
            productName = currentItems.get(position).getProductName();
        }
        
        Intent detailsIntent = new Intent(getApplicationContext(), ShoppingCartProducDetailsView.class);
        detailsIntent.putExtra("TAB_UNIQUE_ID", getTabId());
        detailsIntent.putExtra("TAB_LABEL", productName);
        
        // Details receive the product stored under this name in the cart's products table, not the
        // list entry itself; if no entry matches, nothing is opened.
        Product product = cart.getProductsTable().get(productName);
        
        if(product != null){
	        detailsIntent.putExtra("productDetails", product);
	        
	        startActivity(detailsIntent);
        }
    }
	
	public void onClick(View view) {
		int id = view.getId();
        
		if(id == R.id.list_header_name_btn ) {
			System.out.println("sort by name");
			((ShoppingCartProductsAdapter)adapter).sortListDataByName();
        }else if(id == R.id.list_header_price_btn ) {
        	System.out.println("sort by price");
        	((ShoppingCartProductsAdapter)adapter).sortListDataByPrice();
        }else if(id == R.id.cart_button) {
        	showCheckOutActivity();
        }else if(id == R.id.cart_counter_text_product_list){
        	showCheckOutActivity();
        }
    }
	
	/**
	 * Opens checkout only when the cart holds at least one checkout product; with zero it shows a
	 * toast instead.
	 */
	private void showCheckOutActivity(){
		if(cart.getCheckoutProducts().size() > 0){
			System.out.println("calling checkoutView");
            Intent shoppingCartIntent = new Intent(getApplicationContext(), ShoppingCartCheckoutView.class);
            shoppingCartIntent.putExtra("TAB_UNIQUE_ID", getTabId());
            shoppingCartIntent.putExtra("TAB_LABEL", "Checkout");
            
            startActivity(shoppingCartIntent);
        }else{
        	Toast.makeText(this, "Your cart is Empty", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Runs each time the screen returns to the foreground, so the counter shows the current
	 * checkout count after the user comes back from other screens.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		
		// Set up counter for number of items
    	TextView tv = (TextView)findViewById(R.id.cart_counter_text_product_list);
        tv.setText(String.valueOf(cart.getCheckoutProducts().size()));
	}
}
