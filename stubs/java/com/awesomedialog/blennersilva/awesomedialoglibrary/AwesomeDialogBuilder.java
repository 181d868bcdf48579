// Stand-in for AwesomeDialog (com.github.blennerSilva:AwesomeDialog), which no registry serves here:
// a real dialog with a coloured icon circle, a title, a message and the buttons of each kind.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder> {

    private final Context context;
    private final Dialog dialog;
    private final ImageView icon;
    private final GradientDrawable circle;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        icon = new ImageView(context);
        icon.setBackground(circle);
        icon.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        root.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        title = new TextView(context);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons);
        dialog = new AlertDialog.Builder(context).setView(root).create();
    }

    protected Context getContext() {
        return context;
    }

    /** A button of this dialog, hidden until its text is set; its click runs the closure, then hides. */
    protected Button addButton() {
        Button button = new Button(context);
        button.setVisibility(Button.GONE);
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    protected void onClick(Button button, final Closure closure) {
        button.setOnClickListener(v -> {
            if (closure != null) {
                closure.exec();
            }
            hide();
        });
    }

    protected void setText(Button button, String text) {
        button.setText(text);
        button.setVisibility(Button.VISIBLE);
    }

    protected void setBackgroundColor(Button button, int colorRes) {
        button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    protected void setTextColor(Button button, int colorRes) {
        button.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    @SuppressWarnings("unchecked")
    public T setTitle(CharSequence text) {
        title.setText(text);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTitle(int textRes) {
        title.setText(textRes);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMessage(CharSequence text) {
        message.setText(text);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setColoredCircle(int colorRes) {
        circle.setColor(ContextCompat.getColor(context, colorRes));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        }
        icon.setImageDrawable(drawable);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public Dialog hide() {
        dialog.dismiss();
        return dialog;
    }
}
