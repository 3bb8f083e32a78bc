package com.telvezo.watch.ui.screens

/** 列表默认的 `contentType`：任意元素都返回 null。 */
internal object NullContentType : (Any?) -> Nothing? {
  /**
   * Null puts every row in a single content type, so any composed slot can be reused for any row.
   * Every item gets a null content type, so all rows share one type.
   */
  override operator fun invoke(item: Any?): Nothing? = null
}
