/*
 * The launcher screen: it keeps the system splash showing, applies the language and branded-app
 * configuration, updates an open counter and a hardware-key flag, then inspects the launching
 * intent. SEND and SEND_MULTIPLE shares are checked per URI (GIF always passes; other types must
 * be mov, qt, mp4, jpg, jpeg, png or mpeg or have no known extension), read access is granted to
 * resolvers, and the URIs are packed into ShareIntentData. VIEW intents carry their data URI. A
 * plain launch waits two seconds on a background thread. routeToNextScreen then starts migration,
 * a deep link, login or public content, or key entry, and finishes this screen.
 */
package com.cybenex.app.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.model.DomainModel;
import com.cybenex.base.ShareIntentData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.activities.PublicContentActivity;
import com.cybenex.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources3.BoolResources;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import config.MediaPicker;

import app.helpers.AppHelper;

public class SplashScreen extends AppCompatActivity {

	
	/**
	 * Filled in onCreate and read by routeToNextScreen through shareIntentData.
	 */
	public ArrayList<Uri> streamUris;
	public ShareIntentData shareIntentData;

	/**
	 * Read from a resource in onCreate; brandedLoginUrl is set only for branded builds, so
	 * otherwise null is passed in extras.
	 */
	public boolean isBrandedApp = false;
	public String brandedLoginUrl;

	/**
	 * A content URI's extension comes from the MIME type the resolver reports, so image/png gives
	 * png. Any other URI uses the extension of its path. A URI with no scheme throws at the equals
	 * call.
	 */
	public static String getFileExtension(Context context, Uri uri) {
		String extension;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
		} else {
			// If scheme is a File
			extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
		}

		return extension;
	}

	/**
	 * The display name of a shared URI: the provider's DISPLAY_NAME for a content URI, the last
	 * path segment for a file URI; null when none is known.
	 */
	public static String getFileName(Context context, Uri uri) {
		String name = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			}
		} else if (uri.getPath() != null) {
			name = new File(uri.getPath()).getName();
		}
		return name;
	}

	/**
	 * Uses the same lookup as getFileExtension; true only for "gif" in any case. An unknown
	 * extension gives false.
	 */
	public static boolean isGifUri(Context context, Uri uri) {
		String extension;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
		} else {
			// If scheme is a File
			extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
		}
		if (extension != null) {
			if (extension.equalsIgnoreCase("gif")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when an extension is found and it is outside the allowed list. For example "webm"
	 * gives true, "JPG" gives false, and an unknown (null) extension counts as supported.
	 */
	public static boolean isUnsupportedMediaUri(Context context, Uri uri) {
		String extension;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
		} else {
			// If scheme is a File
			extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
		}

		if (extension != null) {
			if (!(extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("qt") || extension.equalsIgnoreCase("mp4") ||
					extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
					|| extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("mpeg"))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced so that later getIntent calls, such as the one in
		// grantUriToResolvers, see the newest intent.
		setIntent(intent);
	}

	/**
	 * URIs served by this app's own provider are skipped. For any other URI, every activity that
	 * matches the current intent gets read permission on it.
	 */
	public final void grantUriToResolvers(Uri result) {
		if (isOwnProviderUri(result)) {
			return;
		}
		Intent intent = getIntent();
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	private boolean isOwnProviderUri(Uri uri) {
		if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return false;
		}
		String authority = uri.getAuthority();
		if (authority == null) {
			return false;
		}
		// Drops any user-info prefix up to '@': "10@files" becomes "files". With no '@',
		// lastIndexOf returns -1 and the whole authority is kept.
		authority = authority.substring(authority.lastIndexOf('@') + 1);
		ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The androidx splash is installed before super.onCreate. Its keep condition always
		// returns true, so it stays up until this screen is replaced.
		androidx.core.splashscreen.SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(SplashScreen::shouldKeepSplash);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.splash_screen);
		try {
			AppHelper.setAppLanguage(this, Utilities.getLanguageCode(this));
		} catch (Exception e) {
			Utilities.Log(e);
		}
		try {
			// A missing resource only prints a stack trace and leaves isBrandedApp false.
			isBrandedApp = getResources().getBoolean(BoolResources.isBrandedApp);
			NewPreferenceHelper.saveBooleanValue(this, "is_branded_app", isBrandedApp);
			if (isBrandedApp) {
				HubUtils.setEnvironment(HubUtils.Environment2.LIVE, this);

				// The auth URL resource is formatted with the tenant string, and the same tenant
				// is stored as the domain model's key.
				brandedLoginUrl = getString(StringResources.auth_url, getString(StringResources.tenant));
                
				DomainModel domainModel = new DomainModel();
				domainModel.setTenantKey(getString(StringResources.tenant));
				domainModel.setAuthUrl(brandedLoginUrl);

				HubUtils.applyDomainModel(this, domainModel);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		NewPreferenceHelper.saveStringValue(this, "package_name", getPackageName());

		// Logged-in users increment the counter (stored 3 becomes 4); otherwise it is reset to 1.
		if (NewPreferenceHelper.isUserLoggedIn) {
			int count = NewPreferenceHelper.getStoredInt(this, "app_open_count_for_notifications_flow");
			NewPreferenceHelper.saveIntValue(this, "app_open_count_for_notifications_flow", ++count);

		} else {
			NewPreferenceHelper.saveIntValue(this, "app_open_count_for_notifications_flow", 1);
		}

		getSupportActionBar().hide();
		NewPreferenceHelper.isSyncInProgress = false;

		// The flag is true only when the device reports neither a home key nor a back key.
		boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if (!hasHome && !hasBackKey) {
			HubUtils.hasNoHardwareKeys = true;
		} else
			HubUtils.hasNoHardwareKeys = false;

		Intent receivedIntent = getIntent();
		if (receivedIntent != null) {
			String action = receivedIntent.getAction();
			String type = receivedIntent.getType();

			streamUris = new ArrayList<>();
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				// A single shared URI. A GIF skips the media-type check; any other unsupported
				// type shows a toast and closes without routing.
				Uri result = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);

				grantUriToResolvers(result);

				if (!isGifUri(SplashScreen.this, result)) {
					if (isUnsupportedMediaUri(SplashScreen.this, result)) {
						Toast.makeText(SplashScreen.this, ((getResources().getString(StringResources.cant_post_video))), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				}

				streamUris.add(result);

				shareIntentData = new ShareIntentData();
				shareIntentData.setAction(receivedIntent.getAction());
				shareIntentData.setType(receivedIntent.getType());
				shareIntentData.setUris(streamUris);

				routeToNextScreen();

			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				// More than maxItems URIs aborts the whole share. Otherwise each URI is granted
				// and checked in turn, and the first unsupported one aborts everything.
				streamUris = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

				//Only maxItems can be posted
				if (streamUris.size() > MediaPicker.maxItems) {
					Toast.makeText(SplashScreen.this, getResources().getString(StringResources.media_item_limit, MediaPicker.maxItems), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				for (int i = 0; i < streamUris.size(); i++) {
					grantUriToResolvers(streamUris.get(i));
					if (!isGifUri(SplashScreen.this, streamUris.get(i))) {
						if (isUnsupportedMediaUri(SplashScreen.this, streamUris.get(i))) {
							Toast.makeText(SplashScreen.this, ((getResources().getString(StringResources.cant_post_video))), Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
					}
				}

				shareIntentData = new ShareIntentData();
				shareIntentData.setAction(receivedIntent.getAction());
				shareIntentData.setType(receivedIntent.getType());
				shareIntentData.setUris(streamUris);

				routeToNextScreen();

			} else if (Intent.ACTION_VIEW.equals(action)) {
				shareIntentData = new ShareIntentData();
				shareIntentData.setAction(receivedIntent.getAction());
				shareIntentData.setType(receivedIntent.getType());
				shareIntentData.setData(receivedIntent.getData());

				routeToNextScreen();

			} else {
				// An ordinary launch into a task that already has other activities just closes
				// this screen.
				if (!isTaskRoot()) {
					finish();
					return;
				}
				// The wait runs off the main thread, and routeToNextScreen then runs on this same
				// thread. Any exception, including an interrupt, is swallowed.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {

							Thread.sleep(2000);

							SplashScreen.continueLaunch(SplashScreen.this);
						} catch (Exception e) {
						}
					}
				};
				thread.start();
			}
		}

		getIntent();
	}

	public static void continueLaunch(SplashScreen s) {
		s.routeToNextScreen();
	}


	/**
	 * Always true, so the splash is dismissed only when this activity is replaced.
	 */
	public static boolean shouldKeepSplash() {
		return true;
	}


	/**
	 * If an app update is running in the foreground, it returns without finishing. After a version
	 * change, a stored token sends the user to migration; with no token, the new version is saved,
	 * preferences are cleared, and routing continues. Logged-in users go through deep-link
	 * handling. Otherwise a VIEW intent goes to launchLoginOrKey, a branded build or an already
	 * valid key goes to login (or public content when enabled), and anything else goes to key
	 * entry.
	 */
	public final void routeToNextScreen() {
		try {
			Intent intent = null;
			if (NewPreferenceHelper.getBooleanValue(this, "is_app_update_in_foreground")) {
				return;
			}

			if (AppHelper.isVersionUpdated(this)) {
				if (AppHelper.hasStoredToken(this)) {
					AppMigrationActivity.launch(this, shareIntentData, isBrandedApp);
					finish();
					return;
				} else {
					AppHelper.saveAppVersionCode(this);
					NewPreferenceHelper.clearPreferences(this);
				}
			}

			if (NewPreferenceHelper.isUserLoggedIn) {
				AppHelper.handleDeepLink(SplashScreen.this, false, shareIntentData);
			} else {

				if (shareIntentData != null && shareIntentData.getAction() != null && shareIntentData.getAction().equals(Intent.ACTION_VIEW)) {
					AppHelper.launchLoginOrKey(SplashScreen.this, isBrandedApp, brandedLoginUrl, shareIntentData);
				} else if (isBrandedApp || NewPreferenceHelper.getBooleanValue(this, "is_entered_app_key_is_valid_key")) {
						intent = new Intent(this, LoginActivity.class);
						if (getResources().getBoolean(BoolResources.showPublicContent)) {
							intent = new Intent(this, PublicContentActivity.class);
						}
						intent.putExtra("is_branded_app", isBrandedApp);
						intent.putExtra("branded_login_url", brandedLoginUrl);
						if (shareIntentData != null)
							intent.putExtra("extra_param_result_key", shareIntentData);
						startActivity(intent);

				} else {
					intent = new Intent(this, EnterKeyScreenActivity.class);
					if (shareIntentData != null)
						intent.putExtra("extra_param_result_key", shareIntentData);
					startActivity(intent);

				}

			}

			// Reached by every branch that does not return early, so this screen is closed once
			// the next one is started.
			finish();
		} catch (Exception e) {
			Utilities.Log(e);
		}
	}

}
