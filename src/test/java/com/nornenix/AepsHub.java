package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.HomePage;
import com.beldetor.Hub;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The AEPS part as the tests reach it: the retailer logged in from the launcher, then the hub's
 * AEPS tile (com.beldetor.HomePage asks NWLA_GetAccessKey and starts NPHomePage with the keys).
 */
final class AepsHub {
    /** The hub the retailer is on. */
    static HomePage hub;

    private AepsHub() {
    }

    /** Logs the seed retailer in and taps the hub's AEPS tile. */
    static NPHomePage open() {
        NPHomePage.NewsState.INSTANCE.setNewsEnabled(true);
        PrintedPages.pages.clear();
        try {
            hub = Hub.home("9000000001", "Retail123");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return tile();
    }

    /** The hub's AEPS tile: a new session, the AEPS home screen with its tiles. */
    static NPHomePage tile() {
        Intent started;
        try {
            started = Hub.tap(hub, 0, R.id.rv_finance, R.id.item_text, R.string.lbl_service);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(NPHomePage.class.getName(), started.getComponent().getClassName());
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, started).setup().get();
        until(() -> tiles(home) != null && tiles(home).getAdapter() != null);
        return home;
    }

    /** The screen the given one started last, created and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static RecyclerView tiles(Activity screen) {
        return screen.findViewById(R.id.other_recycler_view);
    }

    /** The titles of a tile grid or list (item_text or desc of each row), in order. */
    static String titles(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(titleId(list))).getText());
        }
        return b.toString();
    }

    /** Taps the row with this title. */
    static void tap(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.contentEquals(((TextView) row.findViewById(titleId(list))).getText())) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static int titleId(RecyclerView list) {
        return list.getAdapter() instanceof com.nornenix.adpter.HomeGridAdapter
                || list.getAdapter() instanceof com.nornenix.adpter.SettingsAdapter
                || list.getAdapter() instanceof com.nornenix.adpter.ServiceLogoAdapter ? R.id.item_text : R.id.desc;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Types the start of a bank's name into an AutoComplete bank field and taps that bank in the list. */
    static void pickBank(AutoCompleteTextView field, String name) {
        field.requestFocus();
        field.setText(name.substring(0, 4));
        ListAdapter banks = field.getAdapter();
        until(() -> banks.getCount() > 0 && name.equals(banks.getItem(0).toString()));
        ListView list = new ListView(field.getContext());
        field.getOnItemClickListener().onItemClick(list, banks.getView(0, null, list), 0, 0);
    }

    /** The message of the dialog showing last (an InfoDialog), or null. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message);
        return m == null ? null : m.getText().toString();
    }

    /** Waits for an InfoDialog whose message starts with this text. */
    static void shown(String message) {
        try {
            until(() -> message() != null && message().startsWith(message));
        } catch (AssertionError e) {
            throw new AssertionError("dialog shows: " + message(), e);
        }
    }

    /** Waits for an InfoDialog whose message starts with this text and taps its yes button. */
    static void yes(String message) {
        shown(message);
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogYes).performClick();
        settle();
    }

    /** What an RD service app returns for a good capture (face: "response", finger: PID_DATA). */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>"
            + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\" mi=\"MFS100\" mc=\"MIIE\" dc=\"5b1f\"/>"
            + "<Skey ci=\"20250610\">c2Vzc2lvbmtleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">cGlkYmxvY2s=</Data></PidData>";

    /**
     * The RD service app answering the screen's last capture request: a face capture gets the PID
     * XML back at once; a fingerprint request first gets the device's INFO, then the screen sends
     * CAPTURE and gets the PID XML. Gives the capture intent the screen sent.
     */
    static Intent capture(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        Intent asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (asked.getAction().equals("in.gov.uidai.rdservice.fp.INFO")) {
            shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra RD service\"/>")
                    .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\"><additional_info><Param name=\"srno\" value=\"2417961\"/></additional_info></DeviceInfo>"));
            settle();
            chooser = shadowOf(screen).getNextStartedActivityForResult();
            asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", asked.getAction());
        }
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(asked.getAction().contains(".face.") ? "response" : "PID_DATA", PID));
        settle();
        return asked;
    }

    /** Lets the screen run for a moment: queued work and the frames that lay out and deliver selections. */
    static void settle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper (request replies land there) until the condition holds; bounded by a
     * minute, as the first requests of a test JVM load and instrument many classes.
     */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }

    /** Pages the screens load into a WebView to print (receipts), in order. */
    @Implements(WebView.class)
    public static class PrintedPages extends ShadowWebView {
        static final List<String> pages = new ArrayList<>();

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            pages.add(data);
        }
    }
}
