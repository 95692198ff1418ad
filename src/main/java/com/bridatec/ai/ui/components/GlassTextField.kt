/*
 * Themes a Material3 OutlinedTextField with the app's colours and a fixed 16 dp rounded shape;
 * value and onValueChange come from the caller, so the field keeps no text state of its own.
 */
package com.bridatec.ai.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.theme.NotLiveTheme

/**
 * Single-line text field on a frosted glass fill, in the style of GlassCard and GlassButton: the
 * border brightens to the brand tint while focused. An empty [label] or [placeholder] is not shown.
 */
@Composable
fun GlassTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    placeholder: String = "",
    leadingIcon: ImageVector? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    readOnly: Boolean = false,
) {
    val colors = NotLiveTheme.colors
    // fillMaxWidth is chained after the caller's modifier, so a width the caller sets comes first
    // and still limits the field. Passing null for an empty label or placeholder leaves that slot
    // out entirely. The leading icon has no content description. Focus switches the container from
    // glassFillSubtle to glassFillMedium, the border to glassBorderLuminous and the label to
    // cyanGlow.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = if (label.isNotEmpty()) ({ Text(label, fontSize = 13.sp) }) else null,
        placeholder = if (placeholder.isNotEmpty()) ({ Text(placeholder, color = colors.textTertiary) }) else null,
        leadingIcon = leadingIcon?.let { icon ->
            { Icon(icon, contentDescription = null, tint = colors.textTertiary, modifier = Modifier.size(18.dp)) }
        },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        readOnly = readOnly,
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colors.textPrimary,
            unfocusedTextColor = colors.textPrimary,
            focusedContainerColor = colors.glassFillMedium,
            unfocusedContainerColor = colors.glassFillSubtle,
            focusedBorderColor = colors.glassBorderLuminous,
            unfocusedBorderColor = colors.glassBorderSubtle,
            focusedLabelColor = colors.cyanGlow,
            unfocusedLabelColor = colors.textSecondary,
            cursorColor = colors.cyanGlow,
        ),
    )
}
