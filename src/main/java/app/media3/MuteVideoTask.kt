package app.media3

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.cybenex.hemediapicker.album.AlbumFile
import app.util2.DrawableTintHelper
import java.io.File

class MuteVideoTask(
    private val mContext: Context,
    private var mAlbumFiles: ArrayList<AlbumFile>,
    private val onDoneCallback: OnDoneCallback
) : AsyncTask<Void, Float, ArrayList<AlbumFile>>() {

    private val cachePath =  DrawableTintHelper.getMediaDir(mContext).absolutePath

    // Callback interface to notify when the task is complete
    interface OnDoneCallback {
        fun onDone(albumFiles: ArrayList<AlbumFile>)
    }


    override fun doInBackground(vararg params: Void?): ArrayList<AlbumFile> {
        for (item in mAlbumFiles) {
            // indexOf returns the first equal entry, so with duplicate items the write below goes
            // to the first match.
            val index = mAlbumFiles.indexOf(item)

            if (item.index == 2 && item.originalPath == "mp4") {

                if (item.isChecked) {
                    // Each transcoded file gets its own name in the output folder; the item is
                    // skipped when the folder could not be created.
                    val path = createOutputPath("temp${System.nanoTime()}") ?: continue
                    val transcoder = VideoTranscoder()
                    // The two -1 values and flags are passed as they stand to the transcoder.
                    transcoder.transcode(
                        item.key,
                        path,
                        -1,
                        -1,
                        false,
                        true
                    )
                    // The item's key now points at the output path.
                    item.key = path
                    mAlbumFiles[index] = item
                }
            }

        }
        return mAlbumFiles
    }

    private fun createOutputPath(context: String): String? {
        val downloads = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES
        )
        val folder = File(downloads, "send")
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                // The directory was not created, return null
                Log.e("MuteVideoTask", "Failed to create directory")
                // Callers get null instead of a path when the folder is missing and mkdirs fails.
                return null
            }
        }
        return File(folder, "$context.mp4").absolutePath
    }

    override fun onPostExecute(albumFiles: ArrayList<AlbumFile>) {
        // This method is called after doInBackground completes
        // Notify the callback with the result
        super.onPostExecute(albumFiles)
        // Runs on the main thread, so the callback may touch views.
        onDoneCallback.onDone(albumFiles)
    }

}
