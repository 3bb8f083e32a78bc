/*
 * Ignores its argument and always returns null, whatever item it is given.
 */
package com.telvezo.watch.ui.screens

private object DefaultItemKey : Function1<Any, Nothing?> {

    override fun invoke(it: Any): Nothing? {
        return null
    }
}
