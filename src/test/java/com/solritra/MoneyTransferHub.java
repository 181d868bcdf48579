package com.solritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldetor.Beans.MenuItem2;
import com.beldetor.Hub;
import com.beldetor.HomePage;
import com.beldetor.PayUMTHomePage;
import com.beldetor.R;
import com.beldetor.adapter.MenuAdapter2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solritra.ekomoneytransfer.EKOMTRefund;
import com.solritra.ekomoneytransfer.EKOMTReport;
import com.solritra.ekomoneytransfer.EKOMTSend;
import com.solritra.nppmoneytransfer.NPPMTSend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.Call;
import backend.Store;

/**
 * How the money-transfer screens are reached from the hub by the seed retailer, logged in from the
 * launcher ({@link #home()}): the home grid's money-transfer tile (rv_finance, R.string.dmt) opens
 * NPPMTSend; the report menu's adapter (MenuAdapter2) opens EKOMTReport and EKOMTRefund for its rows
 * dmr_rpt and dmr_refund; PayUMTHomePage puts MoneyTransferFragment in its frame_container. Nothing
 * in the program starts PayUMTHomePage, and EKOMTSend is started only by EKO's own screens (a plain
 * intent, no extras): both are started that way from the hub. Also: waiting for the backend's
 * answers, dialogs, OTPs.
 */
public final class MoneyTransferHub {
    public static final String RETAILER = "9000000001", PASSWORD = "Retail123", SMS_PIN = "1234";

    private MoneyTransferHub() {
    }

    /** The retailer logged in through the launcher, on the hub. */
    public static HomePage home() {
        try {
            return Hub.home(RETAILER, PASSWORD);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static NPPMTSend moneyTransferTile(HomePage home) {
        try {
            return Robolectric.buildActivity(NPPMTSend.class, Hub.tap(home, 0, R.id.rv_finance, R.id.item_text, R.string.dmt)).setup().get();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static EKOMTReport ekoReportItem(HomePage home) {
        return Robolectric.buildActivity(EKOMTReport.class, reportRow(home, R.string.dmr_rpt, EKOMTReport.class)).setup().get();
    }

    public static EKOMTRefund ekoRefundItem(HomePage home) {
        return Robolectric.buildActivity(EKOMTRefund.class, reportRow(home, R.string.dmr_refund, EKOMTRefund.class)).setup().get();
    }

    /**
     * Taps the report menu's row with this label. ReportFragment reads the dmr_rpt and dmr_refund
     * labels but lists neither for any member type, so the reports tab's list is given the row
     * through the menu's own adapter, whose tap starts the screen.
     */
    private static Intent reportRow(HomePage home, int labelId, Class<? extends Activity> type) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        pause();
        MenuItem2 row = new MenuItem2(0, "");
        row.setTitle(home.getString(labelId));
        ArrayList<MenuItem2> rows = new ArrayList<>();
        rows.add(row);
        ((RecyclerView) home.findViewById(R.id.report_recycler_view)).setAdapter(new MenuAdapter2(home, rows));
        try {
            Intent started = Hub.tap(home, 0, R.id.report_recycler_view, R.id.txtTitle, labelId);
            assertEquals(type.getName(), started.getComponent().getClassName());
            return started;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** PayUMTHomePage: the menu fragment; tap its page 0 (send money) or 1 (transaction report). */
    public static ViewPager payuHome(HomePage home) {
        PayUMTHomePage mt = Robolectric.buildActivity(PayUMTHomePage.class, new Intent(home, PayUMTHomePage.class)).setup().get();
        ViewPager pager = mt.findViewById(com.solritra.payumoneytransfer.R.id.menu_pager);
        layout(pager);
        return pager;
    }

    public static EKOMTSend ekoSend(HomePage home) {
        return Robolectric.buildActivity(EKOMTSend.class, new Intent(home, EKOMTSend.class)).setup().get();
    }

    // --- the backend's answers

    public static int calls(String action) {
        synchronized (Backend.class) {
            int n = 0;
            for (Call c : Backend.store().calls) {
                if (c.action.equalsIgnoreCase(action)) n++;
            }
            return n;
        }
    }

    /** The last call of this action the backend answered. */
    public static Call lastCall(String action) {
        synchronized (Backend.class) {
            List<Call> all = Backend.store().calls;
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).action.equalsIgnoreCase(action)) return all.get(i);
            }
        }
        throw new AssertionError(action + " not sent");
    }

    /** Runs the main looper until the backend has answered the action `times` times in all and the reply is handled. */
    public static void answered(String action, int times) {
        until(() -> calls(action) >= times);
        for (int i = 0; i < 8; i++) pause();
    }

    /** Runs the main looper (replies land there) until the condition holds, for at most 30 s. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) pause();
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The OTP in the last message the server sent to this mobile. */
    public static String otpSentTo(String mobile) {
        List<Store.Sms> outbox = Backend.store().outbox;
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Matcher otp = Pattern.compile("\\b\\d{6}\\b").matcher(outbox.get(i).text);
            if (outbox.get(i).mobile.equals(mobile) && otp.find()) return otp.group();
        }
        throw new AssertionError("no OTP sent to " + mobile);
    }

    // --- the screen

    public static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of the dialog showing last. */
    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        layout(spinner.getRootView());
        pause();
    }

    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        pause();
    }

    /** The showing dialog that holds this text (whole, or a line of it). */
    public static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text, TextView.class) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** Taps the button with this label in the dialog showing the text. */
    public static void press(String dialogText, String button) {
        View b = find(dialogWith(dialogText).getWindow().getDecorView(), button, Button.class);
        assertNotNull("no button " + button, b);
        b.performClick();
        pause();
    }

    private static View find(View v, String text, Class<? extends TextView> type) {
        if (type.isInstance(v) && v.isShown()) {
            String shown = ((TextView) v).getText().toString();
            if (shown.equals(text) || shown.contains("\n" + text) || shown.startsWith(text + "\n")) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Types the start of the name into an auto-complete field and taps the name in its popup: the
     * field takes the name and its item-click listener gets the popup's list and position.
     */
    public static void pick(AutoCompleteTextView field, String name) {
        field.requestFocus();
        field.setText(name.substring(0, 4));
        until(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        ListView popup = new ListView(field.getContext());
        popup.setAdapter(field.getAdapter());
        for (int i = 0; i < popup.getCount(); i++) {
            if (name.equals(popup.getItemAtPosition(i))) {
                field.setText(name);
                field.getOnItemClickListener().onItemClick(popup, null, i, i);
                pause();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** The row views a list shows, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The screen `from` started last (for a result or not), opened. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the result `to` finished with back to `from`, which started it for a result. */
    public static void returned(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        Intent started = new Intent(to.getIntent());
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        pause();
    }
}
