package com.TelbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelbeVik.BusAsyncLib.PlaceListLoader;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The bus home screen as the tests reach it: the retailer logged in (LoginPage against the backend
 * stand-in), then com.beldetor.Private_Bus_HomePage's hand-over, which is not in this build yet:
 * its first-entry city load and what each of its six tiles starts, with the extras and globals the
 * tile sets. Once Private_Bus_HomePage builds, {@link #HUB} names it: {@link #open()} then starts it
 * and {@link #tap(int)} clicks its list at the tile's position.
 */
final class BusHome {
    static final int BOOK = 0, CANCEL = 1, STATUS = 2, BOOK_REPORT = 3, CANCEL_REPORT = 4, SYNC = 5;
    /** com.beldetor.Private_Bus_HomePage.class once com.beldetor is in the build; null: the hand-over below. */
    static final Class<? extends Activity> HUB = null;

    final Activity screen;

    private BusHome(Activity screen) {
        this.screen = screen;
    }

    /** Logs the seed retailer in and opens the bus home screen (first entry loads the cities). */
    static BusHome open() {
        ApiConfig.setDatabaseVersion(22);
        ApiConfig.setAppName("beldetor");
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        Activity launcher = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final String[] code = new String[1];
        new LoginPage(launcher).sendLoginRequest("121", "DoLogin", "9000000001", "Retail123",
                MrRequestBuilder.buildLoginRequest("9000000001", "Retail123", Build.MODEL, Build.VERSION.RELEASE, 81, 1,
                        StatusHandler.getLongitude(), StatusHandler.getLatitude()),
                StatusHandler.getLongitude(), StatusHandler.getLatitude(), result -> code[0] = result);
        until(() -> code[0] != null);
        assertEquals("0", code[0]);

        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) (HUB != null ? HUB : AppCompatActivity.class);
        BusHome home = new BusHome(Robolectric.buildActivity(screen).setup().get());
        if (HUB != null) {
            until(() -> new DatabaseHelper(home.screen).selectAll(DatabaseHelper.privateCityTable).getCount() > 0);
            return home;
        }
        // first entry: the city list is fetched while the private city table is empty
        Cursor cities = new DatabaseHelper(home.screen).selectAll(DatabaseHelper.privateCityTable);
        if (cities != null && cities.getCount() <= 0) {
            final boolean[] loaded = new boolean[1];
            new PlaceListLoader(home.screen, result -> loaded[0] = true, "PID", "PNM", true, "").execute("TY_GetPlaceList");
            until(() -> loaded[0]);
        }
        return home;
    }

    /** What the home screen's tile at this position does. */
    void tap(int tile) {
        if (HUB != null) {
            ListView tiles = screen.findViewById(screen.getResources().getIdentifier("bus_home_list", "id", screen.getPackageName()));
            tiles.performItemClick(tiles.getAdapter().getView(tile, null, tiles), tile, tile);
            screen.getFragmentManager().executePendingTransactions();
        } else if (tile == BOOK) {
            screen.startActivityForResult(new Intent(screen, PrivateBusBookTicket.class), 500);
        } else if (tile == CANCEL || tile == STATUS) {
            AppConstants.dialogMode = tile == CANCEL ? AppConstants.cancelMode : AppConstants.statusMode;
            Bundle bundle = new Bundle();
            bundle.putString("method", tile == CANCEL ? "TY_GetTicketDetails" : "TY_TicketStatus");
            DialogFragment dlg = new TicketIdDialog();
            dlg.setCancelable(false);
            dlg.setArguments(bundle);
            dlg.show(screen.getFragmentManager(), "dialog");
            screen.getFragmentManager().executePendingTransactions();
        } else if (tile == BOOK_REPORT || tile == CANCEL_REPORT) {
            String method = tile == BOOK_REPORT ? "TY_BookReport" : "TY_CancelReport";
            Intent intent = new Intent(screen, tile == BOOK_REPORT ? Bus_BookTicket_ReportInput.class : Bus_CancelTicket_ReportInput.class);
            intent.putExtra("methodName", method);
            AppConstants.reportMethodName = method;
            screen.startActivityForResult(intent, tile == BOOK_REPORT ? 600 : 700);
        } else if (tile == SYNC) {
            Cursor cur = new DatabaseHelper(screen).getLatestCity(DatabaseHelper.privateCityTable);
            int cityId = 0;
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                cityId = cur.getInt(cur.getColumnIndex("CityID"));
            }
            new PlaceListLoader(screen, result -> BasePage.showAlert(screen, "City synced Sucessfully", BusModuleDrawables.success),
                    "PID", "PNM", true, "" + cityId).execute("TY_SyncPlaceList");
        }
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
