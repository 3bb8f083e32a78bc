package com.telvezo.watch.ui.screens

/**
 * Entry order fixes ordinal values and the order of entries.
 */
internal enum class OverflowAction { Transfer, Delegate, Return, Copy, Urge }
