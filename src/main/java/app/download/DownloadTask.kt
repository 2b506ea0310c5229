/*
 * Downloads one file over HTTP on a background thread into the shared Download folder, then shows
 * a toast and posts a notification that opens the file. doInBackground takes a JSON string with
 * "url" and "headers" keys. It fills fileName and fileExtension, streams the response body to
 * disk, and returns null on success or an error text otherwise. onPostExecute then runs on the
 * main thread and reads the same two fields to rebuild the file path. The context is held through
 * a weak reference, so it may be gone by the time the result arrives.
 */
package app.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.posbytz.mazar.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Run with execute(json), where json is one string such as {"url":"…","headers":{…}}; only
 * params[0] is read. Published progress values are whole percentages from 0 to 100.
 */
class DownloadTask(context: Context): AsyncTask<String?, Int?, String?>() {
    private var contextRef: WeakReference<Context?> = WeakReference(context)
     /**
      * Set in doInBackground from the URL and read back in onPostExecute to locate the saved file.
      */
     var fileName = ""
     /**
      * Subtype of the response content type, used as the file suffix; also set during
      * doInBackground.
      */
     var fileExtension = ""

    override fun doInBackground(vararg params: String?): String? {
        var count: Int
        var input: InputStream? = null
        var connection: HttpURLConnection
        var output: FileOutputStream? = null
        // A null or malformed JSON, a missing "url" key or a bad URL ends the task here, with the
        // exception text as its result, before any connection exists.
        try {
            val data = params[0]
            val jsonObject = JSONObject(data!!)
            val url = URL(jsonObject.get("url").toString())
            val urlStr = url.toString();
            // The name is the text after the last '='. "…?file=report" gives "report". A URL
            // without '=' gives the text after its last '/'.
            fileName = urlStr.substringAfterLast("=", urlStr.substringAfterLast("/"));
            // openConnection does not contact the server yet, so headers can still be added below
            // before connect().
            connection = url.openConnection() as HttpURLConnection
        } catch (e: Exception) {
            return e.toString()
        }
        return try {
            var valid = true
            val request = params[0]
            val jsonObject = JSONObject(request!!)
            // The request JSON is parsed a second time here. A missing "headers" key throws, and
            // the outer catch returns its text, while the finally block still disconnects.
            val headers = jsonObject.get("headers").toString()
            // Only apply the headers when they form a JSON object
            try {
                JSONObject(headers)
            } catch (e: JSONException) {
                valid = false
            }
            if (valid) {
                val json = JSONObject(headers)

                val jsonKeys = json.keys()
                while (jsonKeys.hasNext()) {
                    val jsonKey = jsonKeys.next()
                    connection.setRequestProperty(jsonKey, json.get(jsonKey).toString())
                }
            }
            connection.connect()
            val contentType = connection.contentType
            // "application/pdf; charset=UTF-8" gives "pdf". A null content type gives "null".
            fileExtension = contentType.toString().substringBefore(";").substringAfterLast("/");
            // Any status other than 200 ends the task before a file is created; the text names the
            // code and message, e.g. "Server returned HTTP 404 Not Found".
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return "Server returned HTTP " + connection.responseCode
                    .toString() + " " + connection.responseMessage
            // contentLength is -1 when the server sends no length, which turns off progress
            // reporting below.
            val fileLength = connection.contentLength
            input = connection.inputStream
            val downloadDir = File("/storage/emulated/0/Download")
            val targetFile = File(downloadDir, "$fileName.$fileExtension")
            // Rejects names whose canonical path falls outside the Download folder, e.g. a
            // fileName of "../x".
            if (!targetFile.canonicalPath.startsWith(downloadDir.canonicalPath + File.separator)) {
                return "Invalid file name"
            }
            // FileOutputStream replaces any existing file with the same name and extension.
            output = FileOutputStream(targetFile)
            val buffer = ByteArray(4096)
            var total = 0
            // Reads up to 4096 bytes per pass; read returns -1 at end of stream, and count holds
            // how many bytes this pass filled.
            while (input.read(buffer).also { count = it } != -1) {
                // Cancellation is checked once per buffer, so a cancelled download leaves the
                // bytes written so far on disk.
                if (isCancelled) {
                    input.close()
                    return "Cancelled"
                }
                total += count
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    // Example: 2048 bytes read of 8192 gives 2048 * 100 / 8192 = 25.
                    publishProgress(total * 100 / fileLength)
                output.write(buffer, 0, count)
            }
            // null is the success signal that onPostExecute checks for.
            null
        } catch (e: Exception) {
            e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            }
                connection.disconnect()
        }
    }
    /**
     * Any non-null result, including "Cancelled", shows only the generic error toast; the error
     * text itself is not displayed.
     */
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (result != null) {
            Toast.makeText(contextRef.get(), contextRef.get()?.resources?.getString(R.string.download_error),
                    Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(contextRef.get(), contextRef.get()?.resources?.getString(R.string.download_completed),
                    Toast.LENGTH_SHORT
            ).show()
            val context = contextRef.get()!!
            // Must match the path built in doInBackground from the same two fields.
            val filePath = "/storage/emulated/0/Download/$fileName.$fileExtension"
            val file = File(filePath)
            // From API 24 a FileProvider content URI is used, with the package name plus
            // ".provider" as its authority; older versions use a plain file URI.
            val mUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
            } else {
                Uri.fromFile(file)
            }
            context.grantUriPermission(context.applicationContext.packageName, mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // For "report.pdf" the extension is "pdf", which MimeTypeMap looks up as a MIME type;
            // an unknown extension gives a null type.
            val extension = filePath.substringAfterLast(".")
            val mime = MimeTypeMap.getSingleton()
            val type = mime.getMimeTypeFromExtension(extension)
            val notificationIntent = Intent(Intent.ACTION_VIEW)
            notificationIntent.setDataAndType(mUri, type)
            notificationIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val pendingIntent: PendingIntent

            val iconUpdateNotification = R.drawable.ic_baseline_cloud_download_24

            // API 31 and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE
            // is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
            }
            // The app name serves as both the channel id and the channel's visible name.
            val CHANNEL_ID  = context.getString(R.string.app_name)
            // Notification channels exist only from API 26, so the channel is created just on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = context.getString(R.string.app_name) // The user-visible name of the channel.
                val channel = NotificationChannel(context.getString(R.string.app_name), name, NotificationManager.IMPORTANCE_DEFAULT)
                val mNotificationManager =context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.createNotificationChannel(channel)
            }
            // setSmallIcon is called twice, and the later download icon is the one kept.
            // setOngoing stops the notification from being swiped away, while setAutoCancel
            // removes it on tap.
            val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setTicker("File Downloaded")
                setAutoCancel(true)
                setContentTitle(filePath.substringAfterLast("/"))
                setContentText(context.getString(R.string.app_name))
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                setContentIntent(pendingIntent)
                setOngoing(true)
                setSmallIcon(iconUpdateNotification)
                setColor(ContextCompat.getColor(context, R.color.whiteColor))
            }
            val notificationManager = NotificationManagerCompat.from(context)
            // With the fixed id 1001, each finished download replaces the previous notification.
            notificationManager.notify(1001,mBuilder.build())
        }
    }

}
