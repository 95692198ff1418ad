/*
 * Draws a floating, pill-shaped bottom bar with two tabs that mark the current screen and request
 * navigation. The caller passes the active route string and a navigation callback. Each tab
 * compares its own route with that string to decide whether it is selected. Selection drives an
 * animated icon and label color and a small underline. Tapping a tab that is not selected hands
 * its route back to the caller, and a selected tab ignores taps. Colors come from the NotLiveTheme
 * palette, and its isDark flag switches the shadow's depth and tint.
 */
package com.bridatec.ai.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bridatec.ai.navigation.Screen
import com.bridatec.ai.ui.theme.NotLiveTheme

/**
 * [FloatingNavBar] is a glassmorphic, pill-shaped floating bottom navigation bar.
 *
 * Features:
 * - Pill-shaped container with a translucent background
 * - Subtle border with gradient stroke
 * - Two tabs: Chats, Settings
 * - Selected tab: cyan icon + label with a centered thin line under the label
 * - Unselected tabs: icons and labels in the secondary text color
 * - Shadow beneath for floating effect
 */
@Composable
fun FloatingNavBar(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The palette's isDark flag chooses a 24 dp shadow tinted with cyanGlow in dark mode, and a 16
    // dp shadow with a dark translucent spot color otherwise.
    val colors = NotLiveTheme.colors

    // The list is rebuilt on every recomposition, and its order sets the left-to-right order of
    // the tabs. Routes come from Screen, so if currentRoute matches neither of them, no tab is
    // selected.
    val items = listOf(
        NavItem(
            route = Screen.ChatList.route,
            title = "Chats",
            icon = Icons.Rounded.ChatBubbleOutline,
        ),
        NavItem(
            route = Screen.Settings.route,
            title = "Settings",
            icon = Icons.Rounded.Settings,
        ),
    )

    // The outer box fills the width and centers the pill, which wraps its content. In the pill's
    // modifier chain, shadow comes before clip so the shadow is not clipped away. The border
    // follows the background so the gradient stroke draws over the fill, and the final padding
    // spaces the tabs inside that border.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Pill-shaped container
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .shadow(
                    elevation = if (colors.isDark) 24.dp else 16.dp,
                    shape = RoundedCornerShape(32.dp),
                    spotColor = if (colors.isDark) colors.cyanGlow.copy(alpha = 0.25f)
                    else Color(0x330F172A),
                )
                .clip(RoundedCornerShape(32.dp))
                .background(colors.floatingNavBackground)
                .border(
                    width = 1.dp,
                    brush = Brush.linearGradient(
                        listOf(
                            colors.glassBorderSubtle,
                            colors.cyanGlow.copy(alpha = 0.3f),
                            colors.violetCore.copy(alpha = 0.2f),
                        )
                    ),
                    shape = RoundedCornerShape(32.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // Selection is an exact string comparison. A null currentRoute, or a route belonging
            // to another screen, leaves both tabs unselected.
            items.forEach { item ->
                val selected = currentRoute == item.route

                // The color springs between cyanGlow and textSecondary whenever the tab's selected
                // state flips, rather than jumping. Its state is tied to this call's position in
                // the loop, which stays stable because the list never changes.
                val iconColor by animateColorAsState(
                    targetValue = if (selected) colors.cyanGlow
                    else colors.textSecondary,
                    animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
                    label = "icon_color",
                )

                // The source is remembered so it survives recomposition. It is paired with
                // indication = null, so tapping a tab shows no ripple or highlight.
                val interactionSource = remember { MutableInteractionSource() }

                // Clickable is placed before the padding, so the padded area also counts as part
                // of the tap target. The underline box keeps its 3 dp top padding and 2.5 dp
                // height even when its width is 0, so labels do not shift vertically when
                // selection changes.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // Taps on the already-selected tab are ignored, so the caller never
                            // receives a request to navigate to the route it is already showing.
                            if (!selected) onNavigate(item.route)
                        }
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                ) {
                    // Icon
                    Icon(
                        imageVector = item.icon,
                        contentDescription = item.title,
                        modifier = Modifier.size(22.dp),
                        tint = iconColor,
                    )
                    // Label
                    Text(
                        text = item.title,
                        modifier = Modifier.padding(top = 2.dp),
                        color = iconColor,
                        fontSize = 11.sp,
                    )
                    // Selected indicator — thin centered line under the label
                    Box(
                        modifier = Modifier
                            .padding(top = 3.dp)
                            .size(
                                width = if (selected) 16.dp else 0.dp,
                                height = 2.5.dp,
                            )
                            .clip(CircleShape)
                            .background(
                                if (selected) colors.cyanGlow else Color.Transparent
                            ),
                    )
                }
            }
        }
    }
}
