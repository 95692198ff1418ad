/*
 * A suspending function object that closes the given drawer and does nothing with the
 * CoroutineScope it is passed.
 */
package com.bridatec.ai.ui.screens.chat

class CloseDrawerEffect(
    private val drawerState: androidx.compose.material3.DrawerState,
) : suspend (kotlinx.coroutines.CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        drawerState.close()
    }
}
