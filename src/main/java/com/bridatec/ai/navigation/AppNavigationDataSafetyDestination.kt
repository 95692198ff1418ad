/*
 * Shows the data safety screen as a destination with two exits: back pops the top entry, and a
 * finished account deletion opens the login route with the stack emptied.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.settings.DataSafetyScreen

internal class AppNavigationDataSafetyDestination(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        DataSafetyScreen(
            onNavigateBack = {
                navController.popBackStack()
            },
            onAccountDeleted = {
                navController.navigate(Screen.Login.route) {
                    // Popping up to 0 inclusively removes every existing entry, so pressing back
                    // from login cannot reach earlier screens.
                    popUpTo(0) {
                        inclusive = true
                    }
                }
            }
        )
    }
}
