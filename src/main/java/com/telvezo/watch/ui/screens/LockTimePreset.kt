package com.telvezo.watch.ui.screens

/**
 * Entry order fixes each preset's ordinal and iteration order.
 */
enum class LockTimePreset { ALL, TODAY, YESTERDAY, WEEK, MONTH }
