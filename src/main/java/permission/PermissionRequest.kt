/*
 * Runs a runtime-permission request as check, rationale, request and result. request() reports
 * success at once when every permission is granted; otherwise it hands itself to
 * callback.onRationale, whose default just calls runFallback. runFallback asks the system through
 * the Activity Result launcher when the activity is a ComponentActivity, and through
 * ActivityCompat with requestCode otherwise. Launcher results go through handleResultMap to
 * dispatchResults, which calls onResult or, for blocked permissions, onBlocked.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionRequest(
	private val activity: Activity,
	private val permissions: Array<String>,
	private val requestCode: Int?,
	private val callback: PermissionCallback
) : RequestAction {

	/**
	 * Registered during construction, because registerForActivityResult must run before the
	 * activity is started.
	 */
	private val launcher =
		if (activity is ComponentActivity) {
			activity.registerForActivityResult(
				ActivityResultContracts.RequestMultiplePermissions()
			) { handleResultMap(it) }
		} else {
			null
		}

	override fun request() {
		//검사를 통해 하나라도 Permission이 거부되어있을 시에는 onRationale을 호출합니다.
		for (permission in permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission)
				!= PackageManager.PERMISSION_GRANTED
			) {
				callback.onRationale(this)
				return
			}
		}
		// 모든 퍼미션이 허용되어있다면 onResult를 호출해 줍니다.
		callback.onResult(
			PermissionResults(permissions.map { PermissionState(it, true, false) }),
			false
		)
	}

	/**
	 * Checks again, because permissions may have changed while a rationale was shown. If all are
	 * now granted, it reports onResult with isFinal false.
	 */
	override fun runFallback() {
		//검사를 통해 하나라도 Permission이 거부되어있을 시에는 퍼미션을 요청합니다.
		for (permission in permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission)
				!= PackageManager.PERMISSION_GRANTED
			) {
				if (launcher != null) {
					launcher.launch(permissions)
				} else {
					// Without a launcher a request code is required; a null code throws
					// IllegalStateException.
					ActivityCompat.requestPermissions(
						activity, permissions, requestCode ?: error("Request code hasn't been set yet")
					)
				}
				return
			}
		}
		callback.onResult(
			PermissionResults(permissions.map { PermissionState(it, true, false) }),
			false
		)
	}

	/**
	 * shouldShowRationale is set only for a denied permission for which the system would no longer
	 * show a rationale, and dispatchResults treats that as blocked.
	 */
	private fun handleResultMap(resultMap: Map<String, Boolean>) {
		dispatchResults(
			resultMap.map { (permission, granted) ->
				PermissionState(
					permission = permission,
					granted = granted,
					shouldShowRationale = !granted && !ActivityCompat.shouldShowRequestPermissionRationale(
						activity,
						permission
					)
				)
			}
		)
	}

	private fun dispatchResults(resultList: List<PermissionState>) {
		// An empty result map means the request was cancelled, so the current state of each
		// requested permission is reported instead.
		if (resultList.isEmpty()) {
			callback.onResult(
				PermissionResults(permissions.map {
					PermissionState(
						it,
						ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED,
						false
					)
				}),
				true
			)
			return
		}
		// If any permission is blocked, only onBlocked runs, with those states, and onResult is
		// not called.
		val needsRationale = resultList.filter { it.isRationaleRequired }

		if (needsRationale.isEmpty()) {
			callback.onResult(PermissionResults(resultList), true)
		} else {
			callback.onBlocked(needsRationale)
		}
	}

	class Builder(private val activity: ComponentActivity) {
		private val requestCode: Int? = null
		private var callback: PermissionCallback? = null
		private var permissions = setOf<String>()
		/**
		 * Throws NullPointerException unless setCallback was called first. requestCode is always
		 * null here, so requests go through the launcher of the ComponentActivity.
		 */
		fun build(): PermissionRequest = PermissionRequest(
			activity = activity,
			permissions = permissions.toTypedArray(),
			requestCode = requestCode,
			callback = callback!!
		)

		fun setCallback(callback: PermissionCallback) = apply {
			this.callback = callback
		}

		fun setPermissions(vararg permissions: String) = apply {
			// The set drops duplicates, and each call replaces the earlier permissions.
			this.permissions = permissions.toSet()
		}


	}
}
