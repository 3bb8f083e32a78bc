/*
 * A do-nothing callback; invoking it changes no state and performs no logout.
 */
package com.telvezo.watch.ui

internal object NoLogout : () -> Unit {
    override fun invoke() {
    }
}
