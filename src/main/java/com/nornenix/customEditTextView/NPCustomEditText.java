/*
 * EditText with a fixed default look (padding, background, 50dp height, 16sp text, colors, medium
 * sans-serif font) that keeps a trimmed copy of its text. A watcher added in init updates
 * storedValue after each text change. onMeasure raises left and right padding back to at least 8dp
 * whenever the view is measured.
 */
package com.nornenix.customEditTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.nornenix.R;

public class NPCustomEditText extends AppCompatEditText {

    /**
     * Starts empty and only the watcher updates it, so text the super constructor applied from XML
     * attributes, before the watcher existed, is not reflected until the next change.
     */
    private String storedValue = "";

    private Context context;

    public NPCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /** Convert dp to pixels */
    private int dpToPx(float dp) {
        // Truncates toward zero: at density 1.33, 8dp gives 10.64 and becomes 10px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void init(AttributeSet attrs) {
        // Set default padding and height
        setPaddingRelative(dpToPx(8), dpToPx(10), dpToPx(8), dpToPx(10));
        setBackground(ContextCompat.getDrawable(context, R.drawable.np_edittext_background));
        setHeight(dpToPx(50));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(ContextCompat.getColor(context, R.color.black));
        setHintTextColor(ContextCompat.getColor(context, R.color.npgray));
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Listen to text changes
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so "  abc " is stored as "abc" while the visible text keeps its spaces.
                storedValue = s.toString().trim();
            }
        });
    }

    /** Return current stored value */
    public String getStoredValue() {
        return storedValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ensure left/right padding is 8dp minimum
        int minPadding = dpToPx(8);
        // Runs after super.onMeasure, so padding set smaller after init is raised back to 8dp on
        // each measure; top and bottom padding are kept as they are.
        if (getPaddingLeft() < minPadding || getPaddingRight() < minPadding) {
            setPadding(Math.max(getPaddingLeft(), minPadding), getPaddingTop(),
                    Math.max(getPaddingRight(), minPadding), getPaddingBottom());
        }
    }
}
