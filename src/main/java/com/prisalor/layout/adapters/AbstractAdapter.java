/*
 * Base for list adapters that inflate one row layout per item; it shares the inflater, the row
 * layout id and the item list with subclasses, and adds small color helpers for rows.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class AbstractAdapter<T> extends ArrayAdapter<T> {

    protected LayoutInflater inflater;
    protected int layoutItemResourceId;
    /**
     * The same list object handed to ArrayAdapter, so ArrayAdapter's clear, add and sort calls
     * change what subclasses read from items in getView.
     */
    protected List<T> items;

    public AbstractAdapter(Context context, List<T> items, int layoutItemResourceId) {
        super(context, layoutItemResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutItemResourceId = layoutItemResourceId;
        this.items = items;
    }

    /**
     * Wraps a plain color int as a drawable, for example to use as a row background.
     */
    protected Drawable getListItemDrawable(int color) {
        return new ColorDrawable(color);
    }

    protected void setTextColorToView(int color, TextView view) {
        view.setTextColor(color);
    }
}
