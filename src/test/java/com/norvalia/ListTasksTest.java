/*
 * Checks that the list-loading tasks store what the backend returns where BasePage reads it back.
 * Each task is started with column names and an action and reports through a listener that puts
 * its value in a shared one-slot array. await() runs the main looper until that slot fills. Every
 * task writes the same slot, so it is reset to null before each new task, and a wait cannot
 * succeed on an older answer. The service test loads twice to show that a second load replaces the
 * table rather than adding to it.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AsyncLib.ListLoader;
import com.norvalia.AsyncLib.MemberListTask;
import com.norvalia.AsyncLib.ServiceListTask;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListLoadListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.ServiceListCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.BackendRule;

/** The lists the hub loads after login land in the tables the other screens read. */
@RunWith(RobolectricTestRunner.class)
public class ListTasksTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private Activity activity;
    /**
     * The slot every listener writes to; null means no answer yet.
     */
    private final Object[] heard = new Object[1];

    @Before
    public void setUp() {
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        ApiConfig.setAppName("beldetor");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void await() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, before the assertion fails.
        for (int i = 0; i < 200 && heard[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("the task's listener was not called", heard[0]);
    }

    private void loadServices() throws InterruptedException {
        heard[0] = null;
        new ServiceListTask(activity, new ServiceListCallback() {
            @Override
            public void onServiceList(ArrayList<OperatorItem> services) {
                heard[0] = services;
            }
        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).request("GetServiceList");
        await();
    }

    @Test
    public void serviceListReplacesTheOperatorTableTheOperatorListsRead() throws Exception {
        StatusHandler.setMobileNo("9000000001");
        StatusHandler.setSmsPwd("1234");
        loadServices();
        // A second load must not double the rows. The listener's list still matches the store's
        // service count, and the prepaid list still has 3 entries.
        loadServices();

        assertEquals(backend.store().services.size(), ((ArrayList<?>) heard[0]).size());
        ArrayList<OperatorItem> prepaid = new BasePage().getOperatorList(activity, "1", "pr", "OperatorGrid");
        assertEquals(3, prepaid.size());
        assertEquals("Skyline Mobile", prepaid.get(0).getServiceName());
        assertEquals("SM", prepaid.get(0).getSmsCode());
    }

    @Test
    public void memberListFillsTheMemberTableAndPaymentModesTheirNameToIdMap() throws Exception {
        StatusHandler.setMobileNo("9000000002");
        StatusHandler.setSmsPwd("5678");
        new MemberListTask(activity, new MemberListCallback() {
            @Override
            public void onMemberList(ArrayList<MemberBean> members) {
                heard[0] = members;
            }
        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").request("GetMemberList");
        await();

        ArrayList<MemberBean> members = new BasePage().getMemberList(activity);
        assertEquals(1, members.size());
        assertEquals("RT1002", members.get(0).getMemberCode());
        assertEquals("Ravi Mobile Point", members.get(0).getFirmName());

        // Cleared so await() waits for the ListLoader's names rather than returning at once on the
        // member list still in the slot.
        heard[0] = null;
        new ListLoader(activity, new ListLoadListener() {
            @Override
            public void onListLoaded(ArrayList<String> names) {
                heard[0] = names;
            }
        }, "ID", "NAME", true).execute("GetPaymentMode");
        await();

        // "UPI Transfer" maps to id 3 in BasePage.paymentModeIds, and the table the loader fills
        // holds 4 rows.
        assertEquals(3, BasePage.paymentModeIds.get("UPI Transfer").intValue());
        assertEquals(4, new DatabaseHelper(activity).selectAll(DatabaseHelper.paymentModeTable).getCount());
    }
}
