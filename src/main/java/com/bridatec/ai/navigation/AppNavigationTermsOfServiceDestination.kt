/*
 * Shows the terms of service screen as a navigation destination, turning its back action into a
 * pop of the top entry from the NavHostController passed in at construction.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.settings.TermsOfServiceScreen

internal class AppNavigationTermsOfServiceDestination(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // Back removes only the current entry, leaving earlier screens in place.
        TermsOfServiceScreen(
            onNavigateBack = {
                navController.popBackStack()
            }
        )
    }
}
