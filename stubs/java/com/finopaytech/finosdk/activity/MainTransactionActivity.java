// Stand-in for the Fino mATM SDK's transaction screen (com.finopaytech.finosdk), which no registry
// serves. The Bluetooth mATM device and the SDK are not rebuilt: the screen at once returns the
// result a test has put in nextResult, else RESULT_CANCELED.
package com.finopaytech.finosdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainTransactionActivity extends Activity {
    /** The result the device would give ("ClientResponse", "ErrorDtls" ...); null means cancelled. */
    public static Intent nextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextResult != null) {
            setResult(RESULT_OK, nextResult);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
