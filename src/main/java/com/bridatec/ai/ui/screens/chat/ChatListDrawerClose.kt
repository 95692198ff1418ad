/*
 * Suspends until the given drawer has animated to its closed state.
 */
package com.bridatec.ai.ui.screens.chat

import androidx.compose.material3.DrawerState

internal suspend fun chatListDrawerClose(drawerState: DrawerState) {
    drawerState.close()
}
