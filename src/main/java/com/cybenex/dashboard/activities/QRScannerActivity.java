/*
 * Camera screen that decodes QR codes with a BarcodeView. onCreate hides the action bar, applies
 * the saved locale and reads the request code from the launching intent. On a device with a camera
 * it then starts continuous decoding; the first non-empty text found is returned to the caller
 * with RESULT_OK and that request code, and the activity finishes. A second path, scanLauncher,
 * opens the library's own scan screen and opens a scanned web URL directly. openResult lets the
 * launching screen apply the same URL-or-message handling to the returned data. The scanner is
 * paused and resumed along with the activity.
 */
package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cybenex.base.BaseActivity;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.journeyapps.barcodescanner.BarcodeView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import app.helpers.AppHelper;

import java.util.List;

import app.init.QrScannerViewModel;

import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import com.google.zxing.ResultPoint;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * Activity that has implementation of QR scanner.
 */
public class QRScannerActivity extends BaseActivity<QrScannerViewModel> {

    public BarcodeView barcodeView;
    /**
     * Taken from the "activity_result_request_code" extra, or 0 when the extra is absent, and sent
     * back unchanged with every scan result.
     */
    public int resultRequestCode = 0;

    private void readIntentExtras() throws Exception {
        if (getIntent() != null) {
            resultRequestCode = getIntent().getIntExtra("activity_result_request_code", 0);
        }
    }

    private void initViews() throws Exception {

        // Without a camera, barcodeView stays null and only a toast is shown; the null checks in
        // onKeyDown, onPause and onResume cover this case.
        if (HubUtils.hasCamera(this)) {

            barcodeView = findViewById(ViewIds.barcode_scanner);
            barcodeView.decodeContinuous(scanCallback);
        } else {
            Toast.makeText(this, getResources().getString(StringResources.rare_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_qrscanner;
    }

    @Override
    public void onRetry() {

    }

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            this::onScanResult);

    public BarcodeCallback scanCallback = new BarcodeCallback(){

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Any non-empty text is returned with RESULT_OK whether or not it is a web URL,
            // because both branches below build the same result. Only empty text shows the no data
            // toast, and decoding keeps running.
            if(result.getText() != null){
                String qrCodeData = result.getText();
                if (!TextUtils.isEmpty(qrCodeData) && DeepLinkHandler.isValidWebUrl(qrCodeData)) {
                    Intent intent = new Intent();
                    intent.putExtra("qrCodeData", qrCodeData);
                    intent.putExtra("activity_result_request_code", resultRequestCode);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (!TextUtils.isEmpty(qrCodeData)) {
                    Intent intent = new Intent();
                    intent.putExtra("qrCodeData", qrCodeData);
                    intent.putExtra("activity_result_request_code", resultRequestCode);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(QRScannerActivity.this, getString(StringResources.no_data_found), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    /**
     * Opens the library's scan screen with default options; its outcome goes to onScanResult
     * rather than back to the caller.
     */
    public void onButtonClick(View view) {
        ScanOptions request = new ScanOptions();
        scanLauncher.launch(request);
    }

    @Override
    public Class<QrScannerViewModel> getViewModelClass() {
        return QrScannerViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    public final void onScanResult(ScanIntentResult result) {
        // A null result means the scan was cancelled, and nothing happens. Unlike the continuous
        // path, non-URL text is not returned here but shows the no data toast.
        if(result.getContents() != null){
            String qrCodeData = result.getContents();
            if (!TextUtils.isEmpty(qrCodeData) && DeepLinkHandler.isValidWebUrl(qrCodeData)) {
                HubUtils.openPublicLink(this, qrCodeData, "", false);
            } else {
                Toast.makeText(QRScannerActivity.this, getString(StringResources.no_data_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Where the screen that launched the scanner takes its result: the scanned code goes where
     * the scanner's own scan path sends it (onScanResult): a web URL opens, other text shows the
     * no data message. A cancelled scan leaves the screen as it was.
     */
    public static void openResult(Activity activity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String qrCodeData = result.getData().getStringExtra("qrCodeData");
            if (DeepLinkHandler.isValidWebUrl(qrCodeData)) {
                HubUtils.openPublicLink(activity, qrCodeData, "", false);
            } else {
                Toast.makeText(activity, activity.getString(StringResources.no_data_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is used without a null check, so the theme must provide an action
        // bar.
        getSupportActionBar().hide();
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        try {
            readIntentExtras();
            initViews();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view is missing when the device has no camera
        return (barcodeView != null && barcodeView.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    /**
     * These View-taking handlers use barcodeView directly, so they need a device where initViews
     * found a camera.
     */
    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void triggerScan(View view) {
        // Decodes a single code and then stops, unlike the continuous decoding started in
        // initViews.
        barcodeView.decodeSingle(scanCallback);
    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    @Override
    public void showLoader(boolean show) {

    }

    public static int getResultRequestCode(QRScannerActivity activity) {
        return activity.resultRequestCode;
    }
}
