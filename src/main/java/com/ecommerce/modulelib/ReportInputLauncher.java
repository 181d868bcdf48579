/*
 * Starts the EcommReportInput screen from the given activity with an explicit intent that carries
 * no extras.
 */
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

import com.norvalia.BasePage;

public class ReportInputLauncher extends BasePage
{
    public static void openReportInput(Activity activity){
        Intent intentInput = new Intent(activity, EcommReportInput.class);
        activity.startActivity(intentInput);
    }
}
