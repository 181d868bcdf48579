/*
 * Base for fluent dialog builders. The constructor inflates the subclass's layout into an
 * AlertDialog, caches the icon, title, message and colored-circle views by id, and only then
 * stores the context. Setters return the builder cast to T so subclass calls can chain, and each
 * view setter skips its view when the layout lacks that id. Callers configure the dialog through
 * the setters, then call show(), which returns the underlying Dialog; dismiss() closes that same
 * Dialog.
 */
package com.nornenix.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.nornenix.R;

public abstract class BaseDialogBuilder<T extends BaseDialogBuilder> {
    private Context context;

    private RelativeLayout coloredCircle;
    private Dialog dialog;
    private ImageView icon;
    private TextView message;
    private TextView title;
    private View rootView;

    /**
     * initDialog runs before setContext, so the context field is still null while the layout is
     * inflated and the views are looked up; initDialog reads the context from the builder instead.
     */
    public BaseDialogBuilder(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        initDialog(dialogBuilder);
        setContext(context);
    }

    /**
     * Called from the base constructor before any subclass field initializer has run, so an
     * implementation must return a value that does not depend on subclass fields.
     */
    protected abstract int getLayoutId();

    /**
     * Loads the drawable by resource id and applies a SRC_IN color filter, which keeps the
     * drawable's alpha shape but fills it with the color resolved from the color resource id; if
     * loading yields null, null is returned untinted.
     */
    public static Drawable getTintedDrawable(Context context, int drawable, int color) {
        Drawable tintedDrawable;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tintedDrawable = context.getDrawable(drawable);
        } else {
            tintedDrawable = context.getResources().getDrawable(drawable);
        }

        if(tintedDrawable != null)
        {
            tintedDrawable.setColorFilter(ContextCompat.getColor(context,color), PorterDuff.Mode.SRC_IN);
        }
        return tintedDrawable;
    }

    public void initDialog(AlertDialog.Builder builder) {
        rootView = LayoutInflater.from(builder.getContext()).inflate(getLayoutId(), null);
        builder.setView(rootView);
        this.dialog = builder.create();
        // Clears the window's default background so only the inflated layout is drawn; guarded
        // because getWindow can return null.
        if (dialog.getWindow()!=null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        icon = (ImageView) findView(R.id.dialog_icon);
        title = (TextView) findView(R.id.dialog_title);
        message = (TextView) findView(R.id.dialog_message);
        TextView dialog_message2 = (TextView) findView(R.id.dialog_message2);
        coloredCircle = (RelativeLayout) findView(R.id.colored_circle);
    }

    @SuppressWarnings("unchecked")
    protected <ViewClass extends View> ViewClass findView(int id) {
        return (ViewClass) rootView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public Dialog dismiss() {
        dialog.dismiss();
        return dialog;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public T setCircleColor(int colorRes) {

        if (coloredCircle!=null) {
            coloredCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }

        return (T) this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public T setIcon(int iconRes, int colorRes) {
        if (icon!=null) {
            // The rubber_band animation restarts on the icon on every call, and the tinted
            // drawable then replaces the image.
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.rubber_band);
            icon.startAnimation(shake);
            icon.setImageDrawable(getTintedDrawable(getContext(), iconRes, colorRes));
        }
        return (T) this;
    }

    public T setMessage(CharSequence mymessage) {
        if (message!=null) {
            message.setText(mymessage);
        }
        return (T) this;
    }

    public T setTitle(int title) {
        // Resolves the string resource through the inflated view's context and delegates to the
        // CharSequence overload.
        setTitle(getString(title));
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        if (this.title!=null) {
            this.title.setText(title);
        }
        return (T) this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    protected String getString(int id) {
        return rootView.getContext().getString(id);
    }


}
