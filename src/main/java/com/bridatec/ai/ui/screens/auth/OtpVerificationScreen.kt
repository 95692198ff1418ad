/*
 * Shows a six-digit one-time-code entry screen for the given destination. A 1dp text field
 * collects the digits, and a row of six boxes mirrors them. Verification runs in a coroutine,
 * either when the sixth digit is typed or when the button is pressed; callbacks passed to
 * verifyOtpCode set the isVerifying and isVerified flags that drive the button and the success
 * row. A 60-second countdown runs as a LaunchedEffect keyed on secondsLeft. When it reaches zero,
 * a resend link restarts the countdown, clears the input and launches resendOtpCode.
 */
package com.bridatec.ai.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.components.AnimatedAuthBackground
import com.bridatec.ai.ui.components.GlassButton
import com.bridatec.ai.ui.components.GlassCard
import com.bridatec.ai.ui.theme.NotLiveTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * destination appears in the subtitle and is passed to both verifyOtpCode and resendOtpCode.
 * onVerificationSuccess is handed to verifyOtpCode rather than called here, and onNavigateBack is
 * wired straight to the back button.
 */
@Composable
fun OtpVerificationScreen(
    destination: String,
    onVerificationSuccess: () -> Unit,
    onNavigateBack: () -> Unit
) {
    val colors = NotLiveTheme.colors
    val context = LocalContext.current
    // Both the verification and resend coroutines run in this composition-bound scope, so they are
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Holds only digits, with a length from 0 to 6; the onValueChange filter below enforces this,
    // and the resend link clears it.
    var otpCode by remember { mutableStateOf("") }
    // Seconds until resend is offered; counts down from 60 to 0 and never goes below 0.
    var secondsLeft by remember { mutableIntStateOf(60) }
    // Set only through the setIsVerifying callback given to verifyOtpCode; while true, verifyCode
    // ignores new requests and the button is disabled.
    var isVerifying by remember { mutableStateOf(false) }
    // Once set to true through its callback, the Verify button is replaced by the confirmation
    // row.
    var isVerified by remember { mutableStateOf(false) }

    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once on first composition and moves focus to the hidden field so
    // digits can be typed without tapping.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Countdown timer for resending code; restarts whenever secondsLeft is reset
    LaunchedEffect(secondsLeft) {
        // Each run waits one second and then decrements, which changes the key and relaunches the
        // effect: 60 becomes 59, then 58, and so on down to 0, where nothing changes and the loop
        // stops. Setting the value back to 60 starts it again.
        if (secondsLeft > 0) {
            delay(1000)
            secondsLeft -= 1
        }
    }

    // Shared entry point for auto-submit and the button. It returns early unless exactly six
    // characters are present and no verification is in progress, then launches verifyOtpCode with
    // setters that write this screen's state.
    fun verifyCode(code: String) {
        if (isVerifying || code.length != 6) return
        scope.launch {
            verifyOtpCode(
                destination = destination,
                code = code,
                context = context,
                setIsVerifying = { isVerifying = it },
                onVerificationSuccess = onVerificationSuccess,
                setIsVerified = { isVerified = it }
            )
        }
    }

    // The animated background is drawn first so the padded content box sits on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedAuthBackground()

        // System-bar insets are applied before the 24dp/12dp padding, so the back button and
        // content stay clear of the status and navigation bars.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 12.dp)
        ) {
            // Navigation back button
            IconButton(
                onClick = onNavigateBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(top = 8.dp)
            ) {
                // The "Back" description gives the icon-only button an accessible label.
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", tint = colors.textPrimary)
            }

            // The 70dp top padding keeps the column below the back button anchored at TopStart.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 70.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Header icon
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(colors.cyanGlow.copy(alpha = 0.12f))
                        .border(1.dp, colors.glassBorderLuminous, RoundedCornerShape(22.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Decorative icon, so it has no content description.
                    Icon(
                        imageVector = Icons.Rounded.Sms,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = colors.cyanGlow
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "Verification Code",
                    color = colors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                // The destination goes on its own line under the fixed sentence.
                Text(
                    text = "We sent a 6-digit confirmation code to\n$destination",
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )

                Spacer(modifier = Modifier.height(32.dp))

                GlassCard(modifier = Modifier.fillMaxWidth()) {
                    // The hidden field is only 1dp wide, so the digit row below is what the user
                    // sees. Tapping that row gives focus back to the field.
                    Column(
                        modifier = Modifier.padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Invisible text input to capture digits, driving custom 6-digit display row
                        BasicTextField(
                            value = otpCode,
                            onValueChange = { newVal ->
                                if (newVal.length <= 6 && newVal.all { it.isDigit() }) {
                                    // An edit is accepted only if the whole new value is at most
                                    // six digits; otherwise it is dropped and the old value stays.
                                    // For example, pasting "12a4" or a seven-digit string leaves
                                    // otpCode unchanged.
                                    otpCode = newVal
                                    if (newVal.length == 6) {
                                        // Reaching six digits submits right away; verifyCode's own
                                        // guard stops a second run while one is in progress.
                                        verifyCode(newVal)
                                    }
                                }
                            },
                            modifier = Modifier
                                .focusRequester(focusRequester)
                                .size(1.dp),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.NumberPassword
                            ),
                            cursorBrush = SolidColor(colors.cyanGlow)
                        )

                        // 6-digit code boxes
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { focusRequester.requestFocus() },
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each box shows the character at its index, or nothing. The
                            // highlighted box is the next insertion point. With "123", box 3 gets
                            // the cyan 1.5dp border; with all six digits, no index equals 6, so no
                            // box is highlighted.
                            repeat(6) { index ->
                                val charText = otpCode.getOrNull(index)?.toString() ?: ""
                                val isFocused = otpCode.length == index

                                // The fill alpha depends on the theme: 0.7 in dark mode and 0.9 in
                                // light mode.
                                Box(
                                    modifier = Modifier
                                        .size(46.dp, 56.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(
                                            if (colors.isDark) colors.surfaceElevated.copy(alpha = 0.7f)
                                            else colors.surfaceElevated.copy(alpha = 0.9f)
                                        )
                                        .border(
                                            width = if (isFocused) 1.5.dp else 1.dp,
                                            color = if (isFocused) colors.cyanGlow else colors.glassBorderSubtle,
                                            shape = RoundedCornerShape(12.dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = charText,
                                        color = colors.textPrimary,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(24.dp))

                        // The success row replaces the button, so no further manual submits are
                        // possible after a confirmed verification.
                        if (isVerified) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    imageVector = Icons.Rounded.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = colors.emeraldSuccess
                                )
                                Spacer(modifier = Modifier.size(8.dp))
                                Text(
                                    text = "Identity Confirmed!",
                                    color = colors.emeraldSuccess,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        } else {
                            // Enabled only with a full code and no request in progress; isLoading
                            // follows the same flag so the button shows progress during
                            // verification.
                            GlassButton(
                                text = "Verify Code",
                                isLoading = isVerifying,
                                enabled = otpCode.length == 6 && !isVerifying,
                                onClick = { verifyCode(otpCode) }
                            )
                        }

                        Spacer(modifier = Modifier.height(18.dp))

                        // Seconds are zero-padded below ten, so 9 shows as "00:09" and 45 as
                        // "00:45".
                        if (secondsLeft > 0) {
                            Text(
                                text = "Resend code in 00:${if (secondsLeft < 10) "0$secondsLeft" else secondsLeft}",
                                color = colors.textTertiary,
                                fontSize = 13.sp
                            )
                        } else {
                            // The resend link replaces the countdown text only once secondsLeft
                            // reaches 0.
                            Text(
                                text = "Resend Verification Code",
                                color = colors.cyanGlow,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.clickable {
                                    // Changing secondsLeft from 0 to 60 changes the effect key,
                                    // which restarts the countdown. This happens before
                                    // resendOtpCode is launched, so the timer restarts whatever
                                    // that call does.
                                    secondsLeft = 60
                                    // Clearing the code empties all six boxes and moves the
                                    // highlight back to the first one.
                                    otpCode = ""
                                    // Request a new code
                                    scope.launch {
                                        resendOtpCode(destination, context)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
