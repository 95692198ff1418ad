/*
 * Both tests launch the app through AppTest helpers and wait for the text of the screen the start
 * flow should reach, first with no session and then after signIn().
 */
package com.bridatec.ai

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: splash, then sign-in or the chat list, as AppNavigation decides. */
class StartTest : AppTest() {
    @Test
    fun withNoSavedSessionTheSplashLeadsToSignIn() {
        // Freezing the test clock holds the splash screen in place so its title can be checked
        // before navigation moves on.
        compose.mainClock.autoAdvance = false
        launchApp()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("NOT-LIVE AI").fetchSemanticsNodes().isNotEmpty())
        compose.mainClock.autoAdvance = true
        waitForText("Sign In with SMS / OTP Code")
        println(compose.onRoot().printToString())
    }

    @Test
    fun withASavedSessionTheSplashLeadsToTheChatList() {
        signIn()
        launchApp()
        waitForText("All Chats")
    }
}
