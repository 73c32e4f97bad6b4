/*
 * List adapter for shop categories with a search filter. The constructor hands the list to
 * AbstractAdapter and keeps its own copy in originalItems. CategoryFilter matches against that
 * copy, then publishResults clears the adapter's items and adds back only the matches, so the
 * shown list shrinks and regrows while the copy stays whole. getView draws each name and applies
 * the row colors set on the item beforehand. The category screen reads getOriginalItems or
 * getFilteredItems to map a clicked position back to a category.
 */
package com.prisalor.layout.views.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.layout.adapters.ListItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartCategoryAdapter extends AbstractAdapter<Category> {

	 // A copy of the original items; the adapter's own items then only
    // contain the filtered values once the filter is used.
    private ArrayList<Category> originalItems = new ArrayList<Category>();
    /**
     * Holds the last non-empty query's matches; it is not reset when the query is cleared.
     */
    private ArrayList<Category> filteredItems;
    /**
     * Lock used by the filter (see {@link #getFilter()}) while it reads the
     * original items and rebuilds the adapter content.
     */
    private final Object mLock = new Object();
    private CategoryFilter filter;
	
    public ShoppingCartCategoryAdapter(Context context, List<Category> items) {
		super(context, items, R.layout.shop_category_row);
		// Copied so that every filter pass starts from the full list, even after publishResults
		// has cleared and refilled the adapter's items.
		cloneItems(items);
	}

    protected void cloneItems(List<Category> items){
        for (Iterator<Category> iterator = items.iterator(); iterator.hasNext();) {
			Category categoryItem = iterator.next();
			originalItems.add(categoryItem);
		}
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// create a new "Holder" with subviews
		ListItemHolder.ShoppingCartCategoryItem holder;

		// inflate the layout
		if (convertView == null) {
			// The holder is kept in the view's tag, so recycled rows skip findViewById.
			convertView = inflater.inflate(layoutItemResourceId, null);
			
			holder = new ListItemHolder.ShoppingCartCategoryItem();
			holder.setCatNameView((TextView) convertView.findViewById(R.id.category_name));
			
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder.ShoppingCartCategoryItem) convertView.getTag();
		}

        // fill data
		Category item = items.get(position);
		if (item != null) {
			holder.getCatNameView().setText(item.getCatName());
		}
		// Colors are set only when the item has them; a recycled row for an item without colors
		// keeps its earlier background.
		if (item.hasColor()) {
			convertView.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
			setTextColorToView(item.getItemTextColor(), holder.getCatNameView());
		}
		return convertView;
	}

    private class CategoryFilter extends Filter {
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();
            // An empty or null query returns originalItems itself, not a copy, and publishResults
            // then adds those same objects back.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    filterResults.values = originalItems;
                    filterResults.count = originalItems.size();
                }
            } else {
                synchronized (mLock) {
                    String prefixString = prefix.toString().toLowerCase();
                    filteredItems = new ArrayList<Category>();
                    ArrayList<Category> localItems = new ArrayList<Category>();
                    // Matching runs over a snapshot, so the loop does not walk originalItems
                    // directly.
                    localItems.addAll(originalItems);

                    int count = localItems.size();
                    for (int i = 0; i < count; i++) {
                        Category item = localItems.get(i);
                        String itemName = item.getCatName().toLowerCase();

                        // A category matches if its whole name, or any space-separated word in it,
                        // starts with the query, ignoring case. For example, "sh" matches "Shoes"
                        // by name and "Summer Shirts" by its second word, but not "Fresh".
                        if (itemName.startsWith(prefixString)) {
                            filteredItems.add(item);
                        } else {
                            final String[] words = itemName.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    filteredItems.add(item);
                                    // Stops at the first matching word so the category is added
                                    // only once.
                                    break;
                                }
                            }
                        }
                    }

                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                }
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
            synchronized (mLock) {
                // results.values is either originalItems or filteredItems, as set in
                // performFiltering.
                final ArrayList<Category> localItems = (ArrayList<Category>) results.values;
                // this call is must
                // it refresh list items with specific background and color
                notifyDataSetChanged();
                // clear existing items
                clear();
                // add filtered items
                for (Iterator<Category> iterator = localItems.iterator(); iterator.hasNext();) {
					Category category = iterator.next();
					add(category);
				}
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every query goes through the same filter and the same lock.
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

	public ArrayList<Category> getOriginalItems() {
		return originalItems;
	}

	public ArrayList<Category> getFilteredItems() {
		return filteredItems;
	}
    
}
