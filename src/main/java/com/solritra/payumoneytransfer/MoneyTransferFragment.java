/*
 * Shows the money-transfer menu as swipeable pages: the fragment inflates its layout and gives the
 * pager a MenuPagerAdapter built on the hosting activity.
 */
package com.solritra.payumoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solritra.payumoneytransfer.adapter.MenuPagerAdapter;

/**
 * The money-transfer menu: send money and the transaction report, as pages.
 */
public class MoneyTransferFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.payu_mt_menu, container, false);
        ((ViewPager) view.findViewById(R.id.menu_pager)).setAdapter(new MenuPagerAdapter(getActivity()));
        return view;
    }
}
