// Stand-in for AwesomeDialog's error dialog (see AwesomeDialogBuilder): one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final Button button = addButton();

    public AwesomeErrorDialog(Context context) {
        super(context);
        setText(button, context.getString(android.R.string.ok));
        onClick(button, null);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        setText(button, text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        setBackgroundColor(button, colorRes);
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        onClick(button, closure);
        return this;
    }
}
