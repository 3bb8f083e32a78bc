/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.telvezo.watch.ui.screens

internal object TodoTaskNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
