/*
 * Function object mapping an exposure item to its id as a key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.ExposureItem

object ExposureIdSelector: (ExposureItem) -> Any? {
    override fun invoke(it: ExposureItem): Any? {
        return it.id
    }
}
