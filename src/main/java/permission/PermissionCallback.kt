package permission

/**
 * The caller gets onResult, onGranted or onBlocked depending on how the request ends.
 */
interface PermissionCallback {

	/** 권한이 하나라도 허용되지 않았으면 호출됩니다.
	 * 권한이 필요한 이유를 설명하는 Dialog 를 보여주면 됩니다.
	 * [request.runFallback] 직접 호출하면 곧바로 권한 요청을 진행합니다.
	 */
	fun onRationale(request: RequestAction) {
		// By default the request starts at once, with no explanation shown.
		request.runFallback()
	}

	fun onGranted(permissions: Array<String>) {
	}

	fun onBlocked(blockedPermissions: List<PermissionState>) {
	}

	/** 권한 요청에 대한 결과입니다. [isFinal] 가 false 이면 모든 권한이 이미 허용되어 있어 요청 없이 전달된 결과입니다.
	 */
	fun onResult(results: PermissionResults, isFinal: Boolean)
}
