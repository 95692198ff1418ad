/*
 * Shows the profile settings screen as a destination and forwards each route it asks for to the
 * NavHostController, except requests for its own route.
 */
package com.bridatec.ai.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bridatec.ai.ui.screens.settings.ProfileSettingsScreen

internal class AppNavigationProfileSettingsDestination(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        ProfileSettingsScreen(
            onNavigate = { route ->
                // Already on this screen, so navigating to it again is skipped
                if (route != Screen.ProfileSettings.route) {
                    // launchSingleTop reuses the top entry when it already holds the requested
                    // route, instead of stacking a duplicate copy.
                    navController.navigate(route) {
                        launchSingleTop = true
                    }
                }
            }
        )
    }
}
