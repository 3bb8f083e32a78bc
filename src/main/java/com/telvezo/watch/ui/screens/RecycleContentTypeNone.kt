/*
 * Gives every recycle item a null content type, whatever the item.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.RecycleItem

internal object RecycleContentTypeNone : (RecycleItem) -> Nothing? {
    override fun invoke(item: RecycleItem): Nothing? {
        return null
    }

}
