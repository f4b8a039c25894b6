package call

import android.content.Context

/**
 * Stand-in for the video-call service (TUICallKit-like; no call server can be had): it keeps the
 * call asked for, the callee's user id and IM id.
 */
object VideoCallHelper {
    var lastCall: Pair<String, String>? = null

    fun startVideoCall(context: Context, userId: String, imId: String) {
        lastCall = userId to imId
    }
}
