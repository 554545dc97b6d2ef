/*
 * Holds per-permission states; allGranted is true for an empty list.
 */
package permission

class PermissionResults(private val permissionStates: List<PermissionState>) {
	fun allGranted() = permissionStates.all { it.isGranted }
}
