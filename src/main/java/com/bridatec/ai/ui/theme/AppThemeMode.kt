/*
 * Enumerates the three theme modes a caller can choose between.
 */
package com.bridatec.ai.ui.theme

enum class AppThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}
