package video.pano.panocall.utils

import android.app.Application
import android.os.SystemClock

object Utils {
    private const val DOUBLE_CLICK_INTERVAL = 500L
    private var lastClickTime = -DOUBLE_CLICK_INTERVAL

    fun getApp(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application

    /** True within the interval after the last tap let through; else notes this tap. */
    fun doubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) return true
        lastClickTime = now
        return false
    }
}
