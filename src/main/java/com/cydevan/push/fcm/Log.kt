/*
 * Wraps android.util.Log so that info messages print only after setEnabled(true), while warnings
 * and errors always print.
 */
package com.cydevan.push.fcm

object Log {
    private var isEnabled: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean {
        return isEnabled
    }

    @JvmStatic
    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    fun i(tag: String, msg: String, t: Throwable? = null): Int {
        // Returns 0 when disabled, since no bytes were written.
        if (!isEnabled()) return 0
        return android.util.Log.i(tag, msg, t)
    }

    fun w(tag: String, msg: String, t: Throwable? = null): Int {
        return android.util.Log.w(tag, msg, t)
    }

    fun e(tag: String, msg: String, t: Throwable? = null): Int {
        return android.util.Log.e(tag, msg, t)
    }
}
