package permission

/**
 * request() checks first. runFallback() actually asks the system.
 */
interface RequestAction {

    /********************
     * 권한을 검사합니다.
     * 이유를 보여줄 때는 [PermissionRequest.Builder.setCallback] 에 주어진
     * [PermissionCallback] 를 통해 이루어집니다.
     *******************/
    fun request()

    /*********************
     * 권한 요청을 진행합니다.
     * 이유를 보여줄 때 직접 호출해 줄 수 있습니다.
     ******************/
    fun runFallback()
}
