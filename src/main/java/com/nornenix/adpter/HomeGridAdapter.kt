/*
 * Binds menu items to grid cells that show a title and an icon, and sends a tap on a cell to a
 * screen chosen by matching the item's title against string resources. Most titles start the
 * matching activity, some with extras such as "pagenm" or "isFinish", then play a slide transition
 * and finish the current activity. Because of this, the context passed in must be an Activity. The
 * aeps and aadharpay titles first call the NPWA_AEPSAgent2FAStatus web service through a
 * MainActivity instance, and handleServiceResponse picks the next screen from the JSON reply. A
 * title that matches no branch shows a "Coming Soon" toast.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.AnimIds
import com.nornenix.R
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.MainActivity
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFAAuthentication
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPIPCreditCardActivity
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_IPCreditcardReport
import com.nornenix.NP_PaytmUPIActivity
import com.nornenix.interface_.ResponseCallback

import org.json.JSONObject

/**
 * items is read by position when a cell is bound, and its size is the item count. The adapter
 * keeps the caller's list itself, so later changes to it show only after the adapter is notified.
 */
class HomeGridAdapter( private val context: Context, private val items: ArrayList<MenuItem2>) : RecyclerView.Adapter<HomeGridAdapter.GridViewHolder>() {
    /**
     * Used here only for callWebService and showMessage.
     */
    private val mainActivity = MainActivity()
    /**
     * A new click listener is set on every bind, so a recycled holder acts for the item bound to
     * it now and not for the one it showed before.
     */
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.iconView.setImageResource(item.iconRes)
        holder.rootView.setOnClickListener {
            // Branches compare the title text with localized strings at click time, and the first
            // equal one wins. If two resources held the same text, only the earlier branch could
            // be reached.
            when(item.title){
                context.resources.getString(R.string.utility) -> {
                    val i = Intent(context, NPUtilityCategory::class.java)
                    // The npotherutility branch below opens the same NPUtilityCategory screen; the
                    // two differ only in the "pagenm" value, "Home" here and the otherutility
                    // string there.
                    i.putExtra("pagenm", "Home")
                    i.putExtra("isFinish", false)
                    // The new screen is started before the transition is set and this activity is
                    // finished. Casting context to Activity throws ClassCastException if the
                    // adapter was built with a context that is not an Activity.
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.npotherutility) -> {
                    val i = Intent(context, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", context.resources.getString(R.string.otherutility))
                    i.putExtra("isFinish", false)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }

                context.resources.getString(R.string.aeps) -> {
                    // This request body is the same in the aadharpay branch; only the title later
                    // passed to handleServiceResponse differs.
                    var cmddata =
                        "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>"

                    // Nothing happens on the tap itself: navigation waits for the callback, and
                    // each tap sends its own request.
                    mainActivity.callWebService(
                        cmddata,
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        context,
                        object : ResponseCallback {
                            override fun onResponse(result: JSONObject) {
                                // handleServiceResponse compares this title when TFAS is 0, and
                                // forwards it as "nextpagenm" when TFAS is 1 or 2.
                                handleServiceResponse(result,context.resources.getString(R.string.aeps))
                            }
                        })
                }
                context.resources.getString(R.string.txt_npkyc) -> {
                    val i = Intent(context, NPEditeProfile::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.txt_npmybank) -> {
                    val i = Intent(context, NPSelfBank::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.txt_npsettlemnet) -> {
                    val i = Intent(context, NPAepsFundsettlemnt::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }

                context.resources.getString(R.string.wallet) -> {
                    val i = Intent(context, NPWallet::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.report) -> {
                    val i = Intent(context, NPReportList::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.walletreport) -> {
                    val i = Intent(context, NPWalletReport::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.utilityreport) -> {
                    val i = Intent(context, NPUtilitytransactionReport::class.java)
                    // "pagenm" is the only difference between this branch and the
                    // npotherutilityreport branch; both open NPUtilitytransactionReport.
                    i.putExtra("pagenm", context.resources.getString(R.string.utilityreport))
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.npotherutilityreport) -> {
                    val i = Intent(context, NPUtilitytransactionReport::class.java)
                    i.putExtra("pagenm", context.resources.getString(R.string.npotherutilityreport))
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.npsettings) -> {
                    val i = Intent(context, NPSettingsList::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.txt_npipcreditcard) -> {
                    val i = Intent(context, NPIPCreditCardActivity::class.java)
                    // Only this branch passes "isSerType", set to false, to
                    // NPIPCreditCardActivity.
                    i.putExtra("isSerType", false)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.paytmupi) -> {
                    val i = Intent(context, NP_PaytmUPIActivity::class.java)
                    context.startActivity(i)
                    (context as Activity).overridePendingTransition(
                        AnimIds.pull_in_right,
                        AnimIds.push_out_left
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.aadharpay) -> {
                    var cmddata =
                        "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>"

                    mainActivity.callWebService(
                        cmddata,
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        context,
                        object : ResponseCallback {
                            override fun onResponse(result: JSONObject) {
                                handleServiceResponse(result,context.resources.getString(R.string.aadharpay))
                            }
                        })
                }
                else -> {
                    // Reached for any title without a branch, including titles whose text differs
                    // only slightly from a resource.
                    Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    /**
     * Routes a status reply to a screen, using STCODE and TFAS. For example, STCODE 0 and TFAS 2
     * with pagenm equal to the aadharpay title opens NPAepsFAAuthentication with Method "11" and
     * "nextpagenm" set to that title. A TFAS value other than 0, 1 or 2 does nothing.
     */
    private fun handleServiceResponse(result: JSONObject, pagenm: String) {
        try {
            val stcode = result.getInt("STCODE");
            if (stcode == 0) {
                // TFAS, AANO and AMNO are all read before the switch, so all three must be present
                // even when TFAS is 0. If one is missing, getInt or getString throws, and the
                // catch below ends the call with no navigation.
                var TFAS = result.getInt("TFAS");
                var AANO = result.getString("AANO");
                var AMNO = result.getString("AMNO");
                when (TFAS) {
                    0 -> {
                        // If pagenm matches neither title, TFAS 0 opens nothing.
                        if (pagenm == context.resources.getString(R.string.aeps)) {
                            var i = Intent(context, NPAeps::class.java)
                            i.putExtra("pagenm", "Home")
                            context.startActivity(i)
                            (context as Activity).overridePendingTransition(
                                AnimIds.pull_in_right,
                                AnimIds.push_out_left
                            )
                            (context as Activity).finish()
                        } else if (pagenm == context.resources.getString(R.string.aadharpay)) {
                            var i = Intent(context, NPAdharpay::class.java)
                            i.putExtra("pagenm", "Home")
                            context.startActivity(i)
                            (context as Activity).overridePendingTransition(
                                AnimIds.pull_in_right,
                                AnimIds.push_out_left
                            )
                            (context as Activity).finish()
                        }
                    }
                    1 -> {
                        var i = Intent(context, NPAepsFAAuthentication::class.java)
                        i.putExtra("pagenm", "Home")
                        // "nextpagenm" carries the title that was tapped, so the authentication
                        // screen receives which menu started the flow; AANO and AMNO are passed on
                        // unchanged.
                        i.putExtra("nextpagenm", pagenm)
                        i.putExtra("AANO", AANO)
                        i.putExtra("Mob", AMNO)
                        i.putExtra("Method", "10")

                        context.startActivity(i)
                        (context as Activity).overridePendingTransition(
                            AnimIds.pull_in_right,
                            AnimIds.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    2 -> {
                        var i = Intent(context, NPAepsFAAuthentication::class.java)
                        i.putExtra("pagenm", "Home")
                        i.putExtra("nextpagenm", pagenm)
                        i.putExtra("AANO", AANO)
                        i.putExtra("Mob", AMNO)
                        // This branch matches the TFAS 1 branch except that Method is "11" instead
                        // of "10".
                        i.putExtra("Method", "11")

                        context.startActivity(i)
                        (context as Activity).overridePendingTransition(
                            AnimIds.pull_in_right,
                            AnimIds.push_out_left
                        )
                        (context as Activity).finish()
                    }
                }
            } else {
                // A non-zero STCODE shows STMSG with the error icon. If STMSG is missing, the
                // exception goes to the catch below and no message appears.
                mainActivity.showMessage(
                    context,
                    result.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            // Every exception here is only printed, so the user sees no feedback on a malformed
            // reply.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.np_gridview_row, parent, false)
        return GridViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The title and icon views are looked up once, when the holder is created, so binding only
     * sets their values.
     */
    class GridViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = itemView.findViewById(R.id.item_text)
        val iconView: ImageView = itemView.findViewById(R.id.item_image)
    }
}
