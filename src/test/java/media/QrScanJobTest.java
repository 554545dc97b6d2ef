package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.activities.QRScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.fragments.HomeFragment;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The QR scan: the scanner reads a code from the camera frame that the run gives. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobTest {

    /** A device with one back camera, its permission granted. */
    static void backCamera() {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 0;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A preview frame (NV21) of the given size with the QR code of the text drawn in its middle. */
    static byte[] frameWithCode(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Plays the camera's part: the preview surface comes up, and once the scanner asks for a
     * frame, the camera delivers one showing the code.
     */
    static void showCode(QRScannerActivity scanner, String text) throws Exception {
        TextureView preview = (TextureView) scanner.barcodeView.getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, preview.getWidth(), preview.getHeight());
        CameraInstance instance = scanner.barcodeView.getCameraInstance();
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        Camera[] camera = new Camera[1];
        assertTrue("the scanner opens the camera", AppRun.waitFor(() -> {
            try {
                CameraManager cameraManager = (CameraManager) manager.invoke(instance);
                camera[0] = cameraManager.getCamera();
                return camera[0] != null && shadowOf(camera[0]).isPreviewing();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        Camera.Size size = camera[0].getParameters().getPreviewSize();
        byte[] frame = frameWithCode(text, size.width, size.height);
        AppRun.waitFor(() -> {
            shadowOf(camera[0]).invokePreviewCallback(frame);
            return scanner.isFinishing();
        });
    }

    /** Opens the home tab's Scan menu (scrolling the menu row to it) and returns the scanner. */
    static QRScannerActivity openScanMenu(DashboardActivity dashboard) throws Exception {
        HomeFragment home = (HomeFragment) AppRun.openTab(dashboard, "Company News");
        RecyclerView menus = home.requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> home.menus.stream().anyMatch(menu -> "Scan".equals(menu.getLabel())));
        // The row scrolls sideways to the menu, as a user swipes it into view.
        for (int i = 0; i < home.menus.size(); i++) {
            if ("Scan".equals(home.menus.get(i).getLabel())) {
                menus.scrollToPosition(i);
            }
        }
        AppRun.waitFor(() -> {
            AppRun.layOut(menus);
            return AppRun.texts(menus).contains("Scan");
        });
        AppRun.clickText(menus, "Scan");
        return AppRun.next(QRScannerActivity.class);
    }

    /** The scanner's result reaches the screen that launched it (the dashboard). */
    static void handBack(DashboardActivity dashboard, QRScannerActivity scanner) {
        shadowOf(dashboard).receiveResult(new Intent(dashboard, QRScannerActivity.class), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    /**
     * The home tab's Scan menu (a hub menu of type 14), once the camera is allowed, opens the
     * scanner with the dashboard's result launcher; the scanner reads the code in the camera's
     * frame and hands its text back, and the dashboard opens the scanned link.
     */
    @Test
    public void scanMenuReadsTheCodeAndOpensItsLink() throws Exception {
        backCamera();
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        QRScannerActivity scanner = openScanMenu(dashboard);

        showCode(scanner, "https://acme.example/events/7");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://acme.example/events/7", shadowOf(scanner).getResultIntent().getStringExtra("qrCodeData"));

        // The scanner's result reaches the dashboard, which opens the link.
        handBack(dashboard, scanner);
        Intent link = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://acme.example/events/7", link.getDataString());
    }

    /** A code that holds no web link: the dashboard opens nothing and says there is no data. */
    @Test
    public void scannedTextThatIsNoLinkOpensNothing() throws Exception {
        backCamera();
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        QRScannerActivity scanner = openScanMenu(dashboard);
        showCode(scanner, "desk 4-17");
        assertEquals("desk 4-17", shadowOf(scanner).getResultIntent().getStringExtra("qrCodeData"));

        ShadowToast.reset();
        handBack(dashboard, scanner);
        assertEquals(dashboard.getString(StringResources.no_data_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
