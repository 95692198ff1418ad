/*
 * Reads the NotLiveColors currently provided through LocalNotLiveColors; callable only from
 * composable code.
 */
package com.bridatec.ai.ui.theme

import androidx.compose.runtime.Composable

object NotLiveTheme {
    val colors: NotLiveColors
        @Composable
        get() = LocalNotLiveColors.current
}
