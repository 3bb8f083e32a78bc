package com.telvezo.watch.ui.screens

/**
 * Private to this file. Entry order fixes each preset's ordinal and iteration order.
 */
private enum class LockTimePreset { ALL, TODAY, YESTERDAY, WEEK, MONTH }
