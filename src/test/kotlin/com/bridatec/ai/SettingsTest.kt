/*
 * Tests the Settings screen through Compose, signing in on the shared server, launching the app
 * and entering Settings from the chat list. shown checks for text without asserting, click picks
 * the node that has both the text and a click action, and openPage waits for Settings to give way
 * to the page. Results are checked both on screen and on the server. Several tests call launchApp
 * again to check what survives a restart. The theme test reads the status-bar icon appearance from
 * the activity window as its sign of light or dark.
 */
package com.bridatec.ai

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.WindowCompat
import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Settings (issue 10): its pages, the profile name, memories, account deletion, sign-out; the theme (issue 7). */
@Config(qualifiers = "h2000dp") // tall enough that every row shows without scrolling
class SettingsTest : AppTest() {
    /**
     * Text that only the sign-in screen shows, used to tell that the app is back there.
     */
    private val signInScreen = "Sign In with SMS / OTP Code"

    /**
     * Fetches nodes without asserting, so a missing text gives false instead of an exception.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The click action narrows the match, because the same words can also appear as plain text,
     * such as a page title equal to its row label.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** From the chat list's top bar into Settings. */
    private fun openSettings() {
        launchApp()
        waitForText("All Chats")
        compose.onNodeWithContentDescription("Settings").performClick()
        waitForText("Sign Out")
    }

    /** Opens a page from Settings and waits until Settings has gone. */
    private fun openPage(label: String) {
        click(label)
        // Only Settings shows "Sign Out", so its absence together with the label, now the page
        // title, means that navigation has finished.
        waitFor { !shown("Sign Out") && shown(label) }
    }

    /** Whether the running activity's status bar has dark icons, as NotLiveAITheme sets them for the light theme. */
    private fun lightStatusBar(): Boolean {
        var light = false
        // Waiting for idle first lets the theme's side effect reach the window before it is read.
        compose.waitForIdle()
        onActivity { light = WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars }
        return light
    }

    @Test
    fun eachRowOpensItsPageAndBackReturnsToSettings() {
        signIn()
        openSettings()
        listOf("Profile", "Memory", "Data Safety", "About Us", "Refund Policy", "Privacy Policy", "Terms of Service", "AI Safety Policy")
            .forEach { page ->
                openPage(page)
                compose.onNodeWithContentDescription("Back").performClick()
                // One Back button is left, the one on Settings itself, which shows that the page
                // has closed.
                waitFor { shown("Sign Out") && compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().size == 1 }
            }
    }

    @Test
    fun aSavedNameEmailAndPhoneReachTheServerAndStayInTheProfile() {
        val email = signIn()
        openSettings()
        openPage("Profile")
        // The prefix keeps the new address unique, because the signed-in e-mail already is.
        val newEmail = "ada.$email"
        // Each field is found by its label text, and the whole content is replaced rather than
        // added to.
        compose.onNode(hasSetTextAction() and hasText("Full Name")).performTextReplacement("Ada Lovelace")
        compose.onNode(hasSetTextAction() and hasText("Email Address")).performTextReplacement(newEmail)
        compose.onNode(hasSetTextAction() and hasText("Phone Number")).performTextReplacement("+15550100")
        click("Save Changes")
        waitFor { ShadowToast.getTextOfLatestToast() == "Profile updated" }
        // The account is looked up by the user id, because the e-mail has just changed.
        assertEquals(Triple("Ada Lovelace", newEmail, "+15550100"), server.account(AuthManager.currentUser.value!!.id)?.let { Triple(it.displayName, it.email, it.phone) })
        assertEquals("Ada Lovelace", AuthManager.currentUser.value?.fullName)

        // launchApp again, so the values below come back after a restart.
        openSettings() // after a restart
        openPage("Profile")
        compose.onNode(hasSetTextAction() and hasText("Full Name")).assert(hasText("Ada Lovelace"))
        compose.onNode(hasSetTextAction() and hasText("Email Address")).assert(hasText(newEmail))
    }

    @Test
    fun memoriesFromTheServerAreListedAndDeletedThere() {
        val email = signIn()
        server.addMemory(email, "pet", "Has a cat named Miso")
        server.addMemory(email, "city", "Lives in Oslo")
        openSettings()
        openPage("Memory")
        waitForText("Has a cat named Miso")
        assertTrue(shown("Lives in Oslo"))

        // The first button belongs to the memory added first, which the next wait confirms is
        // gone.
        compose.onAllNodesWithContentDescription("Delete memory").onFirst().performClick()
        waitFor { !shown("Has a cat named Miso") }
        assertEquals(listOf("Lives in Oslo"), server.memoriesOf(email).map { it.content })
        // onNodeWithContentDescription fails unless exactly one delete button remains.
        compose.onNodeWithContentDescription("Delete memory").performClick()
        waitForText("No memories yet")
        assertTrue(server.memoriesOf(email).isEmpty())
    }

    @Test
    fun deletingTheAccountReturnsToSignInAndItCanNoLongerSignIn() {
        // Both places that offer it: Data Safety and the Profile page's Delete Account card.
        listOf("Data Safety" to "Delete", "Profile" to "Delete Permanently").forEach { (page, confirm) ->
            val email = signIn()
            openSettings()
            openPage(page)
            click("Delete Account")
            waitForText("Delete Account?")
            // The confirm button's text differs between the two pages, so it comes from the pair.
            click(confirm)
            waitForText(signInScreen)
            assertNull(server.account(email))
            assertFalse(AuthManager.isLoggedIn)
            // The deleted account's login fails even with the correct password.
            assertTrue(runBlocking { AuthManager.login(email, PASSWORD) }.isFailure)
        }
        // With the backend out of reach nothing is deleted: the app says so and stays signed in.
        signIn()
        openSettings()
        openPage("Data Safety")
        // Pointed at a closed port after the page has opened, so only the delete request fails.
        ApiConfig.baseUrl = "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}"
        // The toast count is taken before the click, so the wait below needs a new toast.
        val toasts = ShadowToast.shownToastCount()
        click("Delete Account")
        waitForText("Delete Account?")
        click("Delete")
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertTrue(AuthManager.isLoggedIn)
    }

    @Test
    fun signingOutReturnsToSignInAndARestartStaysSignedOut() {
        signIn()
        openSettings()
        click("Sign Out")
        waitForText(signInScreen)
        // A fresh launch still shows sign-in, so the sign-out was saved and not only applied in
        // memory.
        launchApp()
        waitForText(signInScreen)
        assertFalse(AuthManager.isLoggedIn)
    }

    @Test
    fun theChosenThemeRecoloursTheAppAndSurvivesARestart() {
        signIn()
        openSettings()
        assertTrue(lightStatusBar()) // the system default under Robolectric is light
        click("Dark")
        // The status bar changes only after recomposition, so the test polls instead of checking
        // once.
        waitFor { !lightStatusBar() }

        openSettings() // after a restart ThemeManager.init reads the choice back
        // isSelectable picks the theme option rather than any other "Dark" text, and it must still
        // be selected after the restart.
        compose.onNode(hasText("Dark") and isSelectable()).assertIsSelected()
        assertFalse(lightStatusBar())
        click("Light")
        waitFor { lightStatusBar() }
    }
}
