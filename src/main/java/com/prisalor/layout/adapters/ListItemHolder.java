/*
 * Holds a shopping cart category row's name TextView through a getter and a setter.
 */
package com.prisalor.layout.adapters;

import android.widget.TextView;

public class ListItemHolder {

    public static class ShoppingCartCategoryItem {

        private TextView catNameView;

        public TextView getCatNameView() {
            return catNameView;
        }

        public void setCatNameView(TextView catNameView) {
            this.catNameView = catNameView;
        }
    }
}
