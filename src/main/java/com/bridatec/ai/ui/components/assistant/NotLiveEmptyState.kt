/*
 * Draws the assistant's empty-chat screen: a glass header card with the logo, the app name and
 * three feature chips, then a grid of suggestion cards built from studioIntents. Tapping a card
 * passes that entry's prompt string to onSuggestionClick, and the screen does nothing else with
 * the tap. It keeps no state of its own and reads NotLiveTheme.colors as it draws. The isDark flag
 * picks the logo drawable and sets every shadow and glass elevation to zero. TelemetryChip is a
 * private helper that only the header uses.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bridatec.ai.R
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily
import com.bridatec.ai.ui.theme.specularGlass

/**
 * Each entry is drawn by reading its category, title, description, icon and prompt, and only the
 * prompt is sent out on a tap. List order sets grid order: the first two entries fill the top row,
 * left to right, and the four entries here give two full rows.
 */
val studioIntents: List<StudioIntent> = listOf(
    StudioIntent(
        "CREATIVE WRITING", "Drafting & Messages", "Compose polite emails, creative stories, or professional messages effortlessly.",
        Icons.Rounded.AutoAwesome, "Draft a polite and professional message to follow up with a colleague."
    ),
    StudioIntent(
        "BRAINSTORMING", "Ideas & Inspiration", "Discover fresh perspectives, creative names, or fun activities to try.",
        Icons.Rounded.Psychology, "Help me brainstorm 5 unique ideas for a fun weekend trip."
    ),
    StudioIntent(
        "LEARNING & EXPLAIN", "Simple Explanations", "Break down complex topics and science into easy-to-understand concepts.",
        Icons.Rounded.Info, "Explain how solar panels work in simple everyday terms."
    ),
    StudioIntent(
        "LANGUAGES & CHAT", "Everyday Phrases", "Practice speaking, translate phrases, or explore new cultural dialogues.",
        Icons.Rounded.ChatBubbleOutline, "Teach me 5 useful everyday phrases in Hindi with English meanings."
    )
)

/**
 * Renders the static welcome content. The caller decides what a chosen prompt does, for example
 * sending it as the first chat message.
 */
@Composable
fun NotLiveEmptyState(
    onSuggestionClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once and captured by every child below, so all colors on this screen come from the same
    // theme snapshot within a composition.
    val colors = NotLiveTheme.colors

    // The caller's modifier comes first in the chain, and fillMaxWidth and the 16dp side padding
    // are added after it, so they apply inside whatever constraints the caller set.
    Column(
        modifier = modifier
            .fillMaxWidth()
                .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // High-end Glassmorphism Layout
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .specularGlass(
                    shape = RoundedCornerShape(22.dp),
                    backgroundColor = colors.surfaceElevated,
                    borderColor = colors.borderSubtle,
                    specularColor = colors.specularGlow,
                    borderWidth = 1.dp,
                    elevation = if (colors.isDark) 0.dp else 4.dp
                )
                .padding(18.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Centers the logo row and the chip strip inside the 18dp-padded glass card.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Logo & App header
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Because the shadow comes before clip, it draws outside the clipped circle.
                    // It has 6dp of elevation in light mode and 0dp in dark mode, where nothing is
                    // drawn. The border is added after the background, so it sits on top of the
                    // surface fill.
                    Box(
                        modifier = Modifier
                            .size(52.dp)
                            .shadow(elevation = if (colors.isDark) 0.dp else 6.dp, shape = CircleShape, spotColor = colors.brandGreen.copy(alpha = 0.35f))
                            .clip(CircleShape)
                            .background(colors.surface)
                            .border(1.5.dp, colors.brandGreen.copy(alpha = 0.5f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Picks the dark or light logo asset so the transparent logo contrasts
                        // with the surface behind it.
                        val logoId = if (colors.isDark) {
                            R.drawable.app_logo_transparent_dark
                        } else {
                            R.drawable.app_logo_transparent_light
                        }
                        // A 36dp image centered in the 52dp circle leaves an 8dp ring on each
                        // side, and the brand-green border is drawn on that ring.
                        Image(
                            painter = painterResource(id = logoId),
                            contentDescription = "Not-Live Logo",
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                        )
                    }
                    // A fixed gap between the logo circle and the text column keeps the pair
                    // centered as one unit in the Row.
                    Spacer(modifier = Modifier.width(14.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The slight negative letter spacing tightens the 18sp bold title.
                        Text(
                            text = "Not-Live AI",
                            color = colors.textPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = segoeUiFontFamily,
                            letterSpacing = (-0.2).sp
                        )
                        // The subtitle uses brandGreen to match the logo border and the first
                        // chip's dot.
                        Text(
                            text = "Your Intelligent Assistant",
                            color = colors.brandGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = segoeUiFontFamily
                        )
                    }
                }

                // Separates the logo row from the chip strip below it.
                Spacer(modifier = Modifier.height(14.dp))

                     // App Capabilities Chips
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.glassFillSubtle)
                        .border(1.dp, colors.borderSubtle.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only this first dot follows the theme's brand color.
                    TelemetryChip(colors.brandGreen, "Fast & Fluid")
                    // The last two dots use fixed opaque ARGB literals, so they look the same in
                    // light and dark themes.
                    TelemetryChip(Color(0xFF3B82F6), "99+ Languages")
                    TelemetryChip(Color(0xFF8B5CF6), "Private & Secure")
                }
            }
        }

        // Gap between the header card and the suggestion grid.
        Spacer(modifier = Modifier.height(20.dp))

        // The 10dp spacing applies between rows, and each Row below applies the same 10dp between
        // its cards, so the gutters match in both directions.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // chunked(2) splits the list into rows: four intents give two rows of two, five would
            // give 2, 2 and 1. An empty list draws no rows.
            // Suggested queries, two per row
            studioIntents.chunked(2).forEach { rowIntents ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each card takes weight(1f), so two cards in a row split the width equally.
                    // On a 328dp-wide row, each card gets (328 − 10) / 2 = 159dp.
                    rowIntents.forEach { intent ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .specularGlass(
                                    shape = RoundedCornerShape(18.dp),
                                    backgroundColor = colors.surfaceElevated,
                                    borderColor = colors.borderSubtle,
                                    specularColor = colors.specularGlow,
                                    borderWidth = 1.dp,
                                    elevation = if (colors.isDark) 0.dp else 3.dp
                                )
                                .clickable {
                                    // Only the prompt string leaves this screen. Because clickable
                                    // comes before padding in the chain, the 14dp padding is part
                                    // of the tap area, so the whole card responds to touch.
                                    onSuggestionClick(intent.prompt)
                                }
                                .padding(14.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Stacks the card's three parts top-down: the icon and category line,
                            // the title, then the description.
                            Column(
                                horizontalAlignment = Alignment.Start,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // SpaceBetween pins the icon tile to the left edge and the
                                // category label to the right edge, whatever the label's width.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A 32dp rounded tile filled with brandGreen at 12% alpha, so
                                    // it stays a faint tint behind the full-strength icon.
                                    Box(
                                        modifier = Modifier
                                            .size(32.dp)
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(colors.brandGreen.copy(alpha = 0.12f)),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A null contentDescription marks the icon as decorative,
                                        // so screen readers rely on the text beside it.
                                        Icon(
                                            imageVector = intent.icon,
                                            contentDescription = null,
                                            modifier = Modifier.size(17.dp),
                                            tint = colors.brandGreen
                                        )
                                    }
                                    // Small 9sp bold text with wide letter spacing for the
                                    // uppercase category strings.
                                    Text(
                                        text = intent.category,
                                        color = colors.textTertiary,
                                        fontSize = 9.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = segoeUiFontFamily,
                                        letterSpacing = 0.5.sp
                                    )
                                }
                                // Separates the header line from the card title.
                                Spacer(modifier = Modifier.height(10.dp))
                                // The card title uses primary text color at 13.5sp bold.
                                Text(
                                    text = intent.title,
                                    color = colors.textPrimary,
                                    fontSize = 13.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = segoeUiFontFamily
                                )
                                // A tight 3dp gap keeps the description visually attached to its
                                // title.
                                Spacer(modifier = Modifier.height(3.dp))
                                // A fixed 15sp line height keeps multi-line descriptions evenly
                                // spaced, so cards in a row line up when their text wraps
                                // differently.
                                Text(
                                    text = intent.description,
                                    color = colors.textSecondary,
                                    fontSize = 11.5.sp,
                                    fontFamily = segoeUiFontFamily,
                                    lineHeight = 15.sp
                                )
                            }
                        }
                    }
                    // A row with a single card gets an equal-weight empty Spacer beside it, so the
                    // card keeps half the width instead of stretching across the row. With five
                    // intents, chunked gives rows of 2, 2 and 1, and this branch handles the last
                    // row.
                    if (rowIntents.size == 1) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Draws a colored dot followed by a label. It reads the text color from NotLiveTheme.colors
 * itself, so callers only supply the dot color and the text.
 */
@Composable
private fun TelemetryChip(dotColor: Color, text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A 6dp circle clipped before its fill, so the fill shows as a round dot.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        // Fixed 4dp gap between the dot and its label.
        Spacer(modifier = Modifier.width(4.dp))
        // The 10.5sp medium-weight label uses the secondary text color, which keeps the chip strip
        // less prominent than the header title.
        Text(
            text = text,
            color = NotLiveTheme.colors.textSecondary,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = segoeUiFontFamily
        )
    }
}
