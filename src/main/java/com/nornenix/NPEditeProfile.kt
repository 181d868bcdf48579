/*
 * Holds Point comparators (by x, by y and by pixel brightness) and two spinner listeners next to
 * the agent KYC screen. NPEditeProfile fills a device spinner from two parallel string arrays and
 * gives ServiceSelectionListener a name-to-package map. Each real selection sets rdServicePackage
 * on the activity and saves it to the activity's preferences. The submit button checks the Aadhaar
 * number and the PAN on the device before sending them with callWebService, then shows the
 * server's STMSG with a success or error icon.
 */
package com.nornenix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.ListSpinnerAdapter
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject

/**
 * Sorts points by ascending x; ties keep their relative order under a stable sort.
 */
class XComparator : Comparator<Point> {
    override fun compare(a: Point, b: Point): Int {
        return compareValues(a.x, b.x)
    }
}

/**
 * Sorts points by ascending y.
 */
class YComparator : Comparator<Point> {
    override fun compare(a: Point, b: Point): Int {
        return compareValues(a.y, b.y)
    }
}

// Orders points from brightest to darkest pixel
class BrightnessComparator(
    private val pixels: IntArray,
    private val width: Int
) : Comparator<Point> {
    /**
     * Pixels are read row-major, so with width 4 the point (1, 2) reads index 9; the colour
     * 0xFF306090 averages (48 + 96 + 144) / 3 = 96, with integer division.
     */
    override fun compare(a: Point, b: Point): Int {
        val bright = fun(pt: Point): Int {
            val color = pixels[pt.y * width + pt.x]
            return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3
        }
        // Arguments are swapped so that brighter points sort first; points must lie inside the
        // width-by-height image, or the index falls outside the array.
        return compareValues(bright(b), bright(a))
    }
}

/**
 * Gives the same ascending-x ordering as XComparator.
 */
class XComparatorAlt : Comparator<Point> {
    override fun compare(a: Point, b: Point): Int {
        return compareValues(a.x, b.x)
    }
}

class SpinnerVisibilityListener(
    private val spinner: Spinner
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The given spinner is shown only while position 0 is selected and is hidden for any other
        // choice.
        spinner.visibility =
            if (position == 0) View.VISIBLE else View.GONE
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class ServiceSelectionListener(
    private val spinner: Spinner,
    private val profile: NPEditeProfile,
    private val map: HashMap<String, String>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position 0 is skipped, so choosing the first entry keeps the last saved package.
        if (position > 0) {
            val selected = spinner.selectedItem.toString()
            // Yields null when the name has no package pair in the map.
            profile.rdServicePackage = map[selected]

            // getPreferences opens this activity's private preferences file, and apply() writes
            // it asynchronously.
            val sp = profile.getPreferences(Context.MODE_PRIVATE) ?: return
            sp.edit().apply {
                // The key comes from a string resource, so any reader of this setting must use the
                // same resource and this activity's preferences.
                putString(
                    profile.getString(R.string.np_selectedservies),
                    profile.rdServicePackage
                )
                apply()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * Agent KYC: Aadhaar number and PAN sent with NPWA_AgentKYCUpdate, and the RD device chosen for
 * biometric capture (kept by ServiceSelectionListener).
 */
class NPEditeProfile : MainActivity() {
    /**
     * Set by ServiceSelectionListener; it starts as null until a device other than the first entry
     * is picked.
     */
    var rdServicePackage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_edit_profile)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val names = resources.getStringArray(R.array.NPRDserviceType)
        val packages = resources.getStringArray(R.array.NPRDservicePackage)
        val deviceSpinner = findViewById<Spinner>(R.id.npserviceOption)
        deviceSpinner.adapter = ListSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, names.asList())
        // zip stops at the shorter array, so names beyond the package count get no entry and map
        // to null.
        deviceSpinner.onItemSelectedListener = ServiceSelectionListener(deviceSpinner, this, HashMap(names.zip(packages).toMap()))
        val aadhaar = findViewById<NPCustomEditText>(R.id.edt_npaadhaar)
        val pan = findViewById<NPCustomEditText>(R.id.edt_nppan)
        findViewById<Button>(R.id.btn_npkycsubmit).setOnClickListener {
            // Requires exactly 12 ASCII digits; spaces or dashes fail the check.
            if (aadhaar.text.toString().length != 12 || !aadhaar.text.toString().all { it in '0'..'9' }) {
                showMessage(this, getString(R.string.plsenteraaharno), R.drawable.nperror)
            } else if (pan.text.toString().length != 10 || !pan.text.toString().all { it in 'A'..'Z' || it in 'a'..'z' || it in '0'..'9' }) {
                showMessage(this, getString(R.string.npplsenterpan), R.drawable.nperror)
            } else {
                // Both values are placed straight into the request markup; the checks above allow
                // only letters and digits, so no markup characters get through.
                callWebService("<REQTYPE>NPWAAKYCU</REQTYPE><AANO>${aadhaar.text}</AANO><PAN>${pan.text.toString().uppercase()}</PAN>",
                    "NPWA_AgentKYCUpdate", "AppService.asmx", this, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            // STCODE 0 selects the success icon; any other code shows STMSG with
                            // the error icon.
                            val ok = response.getInt("STCODE") == 0
                            showMessage(this@NPEditeProfile, response.getString("STMSG"), if (ok) R.drawable.npsuccess else R.drawable.nperror)
                        }
                    })
            }
        }
    }

    /**
     * Opens the home page and closes this screen without the default back handling.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        finish()
    }
}
