/*
 * Base for list screens: onCreate lets CommonView set the layout, then finds the list and reads
 * the has_color flag before calling loadData. Subclasses fill items and adapter in loadData and
 * call initListViewListener to route row clicks to onListItemClick.
 */
package com.prisalor.layout.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prisalor.layout.R;

import java.util.List;

/**
 * A screen whose layout holds a list (android:id/list) of items of type T.
 */
public abstract class CommonListView<T> extends CommonView {

    protected List<T> items;
    protected BaseAdapter adapter;
    protected ListView listView;
    protected boolean hasColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only valid after super.onCreate has set the content view.
        listView = (ListView) findViewById(android.R.id.list);
        hasColor = getResources().getBoolean(R.bool.has_color);
        // Called last, so subclasses can rely on listView and hasColor already being set.
        loadData();
    }

    protected abstract void loadData();

    protected abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Returns the item unchanged; subclasses can override it to wrap an item using the whole list.
     */
    protected T getWrappedItem(T item, List<T> itemsList) {
        return item;
    }

    /**
     * Needs listView, so call it from loadData or later, never before onCreate has found the list.
     */
    protected void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
    }

    protected String getTabId() {
        // null when the launching intent carries no such extra.
        return getIntent().getStringExtra("TAB_UNIQUE_ID");
    }
}
