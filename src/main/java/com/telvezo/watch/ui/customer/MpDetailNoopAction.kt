/*
 * Empty click action: invoking it has no effect.
 */
package com.telvezo.watch.ui.customer

private object MpDetailNoopAction : Function0<Unit> {
    override fun invoke() {
    }
}
