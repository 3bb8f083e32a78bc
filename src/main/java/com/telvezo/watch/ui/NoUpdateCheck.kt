/*
 * A do-nothing callback; invoking it starts no update check or any other work.
 */
package com.telvezo.watch.ui

internal object NoUpdateCheck : () -> Unit {
    override fun invoke() {
    }
}
