// Stand-in for AwesomeDialog's info dialog (see AwesomeDialogBuilder): positive and negative buttons.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final Button negative = addButton();
    private final Button positive = addButton();

    public AwesomeInfoDialog(Context context) {
        super(context);
        onClick(negative, null);
        onClick(positive, null);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        setText(positive, text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        setBackgroundColor(positive, colorRes);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        setText(negative, text);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        setBackgroundColor(negative, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        setTextColor(negative, colorRes);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        onClick(positive, closure);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        onClick(negative, closure);
        return this;
    }
}
