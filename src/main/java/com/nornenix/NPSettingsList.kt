/*
 * Shows a settings list with a single refresh entry in a one-column grid and controls how the
 * screen is left. If a session is open and a service type is set, back first closes the session
 * through callWebService. Only when that call answers does sendResultAndFinish return the exit
 * message and service type to the caller. Otherwise back opens NPHomePage with a slide transition
 * and then finishes.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.SettingsAdapter
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject

class NPSettingsList : MainActivity() {
    /**
     * Rebuilt by setupRecycler and passed to SettingsAdapter.
     */
    private var items: ArrayList<MenuItem2>? = null
    override fun onBackPressed() {

        // With an open session and a service type, close the session and hand the result back
        if(SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            // Back navigation waits for this call's callback; the activity stays open until
            // onResult runs.
            callWebService("<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPSettingsList, object : ResponseCallback {
                    override fun onResult(jsonObject: JSONObject?) {
                        super.onResult(jsonObject)
                        sendResultAndFinish()

                    }
                })
        }
        else
        {
            // NPHomePage is started before the default back handling finishes this screen, so the
            // transition applies to that launch.
            val iv = Intent(this, NPHomePage::class.java)
            startActivity(iv)
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
            super.onBackPressed()

        }
    }

    /**
     * Returns the inherited exit message and the service type to the caller with RESULT_OK,
     * then finishes.
     */
    private fun sendResultAndFinish() {
        val intent = Intent()
        intent.putExtra("msg", exitMessage)
        intent.putExtra("Sertype", SessionInfo.getSerType())
        setResult(RESULT_OK, intent)
        // super runs the inherited back handling, not the override above, so the session close is
        // not triggered a second time.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        val colorCode = SessionInfo.getThemeColor()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        setupRecycler()
    }


    private fun setupRecycler() {

        items = ArrayList()
        // menuItem is filled with the refresh title and icon and becomes the list's only entry.
        menuItem = MenuItem2()
        menuItem.title = resources.getString(R.string.nprefresh)
        menuItem.iconRes = R.drawable.nprefresh
        items!!.add(menuItem)
        val adapter = items?.let { SettingsAdapter(this@NPSettingsList, it) }
        // A span count of 1 lays the grid out as a single column.
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapter
    }


}
