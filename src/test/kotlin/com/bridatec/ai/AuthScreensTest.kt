/*
 * Drives the sign-in, sign-up and code screens through the launched MainActivity. It checks what
 * the UI shows, both texts and the newest toast from ShadowToast, and what the backend recorded,
 * through server.account and server.codeFor. Helpers find fields by their label and buttons by
 * text plus a click action, scrolling to them first. Each test makes its own account with a random
 * address, either verified through signIn or left unverified through unverified, so tests share no
 * account.
 */
package com.bridatec.ai

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import com.bridatec.ai.data.auth.AuthManager
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Sign-in, sign-up and the code screen (issue 6), through MainActivity and the stand-in backend. On a phone-sized
 * screen: Robolectric's default (320 x 470 dp) leaves the code screen's "Resend" link off-screen.
 */
@Config(qualifiers = "w411dp-h891dp")
class AuthScreensTest : AppTest() {
    /**
     * Clears the field before typing, so the same field can be filled a second time, as the
     * sign-up test does with Confirm Password.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).run {
        performScrollTo(); performTextClearance(); performTextInput(text)
    }

    /**
     * hasClickAction stops plain text with the same words from matching. scroll = false skips
     * performScrollTo for the one button that is clicked in place.
     */
    private fun click(text: String, scroll: Boolean = true) = compose.onNode(hasText(text) and hasClickAction()).run {
        if (scroll) performScrollTo()
        performClick()
    }

    private fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun openSignIn() {
        launchApp()
        waitForText("Sign In with SMS / OTP Code")
    }

    private fun signInAs(identifier: String, password: String) {
        type("Email or Mobile", identifier)
        type("Password", password)
        click("Sign In")
    }

    /** Types a code into the code screen's hidden field; six digits submit it. */
    private fun enterCode(code: String) = compose.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(code) }

    /** An account registered on the backend but not verified yet. */
    private fun unverified(email: String = "", phone: String = "") = runBlocking {
        AuthManager.register(email = email, phone = phone, pass = PASSWORD, name = "Test User")
    }

    private fun newEmail() = "u${UUID.randomUUID().toString().take(8)}@test.example"

    @Test
    fun signInChecksItsFieldsShowsTheServersErrorAndOpensTheChatList() {
        // signIn leaves AuthManager signed in, so logout is needed for the app to open on the
        // sign-in screen.
        val email = signIn()
        AuthManager.logout()
        openSignIn()
        // An empty password is what makes the form show its empty-field toast.
        type("Password", "")
        click("Sign In")
        waitForToast("Please enter email and password")

        signInAs(email, "wrong-password")
        waitForToast("Invalid email or password")
        // After the rejection a clickable Sign In must still exist, which shows the app stayed on
        // the form.
        assertTrue(compose.onAllNodes(hasText("Sign In") and hasClickAction()).fetchSemanticsNodes().isNotEmpty())

        signInAs(email, PASSWORD)
        waitForText("All Chats")
    }

    @Test
    fun signUpChecksItsFormThenTheServersCodeOpensTheChatListAndAWrongOneDoesNot() {
        val email = newEmail()
        openSignIn()
        // The first click opens the sign-up form; the second submits it empty.
        click("Create Account")
        click("Create Account")
        waitForToast("Please fill in all required fields")
        type("Full Name", "New User")
        type("Email", email)
        type("Password", PASSWORD)
        type("Confirm Password", "other")
        click("Create Account")
        waitForToast("Passwords do not match")
        type("Confirm Password", PASSWORD)
        click("Create Account")
        waitForText("Verification Code")

        val code = server.codeFor(email)!!
        // Picks a code that is sure to differ from the real one, whichever the real one is.
        enterCode(if (code == "000000") "111111" else "000000")
        waitForToast("Invalid or expired verification code.")
        waitForText("Verification Code")
        assertTrue(server.account(email)?.verified == false)

        enterCode(code)
        waitForText("All Chats")
        assertTrue(server.account(email)!!.verified)
    }

    @Test
    fun signInFromSignUpLeavesNoSecondSignInBehind() {
        openSignIn()
        click("Create Account")
        // Sign In from the sign-up form must not stack a second sign-in screen, so a single back
        // then finishes the activity.
        click("Sign In")
        waitForText("Sign In with SMS / OTP Code")
        // Back from the only sign-in screen leaves the app.
        Espresso.pressBackUnconditionally()
        onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun guestGoesStraightToTheChatList() {
        openSignIn()
        click("Skip for now / Continue as Guest →")
        waitForText("All Chats")
    }

    @Test
    fun anUnverifiedPhoneAccountIsSentToTheCodeScreenWithItsNumberIntact() {
        val phone = "+1555" + (1_000_000..9_999_999).random()
        unverified(phone = phone)
        openSignIn()
        signInAs(phone, PASSWORD)
        // The number appears on the line after "code to"; matching with the newline checks that it
        // arrived unchanged.
        waitForText("code to\n$phone", substring = true)
        enterCode(server.codeFor(phone)!!)
        waitForText("All Chats")
    }

    @Test
    fun afterTheCountdownResendGivesAFreshCodeThatWorks() {
        val email = newEmail()
        unverified(email = email)
        openSignIn()
        signInAs(email, PASSWORD)
        waitForText("Resend code in", substring = true)
        val old = server.codeFor(email)
        // Advances the test clock one second at a time for 60 seconds, idling after each step so
        // every tick of the countdown is processed.
        repeat(60) { compose.mainClock.advanceTimeBy(1_000); compose.waitForIdle() }
        click("Resend Verification Code", scroll = false)
        // Waits for the server to issue a new code, so the old one is not typed.
        waitFor { server.codeFor(email) != old }
        enterCode(server.codeFor(email)!!)
        waitForText("All Chats")
    }
}
