package com.beldetor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** How the parts' tests reach their screens: logged in from the launcher, then a tap on the hub's tile or menu row. */
public final class Hub {
    private Hub() {
    }

    /** The member logged in through LoginActivity, on the hub with its start-up lists stored. */
    public static HomePage home(String userId, String password) throws InterruptedException {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        HomePage home = Robolectric.buildActivity(HomePage.class, HubTestSupport.login(userId, password)).setup().get();
        HubTestSupport.settle(home);
        return home;
    }

    /**
     * Opens the bottom navigation's tab (0: stay on Home), taps the row of the list whose title is the
     * string, and gives the intent the tap started.
     */
    public static Intent tap(HomePage home, int tabId, int listId, int titleId, int labelId) throws InterruptedException {
        if (tabId != 0) {
            ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabId);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView list = home.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        String label = home.getString(labelId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(titleId)).getText().toString())) {
                row.performClick();
                Intent[] next = new Intent[1];
                HubTestSupport.waitFor(() -> (next[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
                return next[0];
            }
        }
        throw new AssertionError("no row " + label);
    }
}
