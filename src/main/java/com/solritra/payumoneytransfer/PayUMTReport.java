package com.solritra.payumoneytransfer;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.ekomoneytransfer.EKOMTReport;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.TransactionCard;
import com.solritra.payumoneytransfer.adapter.TransactionReportPagerAdapter;

import org.json.JSONArray;

/**
 * PayU money transfers between two dates (dd/MM/yyyy), one card a page: the EKO report's screen on
 * DMRService.asmx, with PayU's card adapter.
 */
public class PayUMTReport extends EKOMTReport {

    @Override
    protected String[] service() {
        return new String[]{"NTRNREP", "DMRService.asmx", "PYU_TransactionReport"};
    }

    @Override
    protected PagerAdapter cards(JSONArray rows) throws Exception {
        TransactionReportPagerAdapter adapter = new TransactionReportPagerAdapter(this);
        for (int i = 0; i < rows.length(); i++) {
            adapter.addCard(new TransactionCard(rows.getJSONObject(i)));
        }
        return adapter;
    }
}
