/*
 * Shop category list screen with a search box and a cart counter. loadData reuses the categories
 * and products cached for the tab. Failing that, it asks the app server for the tab's stores,
 * takes the first one and, for the one store type handled, requests the full catalog from that
 * store's web service. The reply is parsed into categories and a table of products by category
 * name; both are cached, and a second request updates featured products. Typing filters the
 * adapter and sets isListFiltered, which onListItemClick uses to pick the right list. The cart
 * icon opens checkout when the shared ShoppingCart has entries.
 */
package com.prisalor.layout.views.shoppingcart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonListView;
import com.prisalor.utils.JsonParserUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ShoppingCartCategoryView extends CommonListView<Category> implements View.OnClickListener{

    /**
     * Products keyed by category name, the same name onListItemClick looks up.
     */
    private Hashtable<String, List<Product>> categoryProducts;
    private ShoppingCart cart;
    private List<Store> stores;
    private Store currentStore;
    private String currentStoreName;

    private EditText filterText;
    /**
     * True while the search box has text; it tells onListItemClick to read positions from the
     * filtered list.
     */
    private boolean isListFiltered;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        TextView cartCounterTextView = (TextView) findViewById(R.id.cart_counter_text);
        cartCounterTextView.setOnClickListener(this);
        ImageView cartImage = (ImageView) findViewById(R.id.cart_image);
        cartImage.setOnClickListener(this);
        // The cart is the shared singleton, so the counter reflects items added on other screens.
        cart = ShoppingCart.getInstance();
	}


	@Override
	protected void loadData() {
        final String tabId = getIntent().getStringExtra("TAB_SPECIAL_ID");
        AsyncCallback<String> categoriesParserCallback = new AsyncCallback<String>() {
            @Override
            public void onResult(String results) {
                // A null reply only stops the spinner, and the list stays empty.
                if (results == null) {
                    stopProgressBar();
                    return;
                }
                // items is replaced only for the matching store name; storeParserCallback
                // registers this callback only for that name.
                if (currentStoreName.equalsIgnoreCase("Volusion")) {
                    items = XMLUtils.parseVolusionStoreCategoryList(results);
                }
                if (!items.isEmpty()) {
                    Log.d("TAG", "################# "+items.get(0).getCatName());
                }
                // The list is shown first, and then the same reply is parsed again into products
                // keyed by category name.
                plugListView();
                stopProgressBar();

                categoryProducts = XMLUtils.parseVolusionStoreProductList(results);

                // Categories are cached under the tab id, so the next loadData for this tab skips
                // both requests; products are cached without a tab key.
                cacher().setShopCategoryItems(items, tabId);
                cacher().setShopCategoryProducts(categoryProducts);
                // now it set property value for featured products
                updateFeaturedProductsProperties();
            }
        };

        AsyncCallback<String> storeParserCallback = new AsyncCallback<String>() {
            @Override
            public void onResult(String results) {
                String url;
                stores = JsonParserUtils.parseStoreInfoList(results);
                // Only the first store is used; with an empty list no catalog request is sent.
                if (stores.size() > 0) {
                    currentStore=stores.get(0);
                    currentStoreName=currentStore.getStoreName();

                    if (currentStoreName.equalsIgnoreCase("Volusion")) {
                        String VOLUSION_URL = "https://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/all_Products";
                        // The store's domain, API key and secret fill the three %s slots in that
                        // order, and EDI_Name selects all products.
                        url = String.format(VOLUSION_URL, currentStore.getDomain(), currentStore.getApikey(), currentStore.getApiSecret());
                        AppHttpUtils.executeGetRequest(url, categoriesParserCallback);
                    }
                }

            }
        };

        // A null result means nothing has been cached for this tab yet, so the network path runs.
        if (cacher().getShopCategoryItems(tabId) == null) {
            showProgressBar();
            String url = "http://appserver.example/iphone/cart_get_stores.php?app_code=" + cacher().getAppCode()
                    + "&tab_id=" + tabId;
            AppHttpUtils.executeGetRequest(url, storeParserCallback);
        } else {
            items = cacher().getShopCategoryItems(tabId);
            plugListView();
            categoryProducts = cacher().getShopCategoryProducts();
        }
	}

    /**
     * Reads currentStore and currentStoreName, so it has to run after storeParserCallback has set
     * them; it is called only from the catalog callback.
     */
    private void updateFeaturedProductsProperties() {
        AsyncCallback<String> featuredProductsParserCallback = new AsyncCallback<String>() {
            @Override
            public void onResult(String results) {
                if (currentStoreName.equalsIgnoreCase("Volusion") && (results != null)) {
                    // XMLUtils applies the featured data itself; nothing here redraws the list.
                    XMLUtils.updateFeaturedProductsProperties(results);
                }
            }
        };
        if (currentStoreName.equalsIgnoreCase("Volusion")) {
            String VOLUSION_URL = "https://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/featured_Products";
            String url = String.format(VOLUSION_URL,
                    currentStore.getDomain(),
                    currentStore.getApikey(),
                    currentStore.getApiSecret());
            AppHttpUtils.executeGetRequest(url, featuredProductsParserCallback);
        }
    }


	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		String catName;
	    	// Filtering changes the adapter's items, so the position is mapped through the list
	    	// that matches what is on screen. For example, with "sh" typed and only "Summer
	    	// Shirts" shown, position 0 is read from filteredItems, not from the first original
	    	// category.
	    	if(!isListFiltered){
	    		catName = ((ShoppingCartCategoryAdapter) adapter).getOriginalItems().get(position).getCatName();
	    	}else{
	    		catName = ((ShoppingCartCategoryAdapter) adapter).getFilteredItems().get(position).getCatName();
	    	}
	        Intent intent = new Intent(getApplicationContext(), ShoppingCartProductsView.class);
	        intent.putExtra("TAB_UNIQUE_ID", getTabId());
	        intent.putExtra("TAB_LABEL", catName);
	        // The lookup is by the category's display name; if no products are stored under it, no
	        // screen opens.
	        ArrayList<Product> productsList = (ArrayList<Product>)categoryProducts.get(catName);
	        if(productsList != null){
	            intent.putParcelableArrayListExtra("categoryProducts", productsList);
	            startActivity(intent);
	        }
		
	}
	@Override
	protected int getLayoutId() {
		return R.layout.shop_category_list;
	}

	private void plugListView() {
        // Each item is wrapped before it is added, so getWrappedItem sees how many rows are
        // already built and can alternate colors by row.
        if (!items.isEmpty()) {
            List<Category> categories = new ArrayList<Category>();
            for (Category item : items) {
                categories.add(getWrappedItem(item, categories));
            }
            adapter = new ShoppingCartCategoryAdapter(getApplicationContext(), categories);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            initListViewListener();
            listView.requestFocus();
        }
        // The search box is wired up even when there are no categories.
        initSearchFilter();
	}
	
	@Override
    protected Category getWrappedItem(Category item, List<Category> itemsList) {
        if (hasColor) {
            // fill args array for List rows
            int bgColor;
            int textColor;
            final int listSize = itemsList.size();
            // listSize is the number of rows built so far: rows 0, 2, 4 get the first color pair
            // and rows 1, 3 get the second pair with white text.
            if (listSize % 2 == 0) {
                bgColor = Color.parseColor("#FFEA81");
                textColor = Color.parseColor("#421506");
            } else {
                bgColor = Color.parseColor("#867944");
                textColor = Color.WHITE;
            }

            item.setItemColor(bgColor);
            item.setItemTextColor(textColor);
        }
        return item;
    }
	
	private void initSearchFilter() {
        filterText = (EditText) findViewById(R.id.shop_category_search_box);
		filterText.addTextChangedListener(filterTextWatcher);
	}

	@Override
	protected void onResume() {
        super.onResume();
        TextView tv = (TextView) findViewById(R.id.cart_counter_text);
        // Refreshed on every resume so it matches changes made on other screens; it shows the
        // number of checkout keys, not the Integer values stored under them.
        tv.setText(String.valueOf(cart.getCheckoutProducts().size()));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
        if (viewId == R.id.cart_image) {
            showCheckOutActivity();
        } else if (viewId == R.id.cart_counter_text) {
            showCheckOutActivity();
        }
	}
	
	private void showCheckOutActivity() {
		// Checkout opens only with at least one entry; otherwise a toast says the cart is empty.
		if(cart.getCheckoutProducts().size() > 0){
			System.out.println("calling checkoutView");
			Intent intent = new Intent(getApplicationContext(), ShoppingCartCheckoutView.class);
			intent.putExtra("TAB_UNIQUE_ID", getTabId());
			intent.putExtra("TAB_LABEL", "Checkout");
			startActivity(intent);
		} else {
			Toast.makeText(this, "Your cart is Empty", Toast.LENGTH_SHORT).show();
		}
	}
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	((Filterable)adapter).getFilter().filter(s);
        	adapter.notifyDataSetChanged();
        	if(s == null || s.length() == 0){
        		isListFiltered = false;
        	}else{
        		isListFiltered = true;
        	}
        }
    };
	
}
