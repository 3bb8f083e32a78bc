package com.telvezo.watch.ui.screens

/** items() 的默认 contentType：始终为 null */
private val defaultContentType: (Any?) -> Any? = { null }
