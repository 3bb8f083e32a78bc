/*
 * Maps a list index to contentType of the item at that index; an out-of-range index throws.
 */
package com.telvezo.watch.ui.screens

@Suppress("KotlinMissingOrTooManyDocs")
internal class ItemContentTypeSelector(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<*>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    val item: Any? = items[index]
    return contentType(item)
  }
}
