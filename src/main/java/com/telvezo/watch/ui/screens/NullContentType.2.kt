package com.telvezo.watch.ui.screens

object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets a null content type, so all rows share one type.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
