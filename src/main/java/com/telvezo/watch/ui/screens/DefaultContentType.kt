/*
 * Supplies a content-type function that returns null for every statement item.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StatementItem

internal fun DefaultContentType() = { _: StatementItem -> null }
