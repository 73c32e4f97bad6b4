/*
 * Shared test plumbing: loading the class starts the local server and points Java's proxies at it.
 * Tests then launch screens through Robolectric with string extras, follow the intent a screen
 * fired, pump the main looper until background work lands, and clear the singletons between tests.
 */
package com.prisalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisalor.layout.views.shoppingcart.ShoppingCart;
import com.prisalor.stubs.StandInServer;
import com.prisalor.utils.Cacher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests and the launcher share: the stand-in, and screens started as Android starts them. */
public class Screens {

    static {
        // This runs when the class is first used, so the proxies are set before any screen can
        // reach the network; a failure makes class initialisation fail.
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Extras come as key, value pairs, so ("URL", PAGE, "TAB_LABEL", "News") gives two string
     * extras; an odd count fails at the last key.
     */
    public static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    /** Starts the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        // This takes the intent off the shadow's queue, so the next call sees a later one; when
        // there is none it is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main thread's work until done holds, for 10 seconds at most; tells whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 seconds, and each idle runs what background threads
        // posted to the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Empties the cart and the app cache, as a new start of the app has them. */
    public static void reset() throws ReflectiveOperationException {
        ShoppingCart cart = ShoppingCart.getInstance();
        cart.getCategoryInfo().clear();
        cart.getProductsTable().clear();
        cart.getCheckoutProducts().clear();
        // This drops the Cacher held in Cacher's private static field instance.
        Field instance = Cacher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
