/*
 * Process-wide cache shared by the screens: the app code, a weakly held fan wall background, shop
 * categories per tab id, and shop products. getInstance creates the single instance on its first
 * call and returns that same instance afterwards, so everything stored here lasts as long as the
 * process.
 */
package com.prisalor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.Category;
import com.prisalor.layout.views.shoppingcart.Product;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;

public class Cacher {

    private static Cacher instance;

    private String appCode;
    /**
     * Weak, so the drawable can be collected when nothing else holds it; readers must check get()
     * for null.
     */
    private WeakReference<Drawable> fanWallBackgroundRef;
    /**
     * Hashtable rejects null keys and values, so a null tab id or a null list throws
     * NullPointerException on put, and a null tab id also throws on get.
     */
    private Hashtable<String, List<Category>> shopCategoryItems = new Hashtable<String, List<Category>>();
    /**
     * null until setShopCategoryProducts is called.
     */
    private Hashtable<String, List<Product>> shopCategoryProducts;

    public static Cacher getInstance(Context context) {
        if (instance == null) {
            instance = new Cacher();
            // Read from resources only on the first call; contexts passed in later are ignored.
            instance.appCode = context.getString(R.string.app_code);
        }
        return instance;
    }

    public String getAppCode() {
        return appCode;
    }

    public WeakReference<Drawable> getFanWallBackgroundRef() {
        return fanWallBackgroundRef;
    }

    public void setFanWallBackgroundRef(WeakReference<Drawable> fanWallBackgroundRef) {
        this.fanWallBackgroundRef = fanWallBackgroundRef;
    }

    public List<Category> getShopCategoryItems(String tabId) {
        return shopCategoryItems.get(tabId);
    }

    public void setShopCategoryItems(List<Category> items, String tabId) {
        shopCategoryItems.put(tabId, items);
    }

    public Hashtable<String, List<Product>> getShopCategoryProducts() {
        return shopCategoryProducts;
    }

    public void setShopCategoryProducts(Hashtable<String, List<Product>> shopCategoryProducts) {
        this.shopCategoryProducts = shopCategoryProducts;
    }
}
