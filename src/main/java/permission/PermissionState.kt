package permission

/**
 * Holds the outcome for one permission, as dispatched by PermissionRequest.
 */
class PermissionState(
    val permission: String,
    val granted: Boolean,
    val shouldShowRationale: Boolean
) {
    /**
     * 권한이 거부되었고 요청이 차단된 경우를 나타냅니다.
     */
    val isRationaleRequired: Boolean
        get() = shouldShowRationale

    /**
     * 권한이 승인된 경우를 나타냅니다.
     */
    val isGranted: Boolean
        get() = granted
}
