/*
 * Draws the chat input bar: a scrollable row of prompt chips, an optional thumbnail of an attached
 * image, and a rounded pill that holds two attach buttons, the text field and one action button.
 * The bar keeps no state of its own. The caller owns inputText, attachedBitmap and isStreaming,
 * and every edit, prompt prefill or tap goes back out through a callback. Two derived values pick
 * what is drawn. hasContent chooses between the send and voice buttons. isStreaming overrides both
 * with a stop button. The pill casts a shadow only in the light theme.
 */
package com.bridatec.ai.ui.components.assistant

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Terminal
import androidx.compose.material.icons.rounded.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * The text field shows only what the caller passes back as inputText, so the caller must store the
 * value it gets from onInputTextChange or typing will seem to do nothing. If onAttachDocClick is
 * not supplied it defaults to onAttachClick, and the image and document buttons then run the same
 * callback.
 */
@Composable
fun NotLiveInputBar(
    inputText: String,
    onInputTextChange: (String) -> Unit,
    onSendClick: () -> Unit,
    onAttachClick: () -> Unit,
    onVoiceClick: () -> Unit,
    isStreaming: Boolean = false,
    onStopClick: () -> Unit = {},
    attachedBitmap: Bitmap? = null,
    onRemoveImage: () -> Unit = {},
    modifier: Modifier = Modifier,
    placeholder: String = "Ask Not-Live AI anything...",
    onAttachDocClick: () -> Unit = onAttachClick
) {
    // Colors come from the app theme on each recomposition, and colors.isDark decides further down
    // whether the input pill gets a shadow.
    val colors = NotLiveTheme.colors
    // Every button here except the prompt chips plays a haptic before running its callback.
    val haptic = LocalHapticFeedback.current

    // Content counts as present when there is non-blank text or an attached image
    val hasContent = inputText.isNotBlank() || attachedBitmap != null

    // The inset paddings come before the fixed 14/6 dp padding, so the bar is first lifted above
    // the navigation bar and the keyboard and the fixed spacing then applies inside that area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Prompt action chips row, horizontally scrollable
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This chip calls onAttachClick directly, with no haptic, so it opens the same picker
            // as the image button in the pill.
            CapabilityChip(
                icon = Icons.Rounded.AddPhotoAlternate,
                label = "Analyze Vision",
                onClick = onAttachClick
            )
            // The chip replaces the whole input with a fixed prompt rather than appending to it,
            // so any text already typed is lost. Because the prefill goes straight to
            // onInputTextChange, the one-character capitalizing step in onValueChange does not
            // touch it.
            CapabilityChip(
                icon = Icons.Rounded.Terminal,
                label = "Code Review",
                onClick = { onInputTextChange("Review and optimize this code architecture:\n") }
            )
            // The prompt ends in a space so the user can keep typing the subject straight after
            // it, and the System Spec prompt below ends the same way.
            CapabilityChip(
                icon = Icons.Rounded.Psychology,
                label = "Deep Reason",
                onClick = { onInputTextChange("Provide a deep step-by-step rigorous logical breakdown for: ") }
            )
            // Like the other chips, this overwrites the current input, and the send button appears
            // once the caller stores the new non-blank text.
            CapabilityChip(
                icon = Icons.Rounded.ViewInAr,
                label = "System Spec",
                onClick = { onInputTextChange("Draft a comprehensive production software specification for: ") }
            )
        }

        // Bitmap Previewer row - compact
        if (attachedBitmap != null) {
            // The 68 dp box is 4 dp larger than the 64 dp image at its top-left corner. The 22 dp
            // close button sits at the box's top-right, from 46 to 68 dp, so it overlaps the
            // image's corner by 18 dp and sticks out 4 dp past it.
            Box(
                modifier = Modifier
                    .padding(start = 6.dp, bottom = 6.dp)
                    .size(68.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The attached Bitmap is converted on every recomposition of this block, and the
                // outline is drawn with the same 14 dp corner radius as the clip so the border
                // follows the rounded edge.
                Image(
                    bitmap = attachedBitmap.asImageBitmap(),
                    contentDescription = "Attached thumbnail",
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .border(1.dp, colors.borderSubtle, RoundedCornerShape(14.dp))
                )
                // Tiny close button
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.TopEnd)
                        .clip(CircleShape)
                        .background(Color(0xCC000000))
                        .clickable {
                            // The haptic plays before onRemoveImage. Once the caller clears
                            // attachedBitmap, this whole preview row leaves the composition and
                            // the placeholder goes back to the default text.
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            onRemoveImage()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is white on the translucent black circle, so the close button stays
                    // visible over both light and dark images.
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "Remove image",
                        modifier = Modifier.size(13.dp),
                        tint = Color.White
                    )
                }
            }
        }

        // Terminal input box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = if (colors.isDark) 0.dp else 6.dp,
                    shape = RoundedCornerShape(22.dp),
                    ambientColor = Color(0x0F0F172A),
                    spotColor = Color(0x1F0F172A)
                )
                .clip(RoundedCornerShape(22.dp))
                .background(colors.inputPillBackground)
                .border(1.dp, colors.borderSubtle, RoundedCornerShape(22.dp))
                .padding(horizontal = 10.dp, vertical = 7.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The fixed items in this row take 126 dp: two 34 dp attach buttons, spacers of 6, 8
            // and 8 dp, and the 36 dp action button. The weighted text box gets whatever width is
            // left.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Tiny Attach Buttons helper grouping (Photo & Doc)
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(colors.glassFillSubtle)
                        .border(1.dp, colors.borderSubtle.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                        .clickable {
                            // Same tap pattern as the other pill buttons: a light haptic, then the
                            // caller's callback.
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            // This opens the same path as the Analyze Vision chip.
                            onAttachClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Image,
                        contentDescription = "Attach Image",
                        modifier = Modifier.size(18.dp),
                        tint = colors.textPrimary
                    )
                }
                // The 6 dp gap keeps the two attach buttons apart as a pair, while the wider 8 dp
                // gap after them sets off the text field.
                Spacer(Modifier.width(6.dp))
                // The document button runs onAttachDocClick, which is onAttachClick unless the
                // caller gave a separate handler.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(colors.glassFillSubtle)
                        .border(1.dp, colors.borderSubtle.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                        .clickable {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            onAttachDocClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Description,
                        contentDescription = "Attach Document",
                        modifier = Modifier.size(18.dp),
                        tint = colors.textPrimary
                    )
                }

                // Together with the 8 dp spacer after the field, this gap is part of the 126 dp of
                // fixed width that the weighted box does not get.
                Spacer(Modifier.width(8.dp))

                // Text field box filling the remaining width
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The check is for empty, not blank. Whitespace-only input hides the
                    // placeholder, but hasContent stays false, so the voice button still shows.
                    if (inputText.isEmpty()) {
                        // Box stacks its children in order, so the placeholder is drawn under the
                        // BasicTextField and shows through while the field is empty. With an image
                        // attached, the default placeholder is replaced by an image-specific hint.
                        Text(
                            text = if (attachedBitmap != null) "Ask about this image..." else placeholder,
                            color = colors.textTertiary,
                            fontSize = 14.sp,
                            fontFamily = segoeUiFontFamily
                        )
                    }
                    // The keyboard's Send action calls onSendClick whatever hasContent is. Empty or
                    // whitespace-only input can reach the send callback this way, even though the
                    // send button would not be visible.
                    BasicTextField(
                        value = inputText,
                        onValueChange = { newText ->
                            // Auto-capitalize first letter typed
                            val formattedText = if (newText.length == 1 && newText.isNotEmpty()) {
                                // Capitalizing only happens when the new value is exactly one
                                // character. Typing "h" into an empty field sends "H", and
                                // deleting "ab" down to "a" sends "A". A pasted "hello" has length
                                // 5, so it passes through unchanged.
                                newText.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                            } else {
                                // Longer values are left as the field produced them, and the
                                // keyboard's sentence capitalization handles the rest. The field
                                // grows to 5 lines at most before it scrolls.
                                newText
                            }
                            onInputTextChange(formattedText)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            color = colors.textPrimary,
                            fontSize = 14.5.sp,
                            fontFamily = segoeUiFontFamily
                        ),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Send
                        ),
                        keyboardActions = KeyboardActions(
                            onSend = { onSendClick() }
                        ),
                        maxLines = 5,
                        cursorBrush = SolidColor(colors.brandGreen)
                    )
                }

                // This spacer separates the text from the action button, which keeps the same 36
                // dp square footprint whichever of its three states is showing.
                Spacer(Modifier.width(8.dp))

                // Dynamic action button (STOP / VOICE / SEND)
                // Target state is one of "STOP", "SEND", "VOICE"
                val targetState = if (isStreaming) "STOP" else if (hasContent) "SEND" else "VOICE"

                // Priority is STOP, then SEND, then VOICE. While streaming, the stop button shows
                // even if text or an image is present. The animation only runs when the string key
                // changes. Fade (140 ms) and scale from 0.85 run together in each direction.
                AnimatedContent(
                    targetState = targetState,
                    transitionSpec = {
                        (fadeIn(tween(140)) + scaleIn(initialScale = 0.85f)).togetherWith(
                            fadeOut(tween(140)) + scaleOut(targetScale = 0.85f)
                        )
                    },
                    label = "ConsoleActionButton"
                ) { state ->
                    when (state) {
                        "STOP" -> {
                            // The stop button uses fixed red colors instead of theme colors, so it
                            // looks the same in both themes.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .shadow(
                                        elevation = 2.dp,
                                        shape = RoundedCornerShape(10.dp),
                                        spotColor = Color(0x33EF4444)
                                    )
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(Color(0xFFEF4444))
                                    .clickable {
                                        // The stop button uses the stronger long-press haptic,
                                        // which sets it apart from the lighter feedback on the
                                        // other buttons.
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        onStopClick()
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.Stop,
                                    contentDescription = "Stop",
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White
                                )
                            }
                        }
                        "SEND" -> {
                            // The send button's gradient runs from the theme's brand green to a
                            // fixed darker green, and its shadow is tinted with the brand green at
                            // half alpha.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .shadow(
                                        elevation = 4.dp,
                                        shape = RoundedCornerShape(10.dp),
                                        spotColor = colors.brandGreen.copy(alpha = 0.5f)
                                    )
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(
                                        Brush.linearGradient(
                                            listOf(colors.brandGreen, Color(0xFF0D8F6F))
                                        )
                                    )
                                    .clickable {
                                        // This button only exists while not streaming and
                                        // hasContent is true, so a tap here always has non-blank
                                        // text or an image behind it.
                                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        onSendClick()
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.ArrowUpward,
                                    contentDescription = "Execute Query",
                                    modifier = Modifier.size(19.dp),
                                    tint = Color.White
                                )
                            }
                        }
                        else -> {
                            // The else branch covers "VOICE" and any other string. Its lighter
                            // look, a subtle fill with a 40% brand-green outline, marks it as a
                            // secondary action next to the send button.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(colors.glassFillSubtle)
                                    .border(1.dp, colors.brandGreen.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                                    .clickable {
                                        // The tap plays a light haptic and then calls
                                        // onVoiceClick. This button only shows when the input is
                                        // blank with no image and nothing is streaming.
                                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        onVoiceClick()
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is tinted brand green instead of white because this
                                // button has no solid colored background.
                                Icon(
                                    imageVector = Icons.Rounded.Call,
                                    contentDescription = "AI Voice Call",
                                    modifier = Modifier.size(19.dp),
                                    tint = colors.brandGreen
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A small rounded chip that runs onClick when tapped. It plays no haptic, and its icon has no
 * content description, so the label text alone describes the chip.
 */
@Composable
private fun CapabilityChip(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    // Colors are read from the theme here as well, so the chips follow the same light or dark
    // palette as the input bar.
    val colors = NotLiveTheme.colors
    // Order matters in this modifier chain. The clip comes first so the background, border and
    // press ripple keep to the 14 dp rounded shape. The padding comes after clickable, so the
    // padded area is part of the tap target.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceElevated.copy(alpha = 0.8f))
            .border(1.dp, colors.borderSubtle.copy(alpha = 0.6f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 14 dp icon is tinted brand green so it stands out against the secondary-colored
        // label next to it.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = colors.brandGreen
        )
        // The 5 dp spacer is the only gap between icon and label, since the Row uses
        // Arrangement.Start with no spacing of its own.
        Spacer(Modifier.width(5.dp))
        // The label is the chip's only text, at 11 sp medium weight, and it is all a screen reader
        // gets for the chip.
        Text(
            text = label,
            color = colors.textSecondary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = segoeUiFontFamily
        )
    }
}
