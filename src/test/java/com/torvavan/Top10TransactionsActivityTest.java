package com.torvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavan.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Top10TransactionsActivityTest {

    @Test
    public void onlyRowsWithoutAComplaintOfferOneAndABlankCommentIsNotSent() throws Exception {
        TestSupport.offline();
        Top10TransactionsActivity a = Robolectric.buildActivity(Top10TransactionsActivity.class).setup().get();
        a.apiListener.onSuccess(AppConstants.TOP10_ACTION_ID, 0, TestSupport.reply("TOP_10_Transaction_Report",
                "[{\"Status\":\"Success\",\"StatusMsg\":\"\",\"responseData\":["
                        + "{\"RechargeDetailId\":\"71\",\"OrderId\":\"OR71\",\"Number\":\"9825012345\",\"Amount\":\"239\",\"IsComplainRaised\":\"0\"},"
                        + "{\"RechargeDetailId\":\"72\",\"OrderId\":\"OR72\",\"Number\":\"9825054321\",\"Amount\":\"99\",\"IsComplainRaised\":\"1\","
                        + "\"ComplainStatus\":\"Pending\",\"ComplainComment\":\"not credited\"}]}]"));

        ListView list = a.findViewById(R.id.lvTop10Trans);
        assertEquals(2, list.getAdapter().getCount());
        View open = list.getAdapter().getView(0, null, list);
        View raised = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvRaiseComplain).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.llComplainStatusContainer).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.tvComplainComment).getVisibility());
        assertEquals(View.GONE, raised.findViewById(R.id.tvRaiseComplain).getVisibility());
        assertEquals("Pending", ((TextView) raised.findViewById(R.id.tvComplainStatus)).getText().toString());
        assertEquals("not credited", ((TextView) raised.findViewById(R.id.tvComplainComment)).getText().toString());

        open.findViewById(R.id.tvRaiseComplain).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Order Id: OR71", ((TextView) d.findViewById(R.id.tvOrderId)).getText().toString());
        ((TextView) d.findViewById(R.id.etComments)).setText("   ");
        d.findViewById(R.id.tvSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvErrComments).getVisibility());
    }
}
