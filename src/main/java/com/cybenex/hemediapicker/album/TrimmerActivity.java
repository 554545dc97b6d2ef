/*
 * Trims one video. It reads the source path and a request code from its launch Intent, hands the
 * path to the K4LVideoTrimmer view with the cache directory as the output location, and reacts to
 * that view's callbacks. Starting a trim shows a progress dialog. On success it returns the
 * trimmed file's path and the same request code under result code 34. A failure or an error shows
 * a toast, and a cancel ends the screen without setting a result.
 */
package com.cybenex.hemediapicker.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.hemediapicker.videotrimmer.K4LVideoTrimmer;

import listeners.OnK4LVideoListener;
import listeners.OnTrimVideoListener;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.util2.AppConstants;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

  public ProgressDialog progressDialog;
  public K4LVideoTrimmer videoTrimmer;
  public int requestCode = 0;

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    AppConstants.setAppLocale(this);
    setContentView(LayoutRes.album_activity_trimmer);
    String path = "";
    final Intent extras = getIntent();
    if (extras != null) {
      path = extras.getStringExtra("EXTRA_VIDEO_PATH");
      // The request code is put back unchanged into the success result Intent.
      requestCode = extras.getIntExtra("activity_result_request_code", 0);
    }

    progressDialog = new ProgressDialog(this);
    // Not cancelable, so Back cannot dismiss the dialog while a trim runs; only the finish, error
    // and cancel callbacks close it.
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(StringResources.album_trimming_progress));

    videoTrimmer = findViewById(ViewIds.timeLine);
    if (videoTrimmer != null) {
      videoTrimmer.setMaxDuration(5000);
      videoTrimmer.setOnTrimVideoListener(this);
      videoTrimmer.setOnK4LVideoListener(this);
      videoTrimmer.setDestinationPath(getCacheDir().getAbsolutePath());
      videoTrimmer.setVideoURI(Uri.parse(path));
      videoTrimmer.setVideoInformationVisibility(true);
    }
  }

  @Override public void onTrimStarted() {
    progressDialog.show();
  }

  @Override public void onFinishedTrimming(final Uri uri, final boolean success) {
    progressDialog.cancel();
    if (success) {
      final Intent intent = new Intent();
      intent.putExtra("EXTRA_VIDEO_PATH", uri.getPath());
      intent.putExtra("activity_result_request_code", requestCode);
      // result code the caller checks for a trimmed video
      setResult(34, intent);
      finish();
    } else {
      // runOnUiThread runs the task at once when already on the UI thread and posts it otherwise,
      // so the toast shows whichever thread delivers the callback.
      runOnUiThread(this::showCantTrimError);
    }
  }

  public final void showCantTrimError() {
    final String message = getResources().getString(StringResources.cant_trim);
    Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
  }

  @Override public void onError(final String message) {
    progressDialog.cancel();
    runOnUiThread(() -> showTrimError(message));
  }

  public final void showTrimError(final String message) {
    // A null or empty message falls back to the generic string resource.
    if (!TextUtils.isEmpty(message)) {
      Toast.makeText(
          TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(
          TrimmerActivity.this, StringResources.video_trim_err_msg_sec, Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onVideoProgress() {
    runOnUiThread(TrimmerActivity::noOp);
  }

  public static void noOp () {}

  /**
   * Because setResult is never called on this path, the caller receives RESULT_CANCELED. The
   * trimmer view is destroyed before the screen finishes.
   */
  @Override public void cancelAction() {
    progressDialog.cancel();
    videoTrimmer.destroy();
    finish();
  }

}
