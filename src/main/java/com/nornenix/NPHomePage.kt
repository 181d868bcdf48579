/*
 * This activity is the home screen of the service flow. It reads and checks the session parameters
 * passed in the launching intent, then either closes the session with an exit message or asks the
 * AppService web service for the agent's menu rights. handleMenuResponse stores the
 * comma-separated rights in SessionInfo. Depending on the service type, it either opens a service
 * screen at once or builds a two-column grid of permitted tiles through loadMenuItemMap and
 * buildMenuItems. A news request fills a scrolling ticker whose text is kept in the shared
 * NewsState object. onResume ends the page on a device that looks rooted, and every exit path
 * reports the exit message through returnResult.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuDescriptor
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.HomeGridAdapter
import com.nornenix.interface_.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class NPHomePage : MainActivity() {

    /* ================= STATE ================= */

    lateinit var menuIcons: IntArray

    /**
     * Maps each menu key such as "141" to its title and icon; stays null until loadMenuItemMap
     * runs, and buildMenuItems dereferences it with !!, so the map must be built first.
     */
    private var menuItems: HashMap<String, MenuDescriptor>? = null
    /**
     * Scratch descriptor replaced on every loop pass in loadMenuItemMap; only the map keeps the
     * built entries.
     */
    private var currentMenuItem: MenuDescriptor? = null

    /**
     * Raw MRIGHTS text from the last successful menu response, empty until one arrives.
     */
    private var menuRight: String = ""
    /**
     * menuRight split at commas with no trimming, so "141, 901" gives " 901", which does not equal
     * the key "901" in containsString.
     */
    lateinit var menuRights: Array<String>
    /**
     * Taken from the IsBackDialog extra (default true); when false, a back press closes the
     * session without asking.
     */
    private var isBackDialog: Boolean = true
    /**
     * Set by closeSession so that onCreate returns right after loadIntentData and makes no UI or
     * menu requests.
     */
    private var sessionClosing: Boolean = false
    // News ticker state shared across instances of the page
    object NewsState {
        /**
         * Starts true once per process; onCreate clears it right after sending the first news
         * request, so later instances skip the fetch even if that request failed.
         */
        var newsEnabled: Boolean = true
        /**
         * Joined ticker text; an empty value makes onCreate hide the ticker view.
         */
        var newsTicker: String = ""
        /**
         * Replaced by a fresh empty list just before each news request, so items from an earlier
         * fetch are not kept.
         */
        var newsList: ArrayList<String>? = null
    }
    /**
     * Text of the news item being processed in handleNewsResponse.
     */
    private lateinit var newsItem: String
    /**
     * Builds the ticker text; it is created only in onCreate just before the news request, which
     * is the only path that reaches handleNewsResponse.
     */
    private lateinit var newsArrayList: StringBuilder
    private lateinit var news_tv: TextView

    /**
     * Tiles shown in the grid; an empty list tells showMenuGrid to rebuild it from the menu
     * rights.
     */
    private lateinit var arraylist: ArrayList<MenuItem2>

    /**
     * Views cached by resource id for findViewCached.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /* ================= LIFECYCLE ================= */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewCached or findViewById call, or those lookups
        // return null.
        setContentView(R.layout.np_home_page)

        // loadIntentData may call closeSession, which sets sessionClosing; returning here stops
        // the theme, menu and news setup while the close request is pending.
        loadIntentData()
        if (sessionClosing) return

        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
        // empty or unknown colour name, and a failed cast is also a RuntimeException; either way
        // the background keeps its layout colour.
        try {
            (findViewCached(R.id.npllcontainer) as LinearLayout).setBackgroundColor(
                Color.parseColor(SessionInfo.getThemeColor())
            )
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // With an open session, a non-empty service type fetches the menu; a closed session sends
        // the same request; only an open session with an empty service type reuses the rights
        // already in SessionInfo.
        if (SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            callWebService("<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        handleMenuResponse(response)
                    }
                }
            )
        } else if (!SessionInfo.isSessionOpen()) {
                callWebService("<REQTYPE>NPWAGAM</REQTYPE>",
                    "NPWA_GetAppMenu",
                    "AppService.asmx",
                    this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            handleMenuResponse(response)
                        }
                    }
                )
        } else {
            // Empty stored rights leave the grid unset, so no tiles appear.
            if (SessionInfo.getMenuRights().isNotEmpty()) {
                // A fresh empty list makes showMenuGrid rebuild the tiles instead of reusing old
                // ones.
                arraylist = ArrayList()
                showMenuGrid()
            }
        }



        // The ticker view is looked up directly, not through viewCache.
        news_tv = findViewById(R.id.tv_npnewslist)
        if (NewsState.newsEnabled) {
            newsArrayList = StringBuilder()
            NewsState.newsList = arrayListOf()
            callWebService(
                "<REQTYPE>NPWAGNL</REQTYPE>",
                "NPWA_GetNewsList",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        handleNewsResponse(response)
                    }
                }
            )
            // The flag is cleared when the request is sent, not when it succeeds, so a failed
            // fetch is not retried in this process.
            NewsState.newsEnabled = false
        }
        // This reads NewsState as it stands now; when news arrives later, handleNewsResponse shows
        // the view itself.
        if (NewsState.newsTicker == "") {
            hideProgressDialog()
            news_tv.visibility = View.GONE
        } else {

            hideProgressDialog()
            news_tv.visibility = View.VISIBLE
            // Single-line and selected are the states a marquee TextView needs before it scrolls.
            news_tv.setSelected(true)
            news_tv.setSingleLine(true)
            news_tv.setText(NewsState.newsTicker)
        }

    }

    /* ================= INTENT DATA ================= */

    private fun loadIntentData() {
        // Read before the session check, so the back-dialog choice holds even when no session key
        // is passed.
        isBackDialog = intent.getBooleanExtra("IsBackDialog", true)

        // Whether the launch carries session parameters at all depends only on the "sesionkey"
        // extra, spelled as it stands.
        val valid = intent.hasExtra("sesionkey")
        if (valid) {
            if (intent == null) {
                setExitMessage("Please provide parameter")
                closeSession()
            } else {
                // getStringExtra returns null for an absent key, so an absent extra is stored as
                // an empty string and fails the empty-string checks below. An absent Sertype is
                // stored as the text "null", as the hub's AEPS tile sends none.
                SessionInfo.setSessionId(intent.getStringExtra("sesionkey") ?: "")
                SessionInfo.setAuthKey(intent.getStringExtra("accesskey") ?: "")
                SessionInfo.setDialogTitle(intent.getStringExtra("app_name") ?: "")
                SessionInfo.setLatitude(intent.getStringExtra("Latitude") ?: "")
                SessionInfo.setLongitude(intent.getStringExtra("Longitude") ?: "")
                SessionInfo.setAccuracy(intent.getStringExtra("Accuracy") ?: "")
                SessionInfo.setUrl(intent.getStringExtra("URL") ?: "")
                SessionInfo.setThemeColor(intent.getStringExtra("Colour") ?: "")
                SessionInfo.setSerType("${intent.getStringExtra("Sertype")}")
                SessionInfo.setUat(intent.getBooleanExtra("isUAT", false))
                // env is passed on as returned, which may be null when the extra is absent.
                SessionInfo.setEnv(intent.getStringExtra("env"))
                if (intent.hasExtra("ATstatus")) {
                    SessionInfo.setATStatus(intent.getBooleanExtra("ATstatus", false))
                } else {
                    SessionInfo.setATStatus(false)
                }
                // A fixed 6 is stored on every launch; no extra supplies this value.
                SessionInfo.setMinQuality(6)
            }
            // Checks run in order and the first empty value picks the message, so only one
            // closeSession call is made; for example, missing both accesskey and Latitude gives
            // "Please provide accessKey". URL and env are not checked.
            if(SessionInfo.getSessionId()=="")
            {
                setExitMessage("Please provide sessionId")
                closeSession();
            }
            else if (SessionInfo.getAuthKey()=="")
            {
                setExitMessage("Please provide accessKey")
                closeSession()
            }
            else if (SessionInfo.getDialogTitle() == "") {
                setExitMessage("Please provide app name");
                closeSession();
            }
            else if (SessionInfo.getLatitude() == "") {
                setExitMessage("Please provide latitude");
                closeSession();
            }
            else if (SessionInfo.getLongitude() == "") {
                setExitMessage("Please provide longitude");
                closeSession();
            }
            else if (SessionInfo.getAccuracy() == "") {
                setExitMessage("Please provide geo location");
                closeSession();
            }
            else if (SessionInfo.getThemeColor() == "") {
                setExitMessage("Please provide Colour");
                closeSession();
            }
            else if (SessionInfo.getSerType() == "") {
                setExitMessage("Please select service");
                closeSession();
            }
        }
        else {
            // Only the message is set here; closeSession is not called, so sessionClosing stays
            // false and onCreate goes on to load the menu.
            setExitMessage("User exit from services")
        }

    }


    /**
     * Closes the session on the server and returns the result to the caller.
     */
    fun closeSession() {
        // Set before the request is sent so that onCreate, which checks it right after
        // loadIntentData, skips the rest of its setup.
        sessionClosing = true
        callWebService(
            "<REQTYPE>NPWASC</REQTYPE>",
            "NPWA_SessionClose",
            "AppService.asmx",
            this,
            object : ResponseCallback {

                override fun onResponse(response: JSONObject) {
                    super.onResponse(response)
                    // The caller gets its result only from this callback, after the server answers
                    // the close request.
                    returnResult()
                }
            })

    }

    /**
     * Reports the current exit message under "msg" with RESULT_OK for every exit reason, including
     * rooted devices and failed checks, then finishes.
     */
    private fun returnResult() {
        val retIntent = Intent()
        retIntent.putExtra("msg", getExitMessage())
        setResult(RESULT_OK, retIntent)
        finish()
    }

    /* ================= MENU BUILDING ================= */

    private fun loadMenuItemMap() {
        // Pairs titles, icon ids and keys by index, so the three arrays must keep the same order
        // and length (13 each); for example index 4 gives the AEPS title, icnp_aeps and key "141".
        // The helper arrays are rebuilt on every loop pass.
        menuItems = HashMap()

        val titles = getMenuTitles()
        for (i in titles.indices) {
            currentMenuItem = MenuDescriptor()
            currentMenuItem!!.setTitle(titles[i])
            currentMenuItem!!.setIcon(getMenuIconIds()[i])
            menuItems?.put(getMenuItemKeys()[i], currentMenuItem!!)
        }
    }

    /**
     * Two passes: the first packs the permitted titles and icons to the front of items and
     * menuIcons, and the second turns them into MenuItem2 tiles. With rights ["141","901"], items
     * becomes [AEPS, Report, null, ...] and the grid shows AEPS, Report, then Settings.
     * loadMenuItemMap must run first, or menuItem!! throws.
     */
    private fun buildMenuItems() {
        val strings = getMenuTitles()

        val items = arrayOfNulls<String>(strings.size)
        // Sized from the icon array, which has as many entries as there are titles, so indices
        // from the title loop stay in range.
        menuIcons = IntArray(getMenuIconIds().size)


        var position = 0
        for (i in strings.indices) {
            // Only keys present in SessionInfo's menu rights become tiles; each entry must equal a
            // key exactly.
            if (containsString(SessionInfo.getMenuRights(), getMenuItemKeys()[i])) {
                val menuItem = menuItems?.get(getMenuItemKeys()[i])
                items[position] = menuItem!!.getTitle()
                menuIcons[position] = menuItem.getIcon()
                position++
            }
        }
        arraylist = ArrayList()
        for (i in strings.indices) {
            // Packed slots end at the first null title or zero icon, so this loop adds only the
            // permitted tiles.
            if (items[i] != null && menuIcons[i] != 0) {

                // Each tile is a new MenuItem2 placed in the shared holder, filled through
                // getMenuItem, then added to the list.
                setMenuItem(MenuItem2())

                getMenuItem().setTitle(items[i])
                getMenuItem().setIconRes(menuIcons[i])
                arraylist.add(getMenuItem())
            }
        }

        // Settings is appended after the permitted tiles whatever the rights contain, so the grid
        // always has at least this one tile.
        setMenuItem(MenuItem2())
        getMenuItem().setTitle(resources.getString(R.string.npsettings))
        getMenuItem().setIconRes(R.drawable.npsettings)
        arraylist.add(getMenuItem())

    }

    /**
     * Reads each title from resources, stores it through its setter, and returns the titles in the
     * fixed order that getMenuIconIds and getMenuItemKeys also use; every call stores the titles
     * again.
     */
    fun getMenuTitles(): Array<String> {
        setUtilityTitle(resources.getString(R.string.utility))
        setOtherUtilityTitle(resources.getString(R.string.npotherutility))
        setWalletTitle(resources.getString(R.string.wallet))
        setCreditCardTitle(resources.getString(R.string.txt_npipcreditcard))
        setAepsTitle(resources.getString(R.string.aeps))
        setAadharPayTitle(resources.getString(R.string.aadharpay))
        setMiniAtmTitle(resources.getString(R.string.miniatm))
        setCmsTitle(resources.getString(R.string.cms))
        setPaytmUpiTitle(resources.getString(R.string.paytmupi))
        setReportTitle(resources.getString(R.string.report))
        setKycTitle(resources.getString(R.string.txt_npkyc))
        setMyBankTitle(resources.getString(R.string.txt_npmybank))
        setSettlementTitle(resources.getString(R.string.txt_npsettlemnet))
        return arrayOf(
            getUtilityTitle(), getOtherUtilityTitle(), getWalletTitle(), getCreditCardTitle(),
            getAepsTitle(), getAadharPayTitle(), getMiniAtmTitle(),
            getCmsTitle(), getPaytmUpiTitle(), getReportTitle(), getKycTitle(), getMyBankTitle(),
            getSettlementTitle()
        )

    }

    /**
     * Index i must be the icon for title i in getMenuTitles.
     */
    fun getMenuIconIds(): IntArray {
        return intArrayOf(
            R.drawable.icnp_utilityservice,
            R.drawable.icnp_other,
            R.drawable.icnp_wallet,
            R.drawable.icnp_creditcard,
            R.drawable.icnp_aeps,
            R.drawable.np_adhar,
            R.drawable.icnp_atm,
            R.drawable.icnp_cms,
            R.drawable.icnp_paytmupi,
            R.drawable.icnp_report,
            R.drawable.icnp_kyc,
            R.drawable.icnp_bank,
            R.drawable.icnp_fund
        )
    }

    /**
     * Entries compared with MRIGHTS values; the order follows the titles, not the numbers, so
     * "181" sits with CMS and "171" with Paytm UPI.
     */
    fun getMenuItemKeys(): Array<String> {
        return arrayOf(
            "101", "111", "121", "131", "141", "151", "161", "181", "171",
            "901", "501", "502", "503"
        )

    }

    /* ================= MENU RIGHTS ================= */

    private fun handleMenuResponse(response: JSONObject) {
        try {
                // STCODE 0 is the success code; any other value shows the server's STMSG instead.
                if (response.getInt("STCODE") == 0) {
                    menuRight = response.getString("MRIGHTS")
                    // For example "101,141,901" becomes ["101","141","901"]; an empty MRIGHTS
                    // gives [""] and matches no key.
                    menuRights = menuRight.split(",").toTypedArray()
                    setMenuItem(MenuItem2())
                    // Stored in SessionInfo because buildMenuItems and the cached-rights branch in
                    // onCreate read the rights from there.
                    SessionInfo.setMenuRights(menuRights)
                    Log.e("MENU_RIGHT->", "setmenuright: " + menuRight)
                // The service type from the intent picks the next screen: most matches open a
                // screen and finish this page, the AEPS and Aadhaar pay types first ask for the
                // agent's 2FA status, and default_code just finishes.
                if (SessionInfo.getSerType() == resources.getString(R.string.npelectricityserviceid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
                if (SessionInfo.getSerType() == resources.getString(R.string.billpaysertype)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.nplandserviceid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npgasserviceid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npinsuranceid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.nploanser)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npwaterid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.nppostpaid)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npaeps)) {
                    callWebService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        this,
                        object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                // The AEPS tile title is passed as the target so handleAuthStatus
                                // can tell it apart from Aadhaar pay.
                                handleAuthStatus(response, resources.getString(R.string.aeps))
                            }
                        }
                    )
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npaadharsertpe)) {
                    callWebService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        this,
                        object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                handleAuthStatus(response, resources.getString(R.string.aadharpay))
                            }
                        }
                    )
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npkyc)) {
                    val i = Intent(this, NPEditeProfile::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npfastag)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.nplpggas)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.npbillcreditcard)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }

                else if (SessionInfo.getSerType() == resources.getString(R.string.npotherutilitysertype)) {
                    val i = Intent(this, NPUtilityCategory::class.java)
                    i.putExtra("pagenm", resources.getString(R.string.otherutility))
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.settingsertype)) {
                    val i = Intent(this, NPSettingsList::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }

                else if (SessionInfo.getSerType() == resources.getString(R.string.live_credit_card)) {
                    // The credit card screen gets isSerType and no pagenm extra.
                    val i= Intent(this, NPIPCreditCardActivity::class.java)
                    i.putExtra("isSerType", true);
                    startActivity(i)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (SessionInfo.getSerType() == resources.getString(R.string.txt_npkyc)) {
                    val i = Intent(this, NPEditeProfile::class.java)
                    i.putExtra("pagenm", "Home")
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.reportsertype)) {
                    // The report list gets both pagenm and isSerType.
                    val i = Intent(this, NPReportList::class.java)
                    i.putExtra("pagenm", "Home")
                    i.putExtra("isSerType", true)
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (SessionInfo.getSerType() == resources.getString(R.string.default_code)) {
                    // default_code closes the page without opening another screen.
                    finish()
                }

                    // A new empty list makes showMenuGrid rebuild the tiles from the rights just
                    // stored.
                    arraylist = ArrayList()
                    showMenuGrid()

                } else {
                    // The server's STMSG text is shown as the error message.
                    showMessage(this, response.getString("STMSG"), R.drawable.nperror)
                }

        } catch (e: Exception) {
            // A missing STCODE, MRIGHTS or STMSG key makes getInt or getString throw
            // JSONException, which ends up here with a generic message.
            e.printStackTrace()
            showMessage(this, "Something goes wrong", R.drawable.nperror)
        }
    }


    /* ================= MENU GRID ================= */

    private fun showMenuGrid() {
        // The list is rebuilt only when empty; both callers pass a fresh empty list, so every call
        // rebuilds it from the current rights.
        if (arraylist.size == 0) {
            loadMenuItemMap()
            buildMenuItems()
        }

        Log.e("MENU_RIGHT->", "setmenuright: " + SessionInfo.getMenuRights())

        // Two columns per row, so for example three tiles fill one full row and one half row.
        val adapter = arraylist?.let { HomeGridAdapter(this, it) }
        (findViewCached(R.id.other_recycler_view) as RecyclerView).layoutManager =
            GridLayoutManager(this, 2)
        (findViewCached(R.id.other_recycler_view) as RecyclerView).itemAnimator =
            DefaultItemAnimator()

        (findViewCached(R.id.other_recycler_view) as RecyclerView).adapter = adapter


    }

    private fun containsString(array: Array<String>, value: String): Boolean {
        // Exact string equality against each element; whitespace or case differences do not match.
        return value in array
    }

    private fun hasTestKeys(): Boolean {
        // Build.TAGS can be null; a build tagged "test-keys" was signed with test keys rather than
        // release keys.
        val tags = Build.TAGS
        return tags != null && tags.contains("test-keys")
    }

    private fun hasSuBinary(): Boolean {
        // Any one of these fixed paths existing counts as rooted; other locations are not checked.
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )

        for (path in paths) {
            if (File(path).exists()) return true
        }

        return false
    }

    private fun hasSuCommand(): Boolean {
        var process: Process? = null
        return try {
            // Asks which for the location of su; any output line means it was found.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            reader.readLine() != null
        } catch (e: Throwable) {
            false
        } finally {
            // The child process is destroyed whether or not the read succeeded.
            process?.destroy()
        }
    }

    override fun onResume() {
        // The check runs on every resume, so the device is checked again each time the user comes
        // back to the page.
        super.onResume()


        // The checks short-circuit: a test-keys build skips the file and process checks.
        val isRooted: Boolean =
            hasTestKeys() || hasSuBinary() || hasSuCommand()

        if (isRooted) {
            setExitMessage("This device is rooted. You can't use this app.")
            Toast.makeText(
                this,
                getExitMessage(),
                Toast.LENGTH_LONG
            ).show()
            // returnResult finishes the page directly, without the NPWA_SessionClose request that
            // closeSession sends.
            returnResult()
        }
    }

    /* ================= NEWS / TICKER / AUTH ================= */

    private fun handleNewsResponse(response: JSONObject?) {
        try {
            // On success, STMSG holds either an array of news objects or a single object; each
            // NEWS text is appended with ".." after it, so ["A","B"] gives the ticker "A..B..".
            // Any other STMSG type adds nothing, and the ticker is shown with the builder as it
            // stands.
            if (response!!.getInt("STCODE") == 0) {
                hideProgressDialog()
                if (response.get("STMSG") is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // The value is not kept, but a missing NEWSID key throws and lands in the
                        // catch below.
                        jsonObject.getString("NEWSID")
                        newsItem = jsonObject.getString("NEWS")
                        newsArrayList.append(newsItem).append("..")
                        NewsState.newsList!!.add(newsItem)
                    }
                } else if (response.get("STMSG") is JSONObject) {
                    val jsonObject = response.getJSONObject("STMSG")
                    jsonObject.getString("NEWSID")
                    newsItem = jsonObject.getString("NEWS")
                    newsArrayList.append(newsItem).append("..")
                    NewsState.newsList!!.add(newsItem)
                }
                // Stored in NewsState so that later instances, which skip the request, can show
                // the same text in onCreate.
                NewsState.newsTicker = newsArrayList.toString()
                news_tv.visibility = View.VISIBLE
                news_tv.text = NewsState.newsTicker
                news_tv.setSelected(true)
                news_tv.setSingleLine(true)
            } else {
                hideProgressDialog()
                news_tv.visibility = View.GONE
                // A failed status clears the shared text, so later instances also hide the ticker.
                NewsState.newsTicker = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    override fun onBackPressed() {
        // Without the dialog, the close goes through closeSession, which also sets sessionClosing.
        if (!isBackDialog) {
            closeSession()
        } else {
            // No only dismisses the dialog; Yes sends the same session-close request as
            // closeSession but does not set sessionClosing.
            AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage("Do you want to exit?").setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    callWebService(
                        "<REQTYPE>NPWASC</REQTYPE>",
                        "NPWA_SessionClose",
                        "AppService.asmx", this, object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)


                                returnResult()

                            }
                        }
                    )
                }.create().show()
        }
    }

    /**
     * Routes by the TFAS value: 0 opens the service named by nxtPage, while 1 and 2 send the agent
     * to authentication with the AANO and AMNO values. Any other TFAS value, or a nxtPage under 0
     * that matches neither title, leaves this page open. AANO and AMNO are read before the when,
     * so a missing key throws even for TFAS 0, and the catch only prints the stack trace.
     */
    private fun handleAuthStatus(response: JSONObject, nxtPage: String?) {

        try {
            if (response.getInt("STCODE") == 0) {
                val AuthFactor = response.getInt("TFAS")
                val AANo = response.getString("AANO")
                val AMNo = response.getString("AMNO")
                when (AuthFactor) {

                    0 ->
                        // Open the requested service directly
                        if (nxtPage == resources.getString(R.string.aeps)) {
                            val i = Intent(this, NPAeps::class.java)
                            i.putExtra("pagenm", "Home")
                            i.putExtra("isBack", true)
                            startActivity(i)
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            finish()
                        } else if (nxtPage == resources.getString(R.string.aadharpay)) {
                            val i = Intent(this, NPAdharpay::class.java)
                            i.putExtra("pagenm", "Home")
                            startActivity(i)
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            finish()
                        }
                    1 -> {
                        // Agent authentication first, method "10"
                        val intent = Intent(this, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", nxtPage)
                        intent.putExtra("AANO", AANo)
                        intent.putExtra("Mob", AMNo)
                        intent.putExtra("Method", "10")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()

                    }

                    2 -> {
                        // Agent authentication first, method "11"
                        val intent = Intent(this, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", nxtPage)
                        intent.putExtra("AANO", AANo)
                        intent.putExtra("Mob", AMNo)
                        intent.putExtra("Method", "11")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()

                    }
                }
            } else {
                // A non-zero STCODE shows the server's STMSG and stays on this page.
                showMessage(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun findViewCached(id: Int): View? {
        // getOrPut runs findViewById again when the stored value is null, so only views that were
        // found are reused; entries belong to the layout set in onCreate.
        return viewCache.getOrPut(id) { findViewById(id) }
    }

}
