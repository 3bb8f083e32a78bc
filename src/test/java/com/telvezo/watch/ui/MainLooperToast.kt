package com.telvezo.watch.ui

import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Under the Compose test rule, effects run on an unconfined test dispatcher, so a coroutine goes on
 * in the network thread after a call where on a device it is back on the main thread; a Toast made
 * there finds no Looper. This Toast takes the main Looper then, and is recorded as ShadowToast does.
 */
@Implements(Toast::class)
class MainLooperToast : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}
