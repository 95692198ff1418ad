/*
 * Holds one navigation destination: its route string, shown title and icon.
 */
package com.bridatec.ai.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavItem(val route: String, val title: String, val icon: ImageVector)
