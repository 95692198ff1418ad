package com.bridatec.ai.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State readers and writers for the profile fields, a helper that starts the
// full-name update, and the section title composable.
private fun currentUserProfile(userProfile: State<UserProfile>): UserProfile = userProfile.value

internal fun readFullName(fullName: MutableState<String>): String = fullName.value

private fun writeFullName(
    fullName: MutableState<String>,
    value: String,
) {
    // Writing a Compose state notifies every composable that read it, so those parts of the screen
    // redraw with the new value.
    fullName.value = value
}

private fun readEmail(email: MutableState<String>): String = email.value

private fun writeEmail(
    email: MutableState<String>,
    value: String,
) {
    email.value = value
}

private fun readPhone(phone: MutableState<String>): String = phone.value

private fun writePhone(
    phone: MutableState<String>,
    value: String,
) {
    phone.value = value
}

private fun readDob(dob: MutableState<String>): String = dob.value

private fun writeDob(
    dob: MutableState<String>,
    value: String,
) {
    dob.value = value
}

private fun readGender(gender: MutableState<String>): String = gender.value

private fun writeGender(
    gender: MutableState<String>,
    value: String,
) {
    gender.value = value
}

private fun readCountry(country: MutableState<String>): String = country.value

private fun writeCountry(
    country: MutableState<String>,
    value: String,
) {
    country.value = value
}

private fun readMfaActive(isMfaActive: MutableState<Boolean>): Boolean = isMfaActive.value

private fun writeMfaActive(
    isMfaActive: MutableState<Boolean>,
    value: Boolean,
) {
    isMfaActive.value = value
}

private fun readBiometricsActive(isBiometricsActive: MutableState<Boolean>): Boolean = isBiometricsActive.value

private fun writeBiometricsActive(
    isBiometricsActive: MutableState<Boolean>,
    value: Boolean,
) {
    isBiometricsActive.value = value
}

private fun readShowDeleteAccountDialog(showDeleteAccountDialog: MutableState<Boolean>): Boolean = showDeleteAccountDialog.value

private fun writeShowDeleteAccountDialog(
    showDeleteAccountDialog: MutableState<Boolean>,
    value: Boolean,
) {
    showDeleteAccountDialog.value = value
}

internal fun saveProfile(
    coroutineScope: CoroutineScope,
    context: Context,
    fullName: String,
    email: String,
    phone: String,
) {
    // This returns at once without waiting, and the update stops if the scope is cancelled.
    coroutineScope.launch { updateFullName(context, fullName, email, phone) }
}

private suspend fun updateFullName(context: Context, fullName: String, email: String, phone: String) {
    AuthManager.updateProfile(fullName, email = email, phone = phone)
        .onSuccess { Toast.makeText(context, "Profile updated", Toast.LENGTH_SHORT).show() }
        .onFailure { Toast.makeText(context, it.message ?: "Profile update failed", Toast.LENGTH_SHORT).show() }
}

@Composable
internal fun SectionTitle(
    title: String,
    color: Color,
) {
    // Kotlin's uppercase() ignores the device locale, so the title converts the same way on every
    // device. The small bold 11 sp text with 1 sp letter spacing sets these titles apart from the
    // rows beneath them.
    Text(
        text = title.uppercase(),
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp,
    )
}
