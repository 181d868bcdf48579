/*
 * Page base that shows app-titled dialogs which cannot be cancelled. Each show method chains the
 * dialog's setters, sets the button text from the shared OK string resource and the button colors,
 * attaches an empty click closure and calls show() at the end of the chain. A static helper checks
 * whether an id and name pair matches an entry in a bank list.
 */
package com.solritra.ekomoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Context;

import com.norvalia.BasePage;
import com.solritra.nppmoneytransfer.Beans.BankInfo;
import com.norvalia.BeansLib.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.List;

/**
 * Error and success dialogs for these pages, both titled with ApiConfig.getAppName().
 */
public class EKOBasePage extends BasePage {

    public void showErrorDialog(Context mContext, String error) {
        AwesomeErrorDialog dialog = new AwesomeErrorDialog(mContext)
                .setTitle(ApiConfig.getAppName())
                .setMessage(error)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(BusModuleDrawables.ic_dialog_error, R.color.white)
                .setCancelable(false);
        // Both dialogs show the same OK label from StringResourceIds.
        dialog.setButtonText(mContext.getString(StringResourceIds.dialog_ok_button));
        dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
        dialog.setButtonText(mContext.getString(StringResourceIds.dialog_ok_button));
        // The closure body is empty, so the button adds no behavior of its own beyond what the
        // dialog class does on click.
        dialog.setErrorButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        })
                .show();
    }

    public void showSuccessDialog(Context mContext, String message) {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(mContext)
                .setTitle(ApiConfig.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
            .setCancelable(false);
        dialog.setPositiveButtonText(mContext.getString(StringResourceIds.dialog_ok_button));
        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        // Only the success dialog sets a button text color; the error dialog keeps its default.
        dialog.setPositiveButtonTextColor(R.color.white);
        dialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        })
                .show();
    }

    /** Whether the bank field still holds the name of the bank picked from the popup. */
    protected static boolean isSelectedBankName(List<BankInfo> banks, int bankId, String name) {
        // Linear scan that returns on the first entry whose id matches and whose name is equal,
        // case included: for a bank {3, "North"}, (3, "North") gives true, (3, "north") gives
        // false, and an empty list gives false.
        for (BankInfo bank : banks) {
            if (bank.getBankId() == bankId && bank.getBankName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
