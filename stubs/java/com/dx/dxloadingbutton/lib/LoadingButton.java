// Stand-in for DxLoadingButton (com.dx.dxloadingbutton:lib), which no registry serves here:
// a button that is disabled while loading and enabled again when loading ends.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {

    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
        setEnabled(false);
    }

    public void loadingSuccessful() {
        loading = false;
    }

    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        loading = false;
        setEnabled(true);
    }
}
