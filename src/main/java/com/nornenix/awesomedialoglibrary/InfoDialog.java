/*
 * Yes/no info dialog built on BaseDialogBuilder with the dialog_info layout. After the base has
 * inflated the layout, the constructor applies defaults: info-colored circle and buttons, a
 * white-tinted error icon, and cancelable on. Each click-listener setter wires a button to run the
 * optional callback and then dismiss the dialog. The other setters change button text, text color,
 * visibility and background tint.
 */
package com.nornenix.awesomedialoglibrary;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.nornenix.R;
import com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener;

public class InfoDialog extends BaseDialogBuilder<InfoDialog> {
    /**
     * These initializers run only after the super constructor returns, so rootView is already
     * inflated and findView can resolve the buttons.
     */
    private Button noButton = (Button) findView(R.id.btDialogNo);
    private Button yesButton = (Button) findView(R.id.btDialogYes);

    public InfoDialog(Context context) {
        super(context);
        setCircleColor(R.color.dialogInfoBackgroundColor);
        setIcon(R.drawable.error, R.color.white);
        setYesButtonBackground(R.color.dialogInfoBackgroundColor);
        setNoButtonBackground(R.color.dialogInfoBackgroundColor);
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_info;
    }

    /**
     * A null listener still installs a handler, so the button then only dismisses the dialog; a
     * non-null callback runs before dismiss.
     */
    public InfoDialog setNoClickListener(final OnDialogClickListener onClickListener) {
        this.noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                InfoDialog.this.dismiss();
            }
        });
        return this;
    }

    public InfoDialog setNoText(String text) {
        if (this.noButton != null) {
            this.noButton.setText(text);
        }
        return this;
    }

    /**
     * Besides setting the color, this makes the no button visible; setNoText does not change
     * visibility.
     */
    public InfoDialog setNoTextColor(int colorRes) {
        if (this.noButton != null) {
            this.noButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            this.noButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public InfoDialog setNoButtonBackground(int colorRes) {
        if (this.noButton != null) {
            this.noButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }

    public InfoDialog setYesClickListener(final OnDialogClickListener onClickListener) {
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                InfoDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Setting the yes text also makes the yes button visible, while setYesTextColor leaves
     * visibility unchanged.
     */
    public InfoDialog setYesText(String text) {
        if (this.yesButton != null) {
            this.yesButton.setText(text);
            this.yesButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public InfoDialog setYesTextColor(int colorRes) {
        if (this.yesButton != null) {
            this.yesButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        return this;
    }

    /**
     * Tints the button's existing background with SRC_IN, keeping its shape but replacing its
     * color with the resolved color resource.
     */
    public InfoDialog setYesButtonBackground(int colorRes) {
        if (this.yesButton != null) {
            this.yesButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }
}
