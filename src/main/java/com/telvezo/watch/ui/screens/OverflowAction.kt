package com.telvezo.watch.ui.screens

/**
 * Private to this file. Entry order fixes ordinal values and the order of entries.
 */
private enum class OverflowAction { Transfer, Delegate, Return, Copy, Urge }
