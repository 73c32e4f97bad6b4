/*
 * Walks the shop through real screens: a store tab's categories, a category's products with
 * sorting and search, a product's details with add to cart, and the checkout reached from the cart
 * counter. It also tests the XML parsing helpers on their own. All screens share the ShoppingCart
 * singleton, which newApp empties before each test. The screens fetch their data through the local
 * server, so the tests pump the main looper until lists and the featured update have landed.
 */
package com.prisalor.layout.views.shoppingcart;

import static com.prisalor.Screens.intent;
import static com.prisalor.Screens.start;
import static com.prisalor.Screens.startNext;
import static com.prisalor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.Screens;
import com.prisalor.layout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * These are the shop tab's extras, passed to every start of the category screen; tabs 8 and 9
     * further down reuse only TAB_SPECIAL_ID.
     */
    private static final String[] TAB = { "TAB_SPECIAL_ID", "7", "TAB_UNIQUE_ID", "shop", "TAB_LABEL", "Shop" };

    /**
     * This is the same cart object the screens write into, so assertions read it directly.
     */
    private final ShoppingCart cart = ShoppingCart.getInstance();

    @Before
    public void newApp() throws ReflectiveOperationException {
        Screens.reset();
    }

    /** Starts the shop tab and waits for its categories and for the featured products' update. */
    private ActivityController<ShoppingCartCategoryView> startShop() throws InterruptedException {
        // The controller is returned, not the activity, so a test can drive pause and resume. The
        // wait covers three arrivals: the categories adapter, Desk Lamp in the products table, and
        // Desk Lamp's image URL. The full list leaves image URLs unset, as Coffee Mug's null
        // shows, so a set URL means the featured update has also finished.
        ActivityController<ShoppingCartCategoryView> shop =
                Robolectric.buildActivity(ShoppingCartCategoryView.class, intent(ShoppingCartCategoryView.class, TAB)).setup();
        assertTrue(waitFor(() -> (list(shop.get()).getAdapter() != null) && (cart.getProductsTable().get("Desk Lamp") != null)
                && (cart.getProductsTable().get("Desk Lamp").getImageUrl() != null)));
        return shop;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    /**
     * Each call builds a fresh row view through the adapter, so it reflects the current sort and
     * filter.
     */
    private static String row(Activity screen, int position, int textId) {
        ListView list = list(screen);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /**
     * The caller's variable type picks T, so a wrong type fails there with a ClassCastException.
     */
    private static <T extends Activity> T tap(Activity screen, int position) throws ClassNotFoundException {
        list(screen).performItemClick(null, position, 0);
        return startNext(screen);
    }

    /**
     * Typing fires the list's filter, which completes later on the looper, so the wait polls the
     * adapter count until it equals rows.
     */
    private static void search(Activity screen, int boxId, String text, int rows) throws InterruptedException {
        ((EditText) screen.findViewById(boxId)).setText(text);
        assertTrue(waitFor(() -> list(screen).getAdapter().getCount() == rows));
    }

    @Test
    public void listsTheStoresCategoriesInAlternatingColoursThenFromTheCache() throws InterruptedException {
        ShoppingCartCategoryView shop = startShop().get();
        assertEquals("Shop", shop.getTitle());
        assertEquals(3, list(shop).getAdapter().getCount());
        ListView list = list(shop);
        // Rows alternate colours by position: row 0 has a light background with dark text, and row
        // 1 a darker background with white text.
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        TextView second = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("Home Goods", "Summer Clothing"), Arrays.asList(first.getText().toString(), second.getText().toString()));
        assertEquals(Color.parseColor("#FFEA81"), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.parseColor("#421506"), first.getCurrentTextColor());
        assertEquals(Color.parseColor("#867944"), ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(Color.WHITE, second.getCurrentTextColor());

        // There is no wait here: the second start shows the 3 categories at once, from what the
        // first start stored.
        ShoppingCartCategoryView again = start(ShoppingCartCategoryView.class, TAB);
        assertEquals(3, list(again).getAdapter().getCount());
        // Each of these starts must end by closing its progress dialog, whether the store sends
        // nothing new or cannot be reached.
        for (String tab : new String[] { "8", "9" }) { // the same store, with no new categories; a store out of reach
            start(ShoppingCartCategoryView.class, "TAB_SPECIAL_ID", tab);
            assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    @Test
    public void featuredProductsTakeTheirNewPriceAndImages() throws InterruptedException {
        startShop();
        Product lamp = cart.getProductsTable().get("Desk Lamp");
        // 19.99 is the price after the featured update, and the float must match exactly.
        assertEquals(19.99f, lamp.getProductPrice(), 0);
        assertEquals("http://store.example/images/product.png", lamp.getImageUrl());
        // Coffee Mug gets no image URL, so its URL stays null.
        assertNull(cart.getProductsTable().get("Coffee Mug").getImageUrl());
    }

    @Test
    public void searchNarrowsTheCategoriesAndATapOpensTheFilteredRow() throws Exception {
        ShoppingCartCategoryView shop = startShop().get();
        // clo matches Summer Clothing regardless of case, leaving one row. Tapping position 0 then
        // opens that row, not Home Goods, which is the first row when unfiltered.
        search(shop, R.id.shop_category_search_box, "clo", 1);
        ShoppingCartProductsView products = tap(shop, 0);
        assertEquals("Summer Clothing", products.getTitle());
        // A search with no match empties the list, an empty box restores all 3 rows, and Off
        // leaves one.
        search(shop, R.id.shop_category_search_box, "xyz", 0);
        search(shop, R.id.shop_category_search_box, "", 3);
        search(shop, R.id.shop_category_search_box, "Off", 1);
    }

    @Test
    public void aTappedCategoryListsItsProducts() throws Exception {
        ShoppingCartCategoryView shop = startShop().get();
        ShoppingCartProductsView products = tap(shop, 0);
        // Home Goods, the first category, holds 4 products, led by Desk Lamp.
        assertEquals(4, list(products).getAdapter().getCount());
        assertEquals("Desk Lamp", row(products, 0, R.id.product_name));
        assertEquals("19.99", row(products, 0, R.id.product_price));
    }

    @Test
    public void productsSortAndFilterAndATapOpensTheProductUnderTheFinger() throws Exception {
        ShoppingCartCategoryView shop = startShop().get();
        ShoppingCartProductsView products = tap(shop, 0);
        // After the price header Coffee Mug is in row 0, and after the name header Candle is; each
        // tap opens the product now in that row.
        products.findViewById(R.id.list_header_price_btn).performClick();
        assertEquals("Coffee Mug", ((ShoppingCartProducDetailsView) tap(products, 0)).getTitle());
        products.findViewById(R.id.list_header_name_btn).performClick();
        assertEquals("Candle", ((ShoppingCartProducDetailsView) tap(products, 0)).getTitle());

        products.findViewById(R.id.list_header_price_btn).performClick();
        // Searching c keeps three products. Sorting by name afterwards keeps the filter and puts
        // Candle first, and the tap opens that filtered, sorted row.
        search(products, R.id.shop_product_search_box, "c", 3);
        products.findViewById(R.id.list_header_name_btn).performClick();
        assertEquals("Candle", row(products, 0, R.id.product_name));
        assertEquals("Candle", ((ShoppingCartProducDetailsView) tap(products, 0)).getTitle());
        // lamp matches Desk Lamp regardless of case.
        search(products, R.id.shop_product_search_box, "lamp", 1);
        assertEquals("Desk Lamp", ((ShoppingCartProducDetailsView) tap(products, 0)).getTitle());
    }

    @Test
    public void productDetailsShowTheProductAndAddToCart() throws Exception {
        // The first category, then its first product, which is Desk Lamp.
        ShoppingCartProducDetailsView details = tap(tap(startShop().get(), 0), 0);
        assertEquals("Desk Lamp", ((TextView) details.findViewById(R.id.product_name)).getText().toString());
        assertEquals("19.99", ((TextView) details.findViewById(R.id.product_price)).getText().toString());
        assertEquals("An adjustable lamp.", ((TextView) details.findViewById(R.id.product_description)).getText().toString());
        // The image loads in the background, so it needs a wait.
        assertTrue(waitFor(() -> ((ImageView) details.findViewById(R.id.product_image)).getDrawable() != null));
        details.findViewById(R.id.add_to_cart_btn).performClick();
        details.findViewById(R.id.add_to_cart_btn).performClick();
        // Two taps add the same product twice, so the checkout table keys it by name with a count
        // of 2.
        assertEquals(Integer.valueOf(2), cart.getCheckoutProducts().get("Desk Lamp"));
    }

    @Test
    public void theCartCounterOpensCheckoutOrSaysTheCartIsEmpty() throws Exception {
        ActivityController<ShoppingCartCategoryView> controller = startShop();
        ShoppingCartCategoryView shop = controller.get();
        shop.findViewById(R.id.cart_image).performClick();
        // With the cart empty, the cart image only shows a toast and starts no screen.
        assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        ShoppingCartProducDetailsView details = tap(tap(shop, 0), 0);
        details.findViewById(R.id.add_to_cart_btn).performClick();
        details.findViewById(R.id.add_to_cart_btn).performClick();
        // After a pause and resume, the counter reads 1, the number of distinct products, even
        // though 2 items were added.
        controller.pause().resume();
        TextView counter = shop.findViewById(R.id.cart_counter_text);
        assertEquals("1", counter.getText().toString());
        counter.performClick();
        ShoppingCartCheckoutView checkout = startNext(shop);
        assertEquals(1, list(checkout).getAdapter().getCount());
        // A checkout row reads name, x, count, two spaces, then the unit price; the total is 2 ×
        // 19.99 = 39.98.
        assertEquals("Desk Lamp x 2  19.99", list(checkout).getAdapter().getItem(0));
        assertEquals("Total: 39.98", ((TextView) checkout.findViewById(R.id.checkout_total)).getText().toString());
    }

    @Test
    public void storeXmlRegistersFirstCategoriesGroupsProductsAndUpdatesFeaturedInPlace() {
        // Three products in two categories, with Tea first, built with the helper at the end of
        // the class.
        String xml = "<xmldata>" + product("Tea Pot", "20", "Tea") + product("Tea Cup", "5", "Tea")
                + product("Mug", "7", "Cups") + "</xmldata>";
        // Categories come back in first-seen order and are kept in the cart's table as the same
        // objects.
        List<Category> categories = XMLUtils.parseVolusionStoreCategoryList(xml);
        assertEquals(Arrays.asList("Tea", "Cups"), Arrays.asList(categories.get(0).getCatName(), categories.get(1).getCatName()));
        assertSame(categories.get(0), cart.getCategoryInfo().get("Tea"));
        // Parsed again, the same XML yields no categories, since both already sit in the cart's
        // table.
        assertTrue(XMLUtils.parseVolusionStoreCategoryList(xml).isEmpty());

        // Products are grouped by category name in document order, so Tea Cup follows Tea Pot.
        Hashtable<String, List<Product>> products = XMLUtils.parseVolusionStoreProductList(xml);
        assertEquals(2, products.get("Tea").size());
        assertEquals("Tea Cup", products.get("Tea").get(1).getProductName());
        assertEquals(1, products.get("Cups").size());

        // Lid, unknown to the table, leaves the rest alone. Tea Cup's price and image change on
        // the very objects from the earlier parse, and Tea Pot, absent from this update, keeps 20.
        XMLUtils.updateFeaturedProductsProperties("<xmldata><Product><ProductName>Lid</ProductName><ProductPrice>1"
                + "</ProductPrice></Product><Product><ProductName>Tea Cup</ProductName>"
                + "<ProductPrice>4.5</ProductPrice><PhotoURL>http://store.example/images/cup.png</PhotoURL></Product></xmldata>");
        assertEquals(4.5f, products.get("Tea").get(1).getProductPrice(), 0);
        assertEquals("http://store.example/images/cup.png", products.get("Tea").get(1).getImageUrl());
        assertEquals(20f, products.get("Tea").get(0).getProductPrice(), 0);
    }

    /**
     * CategoryID is the name's length, so Tea gets 3 and Cups gets 4, which are distinct ids for
     * the names used here.
     */
    private static String product(String name, String price, String category) {
        return "<Product><ProductName>" + name + "</ProductName><ProductPrice>" + price + "</ProductPrice>"
                + "<Category><CategoryID>" + category.length() + "</CategoryID><CategoryName>" + category
                + "</CategoryName></Category></Product>";
    }
}
