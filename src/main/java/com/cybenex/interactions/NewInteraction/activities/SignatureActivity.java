/*
 * Collects a handwritten signature on a SignaturePad and, once the user confirms, saves it as a
 * JPEG on a white background in a he_signature folder under the public Documents directory. It
 * then announces the file to the media scanner and finishes with RESULT_OK, returning the file
 * path. The pad's signed and cleared callbacks keep hasSignature and both buttons in step, and
 * onSignClicked checks that flag before saving. saveSignature has to run before
 * returnSignatureResult, because writeJpegOnWhite is what sets signatureUri. The request code read
 * from the launching intent is sent back unchanged in the result.
 */
package com.cybenex.interactions.NewInteraction.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cybenex.base.BaseActivity;
import com.cybenex.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import permissions.ChatPermissionCodes;

public class SignatureActivity extends BaseActivity<InteractionDetailsViewModel> {


    public SignaturePad signaturePad;
    public Button signButton;
    public Button clearButton;
    /**
     * Set to true by the pad's onSigned callback and to false by onClear; onSignClicked will not
     * save while it is false.
     */
    public boolean hasSignature;
    /**
     * Assigned only by writeJpegOnWhite after the file is written; while it is null,
     * returnSignatureResult leaves out sign_url.
     */
    public Uri signatureUri;
    public Toolbar toolbar;
    /**
     * Sent back unchanged in the result; stays 0 when the launching intent has no
     * activity_result_request_code extra.
     */
    public int requestCode = 0;
    public TextView signatureLabel;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_signature;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Reads the caller's request code from the intent, falling back to 0 when the extra is absent.
     */
    private void loadRequestCode() throws Exception {
        if (getIntent() != null)
            requestCode = getIntent().getIntExtra("activity_result_request_code", 0);
    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public Class<InteractionDetailsViewModel> getViewModelClass() {
        return InteractionDetailsViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            loadRequestCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAutoHideEnabled(false);
        ChatPermissionCodes.checkPermissions(this);
        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(ViewIds.app_bar);
        signaturePad = findViewById(ViewIds.signature_pad);
        signButton = findViewById(ViewIds.btnClickToSign);
        clearButton = findViewById(ViewIds.btnClear);
        signatureLabel = findViewById(ViewIds.tvSignatureLabel);
        ToolbarTheme.applyHeaderToolbar(this, toolbar, getString(StringResources.signature));
        ToolbarTheme.setButtonColors(signButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
        ToolbarTheme.setBorderAndTextColor(clearButton, ToolbarTheme.getButtonBackgroundColor(this));
        // When this check on the button background color passes, Clear is repainted with the same
        // filled colors as Sign, replacing the border-only style set on the line above.
        if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(this))) {
            ToolbarTheme.setButtonColors(clearButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
        }
        // The pad drives both buttons: onSigned enables them and records that strokes exist,
        // onClear disables them again, and starting a stroke needs no action.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onClear() {
                hasSignature = false;
                signButton.setEnabled(false);
                clearButton.setEnabled(false);
            }

            @Override
            public void onSigned() {
                signButton.setEnabled(true);
                clearButton.setEnabled(true);
                hasSignature = true;
            }
        });
        clearButton.setOnClickListener(view -> onClearClicked(view));
        signButton.setOnClickListener(view -> onSignClicked(view));
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    public final void onClearClicked(View view) {
        // Clearing through the pad fires its onClear callback, and that callback, not this method,
        // resets hasSignature and disables the buttons.
        signaturePad.clear();
    }

    /**
     * The result is returned only when saving succeeds; on failure the screen stays open so the
     * user can try again.
     */
    public final void onSignClicked(View view) {
        if (hasSignature) {
            Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
            // A failed save shows a toast and does not continue to
            // returnSignatureResult.
            if (!saveSignature(signatureBitmap)) {
                Toast.makeText(SignatureActivity.this, getString(StringResources.signature_store_error), Toast.LENGTH_SHORT).show();
                return;
            }
            returnSignatureResult();
        } else {
            // Tapping Sign before drawing any stroke only shows a prompt and keeps the screen
            // open.
            Toast.makeText(SignatureActivity.this, getString(StringResources.please_sign_first_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the write and the media-scan broadcast both finish without an
     * IOException. The file name is Signature_ followed by the current time in milliseconds. If
     * mkdirs fails, opening the FileOutputStream throws FileNotFoundException, which is an
     * IOException, so the method returns false.
     */
    public boolean saveSignature(Bitmap signature) {
        boolean result = false;

        try {
            // 1) Save into Documents/he_signature
            File docsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS);
            File signatureDir = new File(docsDir, "he_signature");
            if (!signatureDir.exists()) {
                signatureDir.mkdirs();
            }

            // 2) Build filename with timestamp, using .png extension
            String targetFilePath = signatureDir.getAbsolutePath()
                    + "/" + String.format("Signature_%d.png", System.currentTimeMillis());

            // 3) Write JPEG on white background
            writeJpegOnWhite(signature, new File(targetFilePath));

            // 4) Let MediaScanner know about the new file
            scanMediaFile(new File(targetFilePath));

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void writeJpegOnWhite(Bitmap src, File out) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);                    // white behind signature
        canvas.drawBitmap(src, 0f, 0f, null);             // draw signature on top

        OutputStream os = new FileOutputStream(out);
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
        os.close();

        signatureUri = Uri.fromFile(out);
        Utilities.e("PhotoUri", signatureUri.toString());
    }


    public final void scanMediaFile(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        SignatureActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * sign_url carries the plain file-system path from Uri.getPath, not the full Uri string, along
     * with the request code read in onCreate; finish then closes the screen.
     */
    public final void returnSignatureResult() {
        Intent returnIntent = new Intent();
        if (signatureUri != null)
            returnIntent.putExtra("sign_url", signatureUri.getPath());

        returnIntent.putExtra("activity_result_request_code", requestCode);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties everything super just wrote, so a recreated activity restores no view state, and
        // the pad and hasSignature start over blank.
        outState.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without calling setResult, so the caller
        // receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
