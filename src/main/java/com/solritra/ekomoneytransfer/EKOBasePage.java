package com.solritra.ekomoneytransfer;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Error and success dialogs for these pages, both titled with ApiConfig.getTitle().
 */
public class EKOBasePage extends BasePage {

    public void showErrorDialog(Context mContext, String error) {
        AwesomeErrorDialog dialog = new AwesomeErrorDialog(mContext)
                .setTitle(ApiConfig.getTitle())
                .setMessage(error)
                .setColoredCircle(ColorResources.dialogErrorBackgroundColor)
                .setDialogIconAndColor(DrawableResources.ic_dialog_error, ColorResources.white)
                .setCancelable(false);
        // Both dialogs show the same OK label from EkoStringRes.
        dialog.setButtonText(mContext.getString(EkoStringRes.dialog_ok_button));
        dialog.setButtonBackgroundColor(ColorResources.dialogErrorBackgroundColor);
        dialog.setButtonText(mContext.getString(EkoStringRes.dialog_ok_button));
        // The callback does nothing. Closing the dialog is left to the dialog class.
        dialog.setErrorButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        })
                .show();
    }

    public void showSuccessDialog(Context mContext, String message) {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(mContext)
                .setTitle(ApiConfig.getTitle())
                .setMessage(message)
                .setColoredCircle(ColorResources.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(DrawableResources.ic_success, ColorResources.white)
            .setCancelable(false);
        dialog.setPositiveButtonText(mContext.getString(EkoStringRes.dialog_ok_button));
        dialog.setPositiveButtonbackgroundColor(ColorResources.dialogSuccessBackgroundColor);
        dialog.setPositiveButtonTextColor(ColorResources.white);
        // As with the error dialog, this callback has an empty body.
        dialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        })
                .show();
    }
}
