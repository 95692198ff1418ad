/*
 * Renders the assistant screen's top bar as a full-width row, with a brand capsule on the left and
 * a call button plus a model-selector pill on the right. The caller passes the current model id
 * and the click callbacks. The bar keeps no state of its own and only forwards taps to those
 * lambdas. The id is looked up in availableModels to pick a short title and a badge, and when no
 * entry matches, a name is built from the id itself. Colors, shadow depth and the logo drawable
 * all switch on NotLiveTheme.colors.isDark.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.R
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * The call callback defaults to a no-op, so the call button still renders and ripples but does
 * nothing unless a handler is supplied; the modifier parameter is applied only to the outer row.
 */
@Composable
fun NotLiveTopBar(
    currentModel: String,
    onMenuClick: () -> Unit,
    onModelClick: () -> Unit,
    onNewChatClick: () -> Unit,
    onChatListClick: () -> Unit = {},
    onCallClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val colors = NotLiveTheme.colors
    // Takes the first entry whose id equals currentModel exactly; it is null when nothing matches,
    // and that triggers both fallbacks below.
    val modelInfo = availableModels.find { it.id == currentModel }
    // The fallback keeps the text after the last slash and upper-cases its first character, so
    // "vendor/mini-model" becomes "Mini-model". An id with no slash is used whole, and an empty id
    // gives an empty title.
    val displayTitle = modelInfo?.shortName ?: currentModel.substringAfterLast("/").replaceFirstChar { it.uppercase() }
    // Unknown ids show "LIVE" and a matched model's badge wins, so the badge pill is hidden only
    // when a matched model's badge is empty.
    val modelBadge = modelInfo?.badge ?: "LIVE"

    // Modifier order matters here. The background and divider are drawn before statusBarsPadding,
    // so both extend under the status bar and the divider sits at the bottom of the full height.
    // The content padding applies only inside that inset, and SpaceBetween pushes the two groups
    // to opposite edges.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.surface.copy(alpha = 0.95f))
            .drawBehind {
                // 1px bottom divider line
                drawLine(
                    color = colors.borderSubtle,
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1f
                )
            }
            .statusBarsPadding()
            .padding(horizontal = 14.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left: Modern Unified Capsule Brand (Menu Icon + Logo + Static Text)
        Row(
            modifier = Modifier
                .shadow(if (colors.isDark) 0.dp else 2.dp, shape = RoundedCornerShape(20.dp), spotColor = Color(0x140F172A))
                .clip(RoundedCornerShape(20.dp))
                .background(colors.surfaceElevated)
                .border(1.dp, colors.borderSubtle, RoundedCornerShape(20.dp))
                .padding(horizontal = 8.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Hamburger Menu button
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onMenuClick),
                contentAlignment = Alignment.Center
            ) {
                // The glyph sits in a 32dp clipped circle, so the click ripple is round and the
                // touch area is larger than the 20dp icon.
                Icon(
                    imageVector = Icons.Rounded.Menu,
                    contentDescription = "Open Navigation",
                    modifier = Modifier.size(20.dp),
                    tint = colors.textPrimary
                )
            }

            // The 6dp gaps separate the menu button, logo and title, while the capsule's own
            // padding handles its outer edges.
            Spacer(modifier = Modifier.width(6.dp))
            
            // Dynamic Branding Logo
            Image(
                painter = painterResource(
                    id = if (colors.isDark) R.drawable.app_logo_transparent_dark else R.drawable.app_logo_transparent_light
                ),
                contentDescription = "Not-Live Logo",
                modifier = Modifier.size(24.dp)
            )
            
            Spacer(modifier = Modifier.width(6.dp))
            
            // Static Title
            Text(
                text = "NOT-LIVE",
                color = colors.textPrimary,
                fontSize = 13.sp,
                fontFamily = segoeUiFontFamily,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp
            )
            
            // This trailing 4dp adds to the capsule's 8dp horizontal padding, giving the title end
            // slightly more room than the menu-button end.
            Spacer(modifier = Modifier.width(4.dp))
        }

        // Right: call button + model pill ([•] + [Title] + [Badge] + [Icon])
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Call button
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .shadow(if (colors.isDark) 0.dp else 2.dp, shape = CircleShape, spotColor = Color(0x140F172A))
                    .clip(CircleShape)
                    .background(colors.surfaceElevated)
                    .border(1.dp, colors.brandGreen.copy(alpha = 0.4f), CircleShape)
                    .clickable(onClick = onCallClick),
                contentAlignment = Alignment.Center
            ) {
                // The green tint and the green border at 40% alpha mark this as the call action.
                // In dark theme the shadow is 0dp, so the border alone outlines the circle.
                Icon(
                    imageVector = Icons.Rounded.Call,
                    contentDescription = "Start AI Call",
                    modifier = Modifier.size(18.dp),
                    tint = colors.brandGreen
                )
            }

            // Shadow comes before clip so it is not cut off by the rounded shape. Clickable comes
            // before padding, so the whole pill, padding included, is the touch target for
            // onModelClick.
            Row(
                modifier = Modifier
                    .shadow(if (colors.isDark) 0.dp else 2.dp, shape = RoundedCornerShape(20.dp), spotColor = Color(0x140F172A))
                    .clip(RoundedCornerShape(20.dp))
                    .background(colors.surfaceElevated)
                    .border(1.dp, colors.borderSubtle, RoundedCornerShape(20.dp))
                    .clickable(onClick = onModelClick)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Connectivity dot
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(colors.brandGreen)
                )
                
                // This gap keeps the status dot from touching the title text.
                Spacer(modifier = Modifier.width(6.dp))
                
                // maxLines = 1 keeps long fallback titles from wrapping and making the bar taller.
                Text(
                    text = displayTitle,
                    color = colors.textPrimary,
                    fontSize = 12.5.sp,
                    fontFamily = segoeUiFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
                
                // The spacer sits inside the condition, so no stray gap remains when the badge is
                // hidden.
                if (modelBadge.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.brandGreen.copy(alpha = 0.15f))
                            .padding(horizontal = 5.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The badge reuses the brand green, with full strength for the text and a
                        // 15% alpha tint behind it.
                        Text(
                            text = modelBadge,
                            color = colors.brandGreen,
                            fontSize = 8.5.sp,
                            fontFamily = segoeUiFontFamily,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    }
                }
                
                // This spacer is always present, so the chevron keeps its spacing whether or not a
                // badge is shown.
                Spacer(modifier = Modifier.width(4.dp))
                
                // The chevron uses the secondary text color and, like every child of the pill,
                // routes taps through the pill's onModelClick.
                Icon(
                    imageVector = Icons.Rounded.KeyboardArrowDown,
                    contentDescription = "Select Model",
                    modifier = Modifier.size(16.dp),
                    tint = colors.textSecondary
                )
            }
        }

    }
}
