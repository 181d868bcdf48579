// Stand-in for BottomDialogs (com.github.javiersantos:BottomDialogs), which no registry serves here:
// the members the app calls, as a material BottomSheetDialog with an icon, a title and the caller's view.
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Builds a BottomSheetDialog at build() time. The content is a vertical layout padded 16dp,
 * holding a header row with the icon (32dp square, left out when the resource id is 0) and the
 * title. The caller's view comes last, detached from any earlier parent so it can be reused.
 */
public class BottomDialog {

    private final BottomSheetDialog dialog;

    private BottomDialog(Builder builder) {
        Context context = builder.context;
        dialog = new BottomSheetDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.iconRes);
            header.addView(icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        }
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setPadding(pad / 2, 0, 0, 0);
            header.addView(title);
        }
        root.addView(header);
        if (builder.customView != null) {
            // the same view is handed to a new dialog each time: take it off the previous one
            ViewGroup oldParent = (ViewGroup) builder.customView.getParent();
            if (oldParent != null) {
                oldParent.removeView(builder.customView);
            }
            root.addView(builder.customView);
        }
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int iconRes;
        private boolean cancelable = true;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
