package com.solritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;
import com.solritra.ekomoneytransfer.EKOMTRefund;
import com.solritra.ekomoneytransfer.EKOMTReport;
import com.solritra.ekomoneytransfer.EKOMTSend;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.payumoneytransfer.MoneyTransferFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.Call;
import backend.Store;

/**
 * The money-transfer screens as the hub (com.beldetor, not in this build yet) hands them over to
 * the seed retailer logged in through LoginPage, with what HomePage sets up on start (the state
 * list, the device location in the session): the home grid's money-transfer tile
 * (ServiceGridAdapter2, R.string.dmt) opens NPPMTSend; the report menu's items dmr_rpt and
 * dmr_refund (MenuAdapter2) open EKOMTReport and EKOMTRefund; PayUMTHomePage puts
 * MoneyTransferFragment in its frame_container. None passes extras. Nothing in the hub starts
 * EKOMTSend (only EKO's own screens do), so it is started as it is. When the hub builds, each
 * method becomes a tap on its tile; {@link #login()} comes first. Also: waiting for the backend's answers, dialogs, OTPs.
 */
public final class MoneyTransferHub {
    public static final String RETAILER = "9000000001", SMS_PIN = "1234";

    private MoneyTransferHub() {
    }

    public static NPPMTSend moneyTransferTile() {
        return Robolectric.buildActivity(NPPMTSend.class).setup().get();
    }

    public static EKOMTReport ekoReportItem() {
        return Robolectric.buildActivity(EKOMTReport.class).setup().get();
    }

    public static EKOMTRefund ekoRefundItem() {
        return Robolectric.buildActivity(EKOMTRefund.class).setup().get();
    }

    /** PayUMTHomePage: the menu fragment; tap its page 0 (send money) or 1 (transaction report). */
    public static ViewPager payuHome() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MoneyTransferFragment()).commitNow();
        ViewPager pager = home.findViewById(com.solritra.payumoneytransfer.R.id.menu_pager);
        layout(pager);
        return pager;
    }

    public static EKOMTSend ekoSend() {
        return Robolectric.buildActivity(EKOMTSend.class).setup().get();
    }

    /** The retailer logged in (the launcher's LoginPage call), then what HomePage does on start. */
    public static void login() {
        ApiConfig.setDatabaseVersion(22);
        ApiConfig.setAppName("beldetor");
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        Activity launcher = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final String[] code = new String[1];
        new LoginPage(launcher).sendLoginRequest("121", "DoLogin", RETAILER, "Retail123",
                MrRequestBuilder.buildLoginRequest(RETAILER, "Retail123", Build.MODEL, Build.VERSION.RELEASE, 81, 1,
                        StatusHandler.getLongitude(), StatusHandler.getLatitude()),
                StatusHandler.getLongitude(), StatusHandler.getLatitude(), result -> code[0] = result);
        until(() -> code[0] != null);
        assertEquals("0", code[0]);
        // HomePage on start: the state list into the local table, the device's last known location
        new BasePage().fetchStateList(launcher);
        answered("GetStateList", 1);
        StatusHandler.setLatitude("23.0225");
        StatusHandler.setLongitude("72.5714");
        StatusHandler.setAccuracy("12.0");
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
