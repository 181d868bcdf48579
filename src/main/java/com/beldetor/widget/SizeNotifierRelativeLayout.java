/*
 * Reports the estimated on-screen keyboard height to a listener after every layout pass. The
 * estimate is the root view's height minus the status bar and a view inset, less the height of the
 * window's visible frame.
 */
package com.beldetor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldetor.DisplayUtils;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    private Rect visibleFrame = new Rect();
    public OnSizeChangedListener sizeListener;

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (sizeListener != null) {
            View rootView = getRootView();
            // Example: root 2000, status bar 60, inset 0 and visible frame 60 to 1200 give 2000 -
            // 60 - 0 - 1140 = 800. A frame of 60 to 2000 gives 0.
            int usableViewHeight = rootView.getHeight() - DisplayUtils.statusBarHeight - DisplayUtils.getViewInset(rootView);
            this.getWindowVisibleDisplayFrame(visibleFrame);
            // Part of the usable height not covered by the visible window frame
            int keyboardHeight = usableViewHeight - (visibleFrame.bottom - visibleFrame.top);
            // Called on every layout, even when the height has not changed.
            sizeListener.onSizeChanged(keyboardHeight);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int keyboardHeight);
    }
}
