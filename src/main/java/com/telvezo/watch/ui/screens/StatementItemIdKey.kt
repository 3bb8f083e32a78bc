/*
 * Supplies a key function that uses each statement item's id.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StatementItem

internal fun StatementItemIdKey() = { item: StatementItem -> item.id }
