// Stand-in for the EKO AEPS SDK's EkoPayActivity (in.co.eko.ekopay), which no registry serves. It
// takes the caller's extras (environment, product, keys, initiator) and ends at once: cancelled
// with an empty "result", unless a test has set the result the SDK should give.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {
    /** The result the next start gives back (set by a test). */
    public static int resultCode = RESULT_CANCELED;
    public static String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode, new Intent().putExtra("result", result));
        finish();
    }
}
