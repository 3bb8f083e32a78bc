/*
 * Stateless singleton to pass where a () -> Unit callback must do nothing.
 */
package com.telvezo.watch.ui.customer

/** 空实现 */
internal object CustomerNavHostNoOp : () -> Unit {
    override fun invoke() {}
}
