/*
 * Holds the signed-in session as two observable state flows, the token and the current user, and
 * mirrors them into private SharedPreferences. init must run first: until it sets prefs,
 * saveSession and logout change only the in-memory flows and persist nothing. On start, init
 * restores a session only when both a token and a user id were saved. saveSession writes both
 * flows and every stored field together, and logout clears both flows and the whole preferences
 * file. Each suspend network wrapper moves its request call onto Dispatchers.IO and returns that
 * call's result unchanged.
 */
package com.bridatec.ai.data.auth

import android.content.Context
import android.content.SharedPreferences
import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.model.UserMemoryItem
import com.bridatec.ai.data.model.UserProfile
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object AuthManager {
    /**
     * Internal, so other code in the module can set it directly, but such writes skip the
     * preferences copy that saveSession keeps.
     */
    internal val _token = MutableStateFlow<String?>(null)
    val token = _token.asStateFlow()

    internal val _currentUser = MutableStateFlow<UserProfile?>(null)
    val currentUser = _currentUser.asStateFlow()

    /**
     * A blank token counts as logged out, so "" or "  " gives false.
     */
    val isLoggedIn: Boolean get() = !_token.value.isNullOrBlank()

    private const val PREFS_NAME = "nl_auth_prefs"
    private const val KEY_JWT_TOKEN = "jwt_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_USER_DOB = "user_dob"
    private const val KEY_USER_GENDER = "user_gender"
    private const val KEY_USER_COUNTRY = "user_country"
    private const val KEY_USER_IS_GUEST = "user_is_guest"

    /**
     * Null until init runs, so every ?. persistence call below does nothing before then.
     */
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedToken = prefs?.getString(KEY_JWT_TOKEN, null)
        val savedUserId = prefs?.getString(KEY_USER_ID, null)
        // The "User" default applies only when the key is missing; the later ?: fallback exists
        // because getString returns a nullable type.
        val savedName = prefs?.getString(KEY_USER_NAME, "User")
        val savedEmail = prefs?.getString(KEY_USER_EMAIL, "")
        val savedPhone = prefs?.getString(KEY_USER_PHONE, "")
        val savedDob = prefs?.getString(KEY_USER_DOB, "")
        val savedGender = prefs?.getString(KEY_USER_GENDER, "")
        val savedCountry = prefs?.getString(KEY_USER_COUNTRY, "")

        // If only one of token and user id was saved, both flows stay null and the app starts
        // logged out.
        if (!savedToken.isNullOrBlank() && !savedUserId.isNullOrBlank()) {
            _token.value = savedToken
            // Only the fields saved by saveSession are restored, so theme takes the UserProfile
            // default after a restart.
            _currentUser.value = UserProfile(
                id = savedUserId,
                fullName = savedName ?: "User",
                email = savedEmail ?: "",
                phone = savedPhone ?: "",
                dob = savedDob ?: "",
                gender = savedGender ?: "",
                country = savedCountry ?: "",
                isGuest = prefs?.getBoolean(KEY_USER_IS_GUEST, false) ?: false,
            )
        }
    }

    fun continueAsGuest(): UserProfile {
        val guest = UserProfile(
            id = "guest_user",
            fullName = "Guest User",
            email = "guest@sample-app.example",
            phone = "",
            dob = "01/01/2000",
            gender = "Not Specified",
            country = "India",
            theme = "dark",
            isGuest = true
        )
        // The guest gets a fixed token through saveSession, so isLoggedIn turns true and init
        // restores the guest, with isGuest true, after a restart.
        saveSession("nl_guest_token", guest)
        return guest
    }

    suspend fun login(identifier: String, pass: String): Result<UserProfile> = withContext(Dispatchers.IO) {
        loginRequest(identifier, pass)
    }

    suspend fun register(
        email: String,
        phone: String = "",
        pass: String,
        name: String,
        dob: String = "",
        gender: String = "",
        country: String = ""
    ): RegisterResult = withContext(Dispatchers.IO) {
        // registerRequest takes name before phone and the password last, which differs from
        // register's own parameter order.
        registerRequest(email, name, phone, dob, gender, country, pass)
    }

    suspend fun sendOtp(destination: String): Result<String> = withContext(Dispatchers.IO) {
        sendOtpRequest(destination)
    }

    suspend fun verifyOtp(destination: String, code: String): Result<UserProfile> = withContext(Dispatchers.IO) {
        verifyOtpRequest(destination, code)
    }

    /** Loads the user's stored memories. */
    suspend fun fetchMemories(): Result<List<UserMemoryItem>> = withContext(Dispatchers.IO) {
        fetchMemoriesRequest()
    }

    suspend fun deleteMemory(memoryId: String): Result<Unit> = withContext(Dispatchers.IO) {
        deleteMemoryRequest(memoryId)
    }

    suspend fun updateProfile(
        displayName: String,
        bio: String = "",
        email: String,
        phone: String
    ): Result<UserProfile> = withContext(Dispatchers.IO) {
        updateProfileRequest(displayName, bio, email, phone)
    }

    internal fun saveSession(jwt: String, user: UserProfile) {
        // The flows are set before the disk write, so observers see the new session even when
        // prefs is still null.
        _token.value = jwt
        _currentUser.value = user
        // Inside Kotlin's apply scope, the call to apply() resolves to Editor.apply, which saves
        // the edits asynchronously.
        prefs?.edit()?.apply {
            putString(KEY_JWT_TOKEN, jwt)
            putString(KEY_USER_ID, user.id)
            putString(KEY_USER_NAME, user.fullName)
            putString(KEY_USER_EMAIL, user.email)
            putString(KEY_USER_PHONE, user.phone)
            putString(KEY_USER_DOB, user.dob)
            putString(KEY_USER_GENDER, user.gender)
            putString(KEY_USER_COUNTRY, user.country)
            putBoolean(KEY_USER_IS_GUEST, user.isGuest)
            apply()
        }
    }

    /**
     * Adds two fixed headers to the connection; the key header's value comes from ApiConfig.
     */
    internal fun applySecurityHeaders(conn: HttpURLConnection) {
        conn.setRequestProperty("X-NotLive-Client", "android")
        conn.setRequestProperty("X-NotLive-Key", ApiConfig.appClientSecret)
    }

    /** Deletes the current user's account. */
    suspend fun deleteAccount(): Result<Unit> = withContext(Dispatchers.IO) {
        deleteAccountRequest()
    }

    fun logout() {
        _token.value = null
        _currentUser.value = null
        // clear() removes every key in this preferences file, not only the session keys written
        // above.
        prefs?.edit()?.clear()?.apply()
    }

    /** Signals that verification of [destination] is still pending. */
    class VerificationPendingException(
        val destination: String,
        message: String
    ) : Exception(message)

    /** Result of a registration call. */
    sealed class RegisterResult {
        /**
         * A registration call yields one of three outcomes: a finished profile, a pending
         * verification with its destination, or an error message.
         */
        data class Success(val profile: UserProfile) : RegisterResult()
        data class NeedsVerification(val destination: String, val message: String) : RegisterResult()
        data class Error(val message: String) : RegisterResult()
    }
}
