package com.solritra.ekomoneytransfer;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.b;
import com.awesomedialog.blennersilva.awesomedialoglibrary.d;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.a;

/**
 * Error and success dialogs for these pages, both titled with ApiConfig.getTitle().
 */
public class EKOBasePage extends BasePage {

    public void showErrorDialog(Context mContext, String error) {
        b dialog = new b(mContext)
                .n(ApiConfig.getTitle())
                .k(error)
                .h(ColorResources.dialogErrorBackgroundColor)
                .j(DrawableResources.ic_dialog_error, ColorResources.white)
                .g(false);
        // Both dialogs show the same OK label from EkoStringRes.
        dialog.r(mContext.getString(EkoStringRes.dialog_ok_button));
        dialog.q(ColorResources.dialogErrorBackgroundColor);
        dialog.r(mContext.getString(EkoStringRes.dialog_ok_button));
        // The callback does nothing. Closing the dialog is left to the dialog class.
        dialog.s(new a() {
            @Override
            public void a() {

            }
        })
                .o();
    }

    public void showSuccessDialog(Context mContext, String message) {
        d dialog = new d(mContext)
                .n(ApiConfig.getTitle())
                .k(message)
                .h(ColorResources.dialogSuccessBackgroundColor)
                .j(DrawableResources.ic_success, ColorResources.white)
            .g(false);
        dialog.t(mContext.getString(EkoStringRes.dialog_ok_button));
        dialog.v(ColorResources.dialogSuccessBackgroundColor);
        dialog.u(ColorResources.white);
        // As with the error dialog, this callback has an empty body.
        dialog.s(new a() {
            @Override
            public void a() {

            }
        })
                .o();
    }
}
