package com.TelbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.beldetor.Hub;
import com.beldetor.Private_Bus_HomePage;
import com.beldetor.R;
import com.norvalia.HelperLib.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The bus home screen as the tests reach it: the retailer logged in from the launcher, then the
 * home screen's bus tile, which opens com.beldetor.Private_Bus_HomePage (its first entry loads the
 * cities); {@link #tap(int)} clicks its list at the tile's position.
 */
final class BusHome {
    static final int BOOK = 0, CANCEL = 1, STATUS = 2, BOOK_REPORT = 3, CANCEL_REPORT = 4, SYNC = 5;

    final Activity screen;

    private BusHome(Activity screen) {
        this.screen = screen;
    }

    /** Logs the seed retailer in and opens the bus home screen from the hub's tile (first entry loads the cities). */
    static BusHome open() {
        Intent started;
        try {
            started = Hub.tap(Hub.home("9000000001", "Retail123"), 0, R.id.rv_booking, R.id.item_text, R.string.bus_private);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(Private_Bus_HomePage.class.getName(), started.getComponent().getClassName());
        BusHome home = new BusHome(Robolectric.buildActivity(Private_Bus_HomePage.class, started).setup().get());
        until(() -> new DatabaseHelper(home.screen).selectAll(DatabaseHelper.privateCityTable).getCount() > 0);
        return home;
    }

    /** What the home screen's tile at this position does. */
    void tap(int tile) {
        ListView tiles = screen.findViewById(R.id.bus_home_list);
        tiles.performItemClick(tiles.getAdapter().getView(tile, null, tiles), tile, tile);
        screen.getFragmentManager().executePendingTransactions();
    }

    /** Runs the main looper (request replies land there) until the condition holds, for at most 10 s. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }
}
