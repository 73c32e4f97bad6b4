/*
 * Shows product rows from a list that its own filter and sort methods rewrite through
 * ArrayAdapter. originalItems is a copy taken at construction, so clearing the displayed list
 * during filtering never loses products; the filter always searches that copy, and filteredItems
 * keeps the last result. sortAll keeps the copy, the last result and the shown rows in the same
 * order, so a later filter or sort agrees with what is on screen.
 */
package com.prisalor.layout.views.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of product name and price. Like ShoppingCartCategoryAdapter it keeps the original items and
 * the last filtered ones; sorting reorders the rows and both lists alike.
 */
public class ShoppingCartProductsAdapter extends AbstractAdapter<Product> {

	private ArrayList<Product> originalItems;
	private ArrayList<Product> filteredItems;
	private Filter filter;

	public ShoppingCartProductsAdapter(Context context, List<Product> items) {
		super(context, items, R.layout.shop_product_row);
		// A copy, because publishResults clears and refills the list passed to super.
		originalItems = new ArrayList<Product>(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutItemResourceId, null);
		}
		// items is the list ArrayAdapter displays, so after filtering or sorting the position
		// matches the row shown.
		Product item = items.get(position);
		((TextView) convertView.findViewById(R.id.product_name)).setText(item.getProductName());
		((TextView) convertView.findViewById(R.id.product_price)).setText(String.format("%.2f", item.getProductPrice()));
		return convertView;
	}

	/**
	 * Keeps the products whose name, or a word of it, starts with the text; all of them for none.
	 */
	@Override
	public Filter getFilter() {
		// Created on first use and reused afterwards, so every caller shares one Filter.
		if (filter == null) {
			filter = new Filter() {
				// Runs on the Filter's worker thread and only reads originalItems.
				protected FilterResults performFiltering(CharSequence prefix) {
					// Lower-cased so matching ignores case; a null or empty prefix becomes a test
					// for " ", which every name passes.
					String prefixString = (prefix == null) ? "" : prefix.toString().toLowerCase();
					ArrayList<Product> found = new ArrayList<Product>();
					for (Product item : originalItems) {
						// Putting a space in front turns the test into "some word starts with the
						// prefix": " red apple" contains " app", but " grape" does not contain "
						// ape".
						if ((" " + item.getProductName().toLowerCase()).contains(" " + prefixString)) {
							found.add(item);
						}
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = found;
					filterResults.count = found.size();
					return filterResults;
				}

				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the main thread; it replaces the shown rows, and ArrayAdapter then
					// notifies the list view.
					filteredItems = (ArrayList<Product>) results.values;
					clear();
					addAll(filteredItems);
				}
			};
		}
		return filter;
	}

	public ArrayList<Product> getOriginalItems() {
		return originalItems;
	}

	public ArrayList<Product> getFilteredItems() {
		return filteredItems;
	}

	public void sortListDataByName() {
		sortAll(new Comparator<Product>() {
			public int compare(Product first, Product second) {
				// Case-insensitive, so "apple" and "Apple" compare equal and keep their previous
				// relative order, because Collections.sort is stable.
				return first.getProductName().compareToIgnoreCase(second.getProductName());
			}
		});
	}

	public void sortListDataByPrice() {
		sortAll(new Comparator<Product>() {
			public int compare(Product first, Product second) {
				// Orders by numeric price, lowest first.
				return Float.compare(first.getProductPrice(), second.getProductPrice());
			}
		});
	}

	private void sortAll(Comparator<Product> comparator) {
		// Sorting the copy makes later filter results come out in this order too.
		Collections.sort(originalItems, comparator);
		if (filteredItems != null) {
			// null until a filter has published a result.
			Collections.sort(filteredItems, comparator);
		}
		// ArrayAdapter's sort reorders the shown list and refreshes the view.
		sort(comparator);
	}
}
