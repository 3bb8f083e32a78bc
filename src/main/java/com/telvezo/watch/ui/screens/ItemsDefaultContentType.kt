/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.telvezo.watch.ui.screens

private val ItemsDefaultContentType: (Any?) -> Nothing? = { null }
