package com.torvavan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvavan.R;
import com.torvavan.RechargeActivity;
import com.torvavan.TestSupport;
import com.torvavan.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileRechargeFragmentTest {

    static <T extends Fragment> T tab(Class<T> type) {
        TestSupport.offline();
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RechargeActivity.class);
        i.putExtra("secretKey", "SK-1001");
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, i).setup().get();
        a.apiCallback.onSuccess(AppConstants.REQUEST_KCODE_STATUS, 0, AppConstants.KCODE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void numberMustHaveTenCharactersBeforeAnythingElse() {
        MobileRechargeFragment f = tab(MobileRechargeFragment.class);
        View root = f.getView();
        TextView err = root.findViewById(R.id.tvErrMobileNo);
        ((EditText) root.findViewById(R.id.etMobileNo)).setText("98250");
        root.findViewById(R.id.tvRecharge).performClick();
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals("Enter valid mobile number", err.getText().toString());

        ((EditText) root.findViewById(R.id.etMobileNo)).setText("");
        root.findViewById(R.id.tvRecharge).performClick();
        assertEquals("Enter mobile number", err.getText().toString());
        assertEquals(View.GONE, ((TextView) root.findViewById(R.id.tvErrOperator)).getVisibility());
    }

    @Test
    public void detectedOperatorAndCircleAreMatchedByNameToTheirCodes() throws Exception {
        MobileRechargeFragment f = tab(MobileRechargeFragment.class);
        f.apiCallback.onSuccess(AppConstants.GET_OPERATOR_LIST, 0, TestSupport.reply("GetOperatorList",
                "[{\"Status\":\"Success\",\"StatusMsg\":\"\",\"responseData\":["
                        + "{\"OperatorName\":\"Airtel\",\"OperatorSearch\":\"AT\",\"OperatorId\":\"1\"},"
                        + "{\"OperatorName\":\"Jio\",\"OperatorSearch\":\"JO\",\"OperatorId\":\"2\"}]}]"));
        f.apiCallback.onSuccess(AppConstants.REQ_CIRCLE_LIST, 0, TestSupport.reply("GetCircleList",
                "[{\"Status\":\"Success\",\"responseData\":["
                        + "{\"CircleName\":\"Delhi\",\"CircleCode\":\"DL\"},{\"CircleName\":\"Gujarat\",\"CircleCode\":\"GJ\"}]}]"));
        f.apiCallback.onSuccess(AppConstants.REQ_FIND_OPERATOR, 0, TestSupport.reply("Find_Operator",
                "[{\"Status\":\"SUCCESS\",\"OperatorCode\":\"JIO\",\"CircleCode\":\"gujarat\"}]"));

        assertEquals("JIO", ((EditText) f.getView().findViewById(R.id.etOperator)).getText().toString());
        assertEquals("JO", f.operatorCode);
        assertEquals("2", f.operatorId);
        assertEquals(1, f.operatorIndex);
        assertEquals("GJ", f.circleId);
        assertEquals(1, f.circleIndex);
    }
}
