/*
 * Binds service entries to list rows that show the service name and a logo, and on a tap either
 * reports the service to the host or opens its details screen. The logo comes from the first
 * source found: a bundled drawable named "img" plus the service id, then a jpg cached on disk
 * under the session's image folder. If neither exists, a placeholder is shown and the
 * NPWA_GetServiceLogo service is asked for the logo, which saveLogo writes to that same path. A
 * row keeps the placeholder until it is bound again after the file is saved.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.AnimIds
import com.nornenix.R
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.interface_.ResponseCallback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class ServiceLogoAdapter( private val context: Context, private val items: ArrayList<ServiceItem>, private val pageName: String) : RecyclerView.Adapter<ServiceLogoAdapter.ListViewHolder>() {
    private var mainActivity = MainActivity()
    /**
     * Both files are reassigned on every bind, so between binds they hold only the paths of the
     * row bound last.
     */
    lateinit var imageDir: File
    lateinit var imageFile: File

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.serviceName
        // The directory is chosen again on each bind: the public Pictures directory if
        // isExternalStorageEnabled, otherwise the app's files directory.
        imageDir =
            if (mainActivity.isExternalStorageEnabled) Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ) else context.filesDir
        var imagenm = "img" + item.serviceId
        // getIdentifier returns 0 when no drawable has that name. For example, serviceId "12"
        // looks up drawable img12.
        val resId = context.resources.getIdentifier(imagenm, "drawable", context.packageName)
        // For serviceId "12" the path is <imageDir>/<image folder>/12.jpg, the same file name that
        // saveLogo writes when fileName is "0".
        imageFile = File(imageDir.absoluteFile.toString() + "/" + SessionInfo.getImageFolder() + "/" + item.serviceId + ".jpg")
        if (resId != 0) {
            val temp: RequestCreator = Picasso.get().load(resId)
            temp.fit()
            temp.placeholder(R.drawable.npic_imagenotavailable)
            temp.error(R.drawable.npic_imagenotavailable)
            temp.into(holder.imageView)
        } else if (imageFile.exists()) {
            val temp: RequestCreator = Picasso.get().load(imageFile)
            temp.fit()
            temp.placeholder(R.drawable.npic_imagenotavailable)
            temp.error(R.drawable.npic_imagenotavailable)
            temp.into(holder.imageView)
        } else {
            try {
                val temp: RequestCreator = Picasso.get().load(R.drawable.npic_imagenotavailable)
                temp.fit()
                temp.placeholder(R.drawable.npic_imagenotavailable)
                temp.error(R.drawable.npic_imagenotavailable)
                temp.into(holder.imageView)
                // The request is sent on every bind of a row whose logo is neither bundled nor
                // cached. Scrolling back to the row before the file exists sends it again.
                var cmddata = "<REQTYPE>NPWAGSLO</REQTYPE><SID>" + item.serviceId + "</SID>"
                mainActivity.callWebService(
                    cmddata,
                    "NPWA_GetServiceLogo",
                    "AppService.asmx",
                    context,
                    object : ResponseCallback {
                        override fun onResponse(result: JSONObject) {
                            // Passing "0" as fileName makes saveLogo name the file after
                            // serviceId, so the next bind finds it through imageFile.
                            saveLogo(result, item.serviceId, "0")
                        }
                    })

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // On the "Report" page the context must implement ReportHandler, otherwise the cast throws
        // ClassCastException.
        holder.rootView.setOnClickListener {
            // On the report page, the selection goes to the host via item.smsCode instead of opening
            // details.
            if(pageName == "Report") {
                (context as ReportHandler).onReportSelected(item.smsCode, item.serviceName)
            }else{
                val i = Intent(context, NPUtilityDetails::class.java)
                i.putExtra("serid", item.serviceId)
                i.putExtra("sernm", item.serviceName)
                i.putExtra("sertpid", item.serviceTypeId)
                i.putExtra("pagenm", pageName)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(
                    AnimIds.pull_in_right,
                    AnimIds.push_out_left
                )
                (context as Activity).finish()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false )
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class ListViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_image)
        val titleView: TextView = itemView.findViewById(R.id.item_text)
    }

    /**
     * Saves the logo only when STCODE is 0, reading LOGO from the STMSG object and passing it to
     * saveImage. A fileName of "0" means the file is named after serviceId; any other value is
     * used as the name. A non-zero STCODE is ignored without a message. A JSONException is
     * printed, and other exceptions pass to the caller.
     */
    private fun saveLogo(result: JSONObject, serviceId:String, fileName: String) {
        try {
            val stcode = result.getInt("STCODE")
            if (stcode == 0) {
                val stmsg = result.getJSONObject("STMSG")
                val img = stmsg.getString("LOGO")
                if(fileName == "0"){
                    mainActivity.saveImage(context, img, serviceId + ".jpg", ".jpg")
                }else{
                    mainActivity.saveImage(context, img, "$fileName.jpg", ".jpg")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
