/*
 * Drives the chat screen under Robolectric with Compose test calls against a backend server
 * object, then checks both what the screen shows and what the server recorded. Each test starts
 * with openNewChat, which signs in, launches the app and opens an empty chat from the drawer, and
 * then types through send. Expected replies come from reply, which builds the echo the backend
 * streams back: the sent text with its first letter capitalised, followed by the model id. sendsOf
 * narrows the server's recorded sends to one account, so checks on model, text and image see only
 * this test's requests. The voice tests drive the speech recogniser and text-to-speech through
 * their Robolectric shadows.
 */
package com.bridatec.ai

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.bridatec.ai.data.api.ApiConfig
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubs.BackendServer

/** The chat screen: sending and the streamed reply, model choice, image, stop, copy, retry and report, voice call. */
class ChatScreenTest : AppTest() {
    @Test
    fun aSentMessageShowsAndTheStreamedReplyArrivesInFullWithItsReasoning() {
        openNewChat()
        // The text goes in lower case, but the bubble and the reply both expect "Please", so the
        // app capitalises the first letter before it shows and sends the message.
        send("please tell me a joke now")
        waitForText("Please tell me a joke now")
        waitForText(reply("Please tell me a joke now"))
        waitForDescription("Copy") // the actions replace "Generating..." once the stream is done
        // The reasoning stays folded behind a label that starts with "Thought for". Substring
        // matching ignores whatever follows, and the click unfolds the reasoning checked on the
        // next line.
        compose.onNodeWithText("Thought for", substring = true).performClick()
        waitForText("Reading the request for $DEFAULT: Please tell me a joke now")
    }

    @Test
    fun theModelPickedInTheSheetIsTheOneTheServerReceives() {
        val email = openNewChat()
        compose.onNodeWithContentDescription("Select Model").performClick()
        waitForText("Select AI Model")
        // The sheet row carries the size in parentheses. The wait that follows matches the shorter
        // label shown once the sheet has closed.
        compose.onNodeWithText("Mistral Large 4 (1T-A52B)").performClick()
        waitForText("Mistral Large 4")
        send("which model are you")
        waitForText(reply("Which model are you", MISTRAL))
        // single() also fails unless exactly one send from this account reached the server.
        assertEquals(MISTRAL, sendsOf(email).single().model)
    }

    @Test
    fun anAttachedPhotoSendsTheVisionModelAndTheImage() {
        val email = openNewChat()
        val uri = Uri.parse("content://com.bridatec.ai.test/photo.png")
        // A real 8x8 PNG is encoded so that the bytes the content resolver hands back for the uri
        // decode as an image.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        compose.onNodeWithContentDescription("Attach Image").performClick()
        compose.onNodeWithText("Photos").performClick()
        onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitForDescription("Attached thumbnail")
        send("what is this")
        // With an image the reply gets extra text after the usual echo, so only its start is
        // matched.
        waitForText(reply("What is this", VISION) + ", with an image of", substring = true)
        waitForDescription("Attached image")
        val sent = sendsOf(email).single()
        assertTrue(sent.hasImage && sent.imageBytes > 0)
        // No model was picked in this test, yet the server received the vision model, so attaching
        // the photo is what switched it.
        assertEquals(VISION, sent.model)
    }

    @Test
    fun stopEndsTheStreamAndKeepsWhatCame() {
        // A 150 ms gap between chunks keeps the stream running long enough for Stop to be pressed
        // partway through.
        val slow = BackendServer(chunkDelayMs = 150).start()
        try {
            ApiConfig.baseUrl = slow.baseUrl
            val email = openNewChat(slow)
            send("count to ten slowly")
            // The first words of the reply on screen show that the stream has started.
            waitForText("You said:", substring = true, timeoutMs = 20_000)
            compose.onNodeWithContentDescription("Stop").performClick()
            // The voice-call button coming back is taken as the sign that the screen has left its
            // generating state.
            waitForDescription("AI Voice Call")
            // The stand-in keeps what it streamed once it sees the app hang up (or once it has sent all).
            waitFor(20_000) { slow.sessionsOf(email).singleOrNull()?.messages?.size == 2 }
            val full = reply("Count to ten slowly")
            // What the server kept is shorter than the full echo, so the stream was also cut on
            // the server's side.
            assertNotEquals(full, slow.sessionsOf(email).single().messages[1].text)
            // For longer than the rest would take, the rest does not come, and what came stays.
            assertThrows(ComposeTimeoutException::class.java) { waitFor(2_000) { replyShown() == full } }
            assertTrue(replyShown().startsWith("You said:"))
        } finally {
            // The slow server is stopped even when an assertion fails.
            slow.stop()
        }
    }

    @Test
    fun aReplyCanBeCopiedRetriedAndReported() {
        val email = openNewChat()
        send("tell me something wrong")
        val answer = reply("Tell me something wrong")
        waitForText(answer)
        compose.onNodeWithContentDescription("Copy").performClick()
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        // The clipboard holds exactly the reply text, with nothing added.
        assertEquals(answer, context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithContentDescription("Retry").performClick()
        // Retry adds a second copy of the same answer, and the server saw the same user text
        // twice.
        waitFor { compose.onAllNodesWithText(answer).fetchSemanticsNodes().size == 2 }
        assertEquals(listOf("Tell me something wrong", "Tell me something wrong"), sendsOf(email).map { it.text })

        // There are now two replies, so index 0 picks the first reply's Report button.
        compose.onAllNodesWithContentDescription("Report")[0].performClick()
        compose.onNodeWithText("Incorrect").performClick()
        compose.onNodeWithText("Send").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Report sent" }
        // The single() with a predicate picks the report filed by this account and fails unless
        // there is exactly one.
        val report = server.reports.single { it.userId == server.account(email)!!.id }
        assertEquals(answer to "Incorrect", report.responseText to report.reason)
    }

    @Test
    fun aRecognisedPhraseIsSentAndTheReplyIsSpoken() {
        val email = openNewChat()
        // Granted before the call overlay opens; the test then drives the newest recogniser
        // through its shadow.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onNodeWithContentDescription("AI Voice Call").performClick()
        waitForText("Not-Live AI Voice Call")
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("what is the weather")) }
        // Feeding a results bundle acts as the recogniser hearing the phrase.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)
        // The reply reaches the overlay through the main looper: let it run while waiting.
        waitFor { compose.waitForIdle(); shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText == reply("What is the weather") }
        // The heard phrase is capitalised on the way to the server, as typed text is.
        assertEquals("What is the weather", sendsOf(email).single().text)
    }

    @Test
    fun aMutedCallDoesNotListenWhenTheOrbIsTapped() {
        openNewChat()
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onNodeWithContentDescription("AI Voice Call").performClick()
        waitForText("Not-Live AI Voice Call")
        compose.onNodeWithContentDescription("Toggle Mute").performClick()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // The last start intent is kept as an identity. If the tap had started listening again,
        // assertSame would see a new intent object.
        val lastStart = recognizer.lastRecognizerIntent
        // The orb has no label: a 240 dp circle 28 dp above the status, so its centre is 148 dp up.
        val status = compose.onNodeWithText("Microphone Muted").fetchSemanticsNode().boundsInRoot
        // For example, with the status top at y, the click lands at y − 148 dp, on the status's
        // horizontal centre.
        compose.onRoot().performTouchInput { click(Offset(status.center.x, status.top - 148.dp.toPx())) }
        assertSame(lastStart, recognizer.lastRecognizerIntent)
    }

    /** Signs in on [backend], opens the app and starts a chat from the list's drawer. Returns the e-mail. */
    private fun openNewChat(backend: BackendServer = server): String {
        // The e-mail is returned so that callers can find this account's sends on the server.
        val email = signIn(backend)
        launchApp()
        waitForText("All Chats")
        compose.onNodeWithContentDescription("Menu").performClick()
        waitForText("New Chat")
        compose.onNodeWithText("New Chat").performClick()
        waitForText("Ask Not-Live AI anything...")
        return email
    }

    private fun send(text: String) {
        // onNode throws unless exactly one node matches, so the chat screen must have a single
        // editable field.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Execute Query").performClick()
    }

    /**
     * For example, reply("Hi") gives "You said: Hi (answered by " followed by DEFAULT and ")".
     */
    private fun reply(text: String, model: String = DEFAULT) = "You said: $text (answered by $model)"

    private fun sendsOf(email: String) = server.account(email)!!.id.let { id -> server.sends.filter { it.userId == id } }

    /**
     * Fails unless exactly one reply is on screen. The Text property is a list of annotated
     * strings, so it is joined into one.
     */
    private fun replyShown() = compose.onAllNodesWithText("You said:", substring = true).fetchSemanticsNodes().single()
        .config[SemanticsProperties.Text].joinToString("") { it.text }

    private companion object {
        /**
         * The model ids as the server receives them. The tests compare these against each send's
         * model field.
         */
        const val DEFAULT = "nvidia/nemotron-3.5-bolt-e4b"
        const val MISTRAL = "mistralai/mistral-large-4-1t-a52b"
        const val VISION = "nvidia/nemotron-3.5-super-vl-120b-a12b"
    }
}
