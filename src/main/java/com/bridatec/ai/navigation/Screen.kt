package com.bridatec.ai.navigation

import android.net.Uri
import java.net.URLEncoder

/** The route of every screen of the app. */
sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Login : Screen("login")
    data object Signup : Screen("signup")
    data object OtpVerification : Screen("otp_verification/{destination}") {
        // Navigation decodes the path argument (Uri.decode) and OtpVerificationDestination URL-decodes it again,
        // so it is encoded for both; encoded once, a phone number's "+" came out as a space.
        fun createRoute(destination: String) = "otp_verification/${Uri.encode(URLEncoder.encode(destination, "UTF-8"))}"
    }
    data object Chat : Screen("chat?chatId={chatId}") {
        fun createRoute(chatId: String) = "chat?chatId=$chatId"
    }
    data object ChatList : Screen("chat_list")
    data object ArchivedChats : Screen("archived_chats")
    data object Settings : Screen("settings")
    data object ProfileSettings : Screen("profile_settings")
    data object MemorySettings : Screen("memory_settings")
    data object AboutUs : Screen("about_us")
    data object RefundPolicy : Screen("refund_policy")
    data object PrivacyPolicy : Screen("privacy_policy")
    data object TermsOfService : Screen("terms_of_service")
    data object DataSafety : Screen("data_safety")
    data object AiSafetyPolicy : Screen("ai_safety_policy")
}
