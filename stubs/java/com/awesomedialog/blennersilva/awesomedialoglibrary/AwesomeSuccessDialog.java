// Stand-in for AwesomeDialog's success dialog (see AwesomeDialogBuilder): a positive button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button positive = addButton();

    public AwesomeSuccessDialog(Context context) {
        super(context);
        onClick(positive, null);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        setText(positive, text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setBackgroundColor(positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        onClick(positive, closure);
        return this;
    }
}
