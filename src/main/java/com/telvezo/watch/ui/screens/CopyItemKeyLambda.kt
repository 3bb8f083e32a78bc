package com.telvezo.watch.ui.screens

internal class CopyItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items, before key runs.
     */
    override fun invoke(index: Int) = key(items[index])
}
