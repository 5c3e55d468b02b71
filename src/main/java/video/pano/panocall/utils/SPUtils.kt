/*
 * Reads and writes booleans in one private preferences file; put saves through apply, so the write
 * finishes asynchronously.
 */
package video.pano.panocall.utils

import android.content.Context

object SPUtils {
    private fun sp() = Utils.getApp().getSharedPreferences("pano_call", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean) = sp().getBoolean(key, defValue)

    fun put(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()
}
