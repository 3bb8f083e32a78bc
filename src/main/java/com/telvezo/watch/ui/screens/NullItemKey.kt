package com.telvezo.watch.ui.screens

// Default content type for lazy list items: none.
@Suppress("KotlinMissingOrTooManyDocs")
internal object NullItemKey : Function1<Any?, Nothing?> {
  /**
   * Returns null for every item.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
