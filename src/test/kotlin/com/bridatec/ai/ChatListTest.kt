/*
 * Tests the chat list through MainActivity. Chats are created by typing prompts into the list's
 * input pill and going back after each reply. The tests then click, search, long-press and archive
 * cards, checking both the list's order and the server's record of sessions and sends. A card is
 * told from other nodes by its semantics: it has a long-click action and no text input, and its
 * first text is its title. Waits poll the semantics tree or the server, because replies and
 * requests finish asynchronously.
 */
package com.bridatec.ai

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.espresso.Espresso
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The chat list (issue 8) and opening chats from it (issue 5): ChatListScreen, ArchivedChatsScreen, NotLiveDrawer. */
class ChatListTest : AppTest() {
    private val bread = "Bake bread"
    /**
     * Longer than 28 characters, so its card shows the cut title below.
     */
    private val trip = "Plan a weekend trip to the mountains"
    private val tripTitle = "Plan a weekend trip to the m..." // the pill titles a chat with the prompt's first 28 characters

    /** A card of the list, by its title (its first text; the drawer's rows are tabs, not long-clickable). */
    private val card = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick) and !SemanticsMatcher.keyIsDefined(SemanticsActions.SetText)
    /**
     * Takes the first entry of the node's Text property, which for a card is its title; a node
     * with no text gives null.
     */
    private fun title(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text
    /**
     * Compares only the first text, so a card whose later texts mention the title does not match.
     */
    private fun row(title: String) = card and SemanticsMatcher("title $title") { title(it) == title }
    /**
     * The Tab role keeps drawer entries apart from list cards with the same title.
     */
    private fun drawerRow(title: String) = hasText(title) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    private fun reply(prompt: String) = "You said: $prompt"
    private fun shown(title: String) = compose.onAllNodes(row(title)).fetchSemanticsNodes().isNotEmpty()
    private fun listTitles() = compose.onAllNodes(card).fetchSemanticsNodes().map(::title)

    /** Signs in, opens the list and starts a chat with each prompt from the input pill, back on the list after each reply. */
    private fun startChats(vararg prompts: String): String {
        // A fresh account per call, so server.sessionsOf and server.sends show only this test's
        // chats.
        val email = signIn()
        launchApp()
        waitForText("All Chats")
        for (prompt in prompts) {
            compose.onNodeWithText("Ask anything...").performTextInput(prompt)
            compose.onNodeWithContentDescription("Send").performClick()
            // Waits for the reply before going back, so each chat exists before the next one
            // starts.
            waitForText(reply(prompt), substring = true)
            Espresso.pressBack()
            waitForText("All Chats")
        }
        return email
    }

    private fun longPress(title: String, action: String) {
        // The action is then found by its exact text anywhere on screen.
        compose.onNode(row(title)).performTouchInput { longClick() }
        compose.onNodeWithText(action).performClick()
    }

    @Test
    fun chatsFromTheInputShowUnderTheirTitlesOpenAndSwitchThroughTheDrawer() {
        startChats(bread, trip)
        waitFor { shown(bread) && shown(tripTitle) }

        compose.onNode(row(bread)).performClick()
        waitForText(reply(bread), substring = true)

        compose.onNodeWithContentDescription("Open Navigation").performClick()
        compose.onNode(drawerRow(tripTitle)).performClick()
        waitForText(reply(trip), substring = true)
        // None of bread's reply remains on screen, so the drawer replaced the open chat.
        assertEquals(0, compose.onAllNodesWithText(reply(bread), substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun searchNarrowsTheListAndPinPutsAChatFirst() {
        startChats(bread, trip)
        waitFor { listTitles() == listOf(tripTitle, bread) }

        compose.onNodeWithText("Search messages & concepts...").performTextInput("bread")
        waitFor { listTitles() == listOf(bread) }
        // The field now holds "bread", so it is found by that text; clearing it brings both chats
        // back.
        compose.onNodeWithText("bread").performTextReplacement("")
        waitFor { listTitles().size == 2 }

        // Fijar moves bread above the newer chat and shows a Pinned label; Desanclar restores the
        // newest-first order.
        longPress(bread, "Fijar")
        waitFor { listTitles() == listOf(bread, tripTitle) }
        waitForText("Pinned")
        longPress(bread, "Desanclar")
        waitFor { listTitles() == listOf(tripTitle, bread) }
    }

    @Test
    fun renameAndDeleteReachTheServer() {
        val email = startChats(bread, trip)
        waitFor { shown(bread) }

        longPress(bread, "Renombrar")
        waitForText("Rename Chat")
        // SetText narrows the match to the editable Title field.
        compose.onNode(hasText("Title") and SemanticsMatcher.keyIsDefined(SemanticsActions.SetText)).performTextReplacement("Sourdough")
        compose.onNodeWithText("Save").performClick()
        waitFor { shown("Sourdough") && !shown(bread) }
        // The rename must also reach the server, not only the local list.
        waitFor { server.sessionsOf(email).any { it.title == "Sourdough" } }

        longPress(tripTitle, "Eliminar")
        waitForText("Delete Chat?")
        compose.onNodeWithText("Delete").performClick()
        waitFor { !shown(tripTitle) }
        // The server is left with exactly one session, the renamed one.
        waitFor { server.sessionsOf(email).map { it.title } == listOf("Sourdough") }
    }

    @Test
    fun archiveMovesAChatToTheArchivedScreenAndUnarchiveBringsItBack() {
        startChats(bread, trip)
        waitFor { shown(bread) }

        longPress(bread, "Archivar")
        waitFor { !shown(bread) && shown(tripTitle) }

        // After a downward swipe on the list that holds the trip card, an "Archived (1)" entry is
        // expected, counting the one archived chat.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(row(tripTitle))).performTouchInput { swipeDown() }
        compose.onNodeWithText("Archived (1)").performClick()
        waitForText("Archived Chats")
        waitForText(bread)
        compose.onNodeWithContentDescription("Unarchive").performClick()
        waitForText("No archived chats")

        compose.onNodeWithContentDescription("Back").performClick()
        waitFor { shown(bread) && shown(tripTitle) }
    }

    @Test
    fun aNewlyPickedDocumentDropsTheTextOfTheOneBefore() {
        val email = startChats()
        // The second document is empty, so the test checks that a new pick drops the first
        // document's text even when the new pick adds none.
        for ((name, text) in listOf("notes.txt" to "secret recipe", "empty.txt" to "")) {
            val uri = Uri.parse("content://com.bridatec.ai.test/$name")
            // The shadow content resolver returns these bytes when the app opens the uri.
            shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(text.toByteArray()))
            compose.onNodeWithContentDescription("Document").performClick()
            // Answers the picker that the app just started with this uri, as a user's choice
            // would.
            onActivity { shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        }
        compose.onNodeWithContentDescription("Send").performClick()
        waitFor { server.sends.any { it.userId == server.account(email)!!.id } }
        // single also fails unless this account made exactly one send.
        assertFalse(server.sends.single { it.userId == server.account(email)!!.id }.text.contains("secret recipe"))
    }
}
