/*
 * Tests AuthManager, BackendApiClient and ChatRepository directly, without the UI, against the
 * shared backend or a small per-test HttpServer. Chats are sent through a fresh ChatViewModel, and
 * the send helper also joins the repository's stream job, so the final save has happened before a
 * test reads the file. backend binds a JDK HttpServer to a free loopback port and points
 * ApiConfig.baseUrl at it, which lets a test script broken or blocking responses. restartAuth
 * clears AuthManager's in-memory token and user and calls init again, mimicking a process restart.
 * ChatRepository is a singleton, and ChatRepository.init is called again to reload the saved file
 * and start a server sync.
 */
package com.bridatec.ai

import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.model.ChatMessage
import com.bridatec.ai.data.model.MessageSender.AI
import com.bridatec.ai.data.model.MessageSender.USER
import com.bridatec.ai.data.network.BackendApiClient
import com.bridatec.ai.data.repository.ChatRepository
import com.bridatec.ai.ui.screens.chat.ChatViewModel
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The data layer: AuthManager against auth.php, ChatRepository's stream, sync and saved chats. */
class DataLayerTest : AppTest() {
    /**
     * A getter, so each use reads the current singleton instead of one captured when the test
     * object was built.
     */
    private val repository get() = ChatRepository.getInstance()
    /**
     * The file the repository saves chats into, which the tests read and rewrite.
     */
    private val savedFile get() = File(context.filesDir, "nl_saved_conversations.json")

    /**
     * Sends [text] in a new chat the way the chat screen does, waits for the reply and for the end of the
     * repository's stream job (it saves the chats once more as it ends), and returns the reply.
     */
    @Suppress("UNCHECKED_CAST")
    private fun send(text: String): Pair<String, ChatMessage> {
        val viewModel = ChatViewModel()
        val chatId = viewModel.createNewChat(model = MODEL)
        viewModel.sendMessage(chatId, text, MODEL)
        // The private activeJobs map is read through reflection right after sendMessage, while the
        // job is still registered; the !! fails the test if it is not there.
        val jobs = ChatRepository::class.java.getDeclaredField("activeJobs").apply { isAccessible = true }.get(repository)
        val job = (jobs as Map<String, Job>)[chatId]!!
        // A finished reply is not enough on its own: the join below also waits for the job's last
        // save, which the file test reads.
        waitFor { repository.getSessionById(chatId)?.messages?.lastOrNull()?.let { it.sender == AI && !it.isStreaming } == true }
        runBlocking { job.join() }
        return chatId to repository.getSessionById(chatId)!!.messages.last()
    }

    /** A backend on a free loopback port that answers every request with [handle]; the app is pointed at it. */
    private fun backend(handle: (HttpExchange) -> Unit): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/", handle)
            start()
            // address.port gives the port that was actually bound, so the app can be pointed at
            // it.
            ApiConfig.baseUrl = "http://127.0.0.1:${address.port}"
        }

    private fun HttpExchange.reply(json: JSONObject) {
        // The request body is read in full before the response starts.
        requestBody.readBytes()
        // A length of 0 means a chunked response of open length. Closing the body in use ends the
        // exchange.
        sendResponseHeaders(200, 0)
        responseBody.use { it.write(json.toString().toByteArray()) }
    }

    /** A restart: the in-memory session is gone, init reads the saved one. */
    private fun restartAuth() {
        // Clearing the state directly rather than through logout leaves the saved session in place
        // for init to find.
        AuthManager._token.value = null
        AuthManager._currentUser.value = null
        assertFalse(AuthManager.isLoggedIn)
        AuthManager.init(context)
    }

    @Test
    fun signInSavesTheSessionAndARestartReadsItBack() {
        val email = signIn()
        AuthManager.logout()
        // getOrThrow fails the test with the login's own error if the login is refused.
        val profile = runBlocking { AuthManager.login(email, PASSWORD) }.getOrThrow()
        val token = AuthManager.token.value
        assertEquals("Test User", profile.fullName)
        restartAuth()
        assertTrue(AuthManager.isLoggedIn)
        assertEquals(token, AuthManager.token.value)
        assertEquals("Test User" to email, AuthManager.currentUser.value!!.let { it.fullName to it.email })
        assertFalse(AuthManager.currentUser.value!!.isGuest)
        // A guest stays a guest.
        AuthManager.continueAsGuest()
        restartAuth()
        assertTrue(AuthManager.currentUser.value!!.isGuest)
    }

    @Test
    fun aWrongPasswordOrAnUnverifiedAccountFailsWithTheServersWords() {
        val email = signIn()
        AuthManager.logout()
        val wrong = runBlocking { AuthManager.login(email, "not-the-password") }
        assertEquals("Invalid email or password", wrong.exceptionOrNull()?.message)

        // A random 8-character local part keeps the address from clashing with accounts made by
        // other runs.
        val unverified = "n${UUID.randomUUID().toString().take(8)}@test.example"
        // Registered but never verified, so the login that follows is refused with a
        // pending-verification error that names the address.
        runBlocking { AuthManager.register(email = unverified, pass = PASSWORD, name = "New User") }
        val pending = runBlocking { AuthManager.login(unverified, PASSWORD) }.exceptionOrNull()
        assertTrue(pending is AuthManager.VerificationPendingException)
        assertEquals(unverified, (pending as AuthManager.VerificationPendingException).destination)
        assertEquals("Account not verified yet. Enter the code sent to $unverified.", pending.message)
        assertFalse(AuthManager.isLoggedIn)
    }

    @Test
    fun theStreamFillsTheReplyWithContentAndReasoning() {
        val email = signIn()
        val (chatId, reply) = send("tell me a joke")
        assertEquals("You said: Tell me a joke (answered by $MODEL)", reply.text)
        assertEquals("Reading the request for $MODEL: Tell me a joke", reply.reasoningText)
        // The chat's title is the first message as sent, capitalised.
        assertEquals("Tell me a joke", repository.getSessionById(chatId)!!.title)
        // Exactly one session for this account reached the server, under the same id as the local
        // chat.
        assertEquals(listOf(chatId), server.sessionsOf(email).map { it.id })
    }

    @Test
    fun anUnreachableBackendGivesTheOfflineReply() {
        // The socket is bound to a free port and closed at once, so nothing listens there and
        // connections are refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        ApiConfig.baseUrl = "http://127.0.0.1:$closedPort"
        val (_, reply) = send("hello there")
        // Unreachable or not, the user still gets a fixed reply that embeds the capitalised
        // request.
        assertEquals("Connected to **Not-Live AI** on `chat-service.example`.\n\nYour request: *\"Hello there\"* has been " +
            "safely processed through the dedicated server memory pipeline with zero client keys. ", reply.text)
    }

    @Test
    fun aStreamCutOffAfterItsFirstWordsKeepsJustThoseWords() {
        val cut = backend { ex ->
            ex.requestBody.readBytes()
            // Writes one server-sent event with a content delta, then throws, so the handler ends
            // without finishing the response and the client sees a cut stream.
            ex.sendResponseHeaders(200, 0)
            val chunk = JSONObject().put("choices", JSONArray().put(JSONObject().put("delta", JSONObject().put("content", "Half a reply"))))
            ex.responseBody.write("data: $chunk\n\n".toByteArray())
            ex.responseBody.flush()
            error("connection lost") // the server drops the connection mid-stream
        }
        val (_, reply) = send("hello there")
        // stop(0) shuts the server down without waiting for open exchanges.
        cut.stop(0)
        assertEquals("Half a reply", reply.text)
    }

    @Test
    fun syncAddsTheServersSessionsWithTheirMessages() {
        signIn()
        // A chat sent from another run of the app, which this one has never seen.
        val remoteId = UUID.randomUUID().toString()
        // Sent directly with a new id, so the server holds a session this repository has never
        // seen. The empty lambda ignores the streamed chunks.
        runBlocking { BackendApiClient.streamChatCompletion(remoteId, MODEL, listOf(ChatMessage(sender = USER, text = "From another phone"))) {} }
        // Calling init again starts a sync, which fetches the sessions list and then each
        // session's messages.
        ChatRepository.init(context)
        waitFor { repository.getSessionById(remoteId)?.messages?.size == 2 }
        val synced = repository.getSessionById(remoteId)!!
        assertEquals("From another phone", synced.title)
        assertEquals(listOf(USER to "From another phone", AI to "You said: From another phone (answered by $MODEL)"),
            synced.messages.map { it.sender to it.text })
        assertEquals("Reading the request for $MODEL: From another phone", synced.messages[1].reasoningText)
    }

    @Test
    fun chatsCreatedOrDeletedWhileTheSyncFetchesStayThatWay() {
        // Made locally before the sync starts; the stub's session list also names it.
        val deleted = repository.createNewChat()
        val remoteId = UUID.randomUUID().toString()
        val fetching = CountDownLatch(1)
        val release = CountDownLatch(1)
        val remote = backend { ex ->
            val query = ex.requestURI.query
            when {
                // The list names the remote chat and the local one that is about to be deleted.
                query.startsWith("action=sessions") -> ex.reply(JSONObject().put("sessions",
                    JSONArray().put(JSONObject().put("id", remoteId)).put(JSONObject().put("id", deleted))))
                query.startsWith("action=messages") -> {
                    fetching.countDown()
                    // The messages request blocks here until the test releases it, holding the
                    // sync partway through its fetch.
                    release.await(10, TimeUnit.SECONDS)
                    ex.reply(JSONObject().put("messages", JSONArray().put(JSONObject().put("sender", "USER").put("text", "From the server"))))
                }
                else -> ex.reply(JSONObject().put("success", true))
            }
        }
        ChatRepository.init(context)
        // Once this latch falls, the sync has its session list and is waiting on messages.
        assertTrue(fetching.await(10, TimeUnit.SECONDS))
        val created = repository.createNewChat()
        // Both changes happen while the sync is blocked and before it merges what it fetched.
        repository.deleteChat(deleted)
        release.countDown()
        // The remote chat appearing shows that the sync has finished merging.
        waitFor { repository.getSessionById(remoteId) != null }
        remote.stop(0)
        assertNotNull(repository.getSessionById(created))
        // Even though the server listed it, the chat deleted during the fetch is not brought back.
        assertNull(repository.getSessionById(deleted))
    }

    @Test
    fun chatsAreSavedToTheFileAndReadBackFromIt() {
        signIn()
        ChatRepository.init(context)
        val (chatId, reply) = send("keep this")
        // The first saved entry is the new chat, and message index 1 is the reply.
        val saved = JSONArray(savedFile.readText()).getJSONObject(0)
        assertEquals(chatId, saved.getString("id"))
        assertEquals(reply.text, saved.getJSONArray("messages").getJSONObject(1).getString("text"))
        // Edited on disk, then loaded again: the repository shows the file's version.
        savedFile.writeText(JSONArray().put(saved.put("title", "Edited on disk")).toString())
        ChatRepository.init(context)
        val loaded = repository.getSessionById(chatId)!!
        assertEquals("Edited on disk", loaded.title)
        // The user message comes back capitalised, as it was saved.
        assertEquals(listOf("Keep this", reply.text), loaded.messages.map { it.text })
        assertEquals(reply.reasoningText, loaded.messages[1].reasoningText)
        // A file with an entry that can't be read: the other chats still load.
        repository.deleteChat(chatId)
        // The second entry has no id and a number where a message should be, so it cannot be read.
        savedFile.writeText(JSONArray().put(saved).put(JSONObject().put("messages", JSONArray().put(5))).toString())
        ChatRepository.init(context)
        // Only the readable entry loads, and the bad one is skipped without failing the others.
        assertEquals(listOf(chatId), repository.sessions.value.map { it.id })
    }

    private companion object {
        /**
         * Used both to create the chat and to build the expected reply and reasoning texts.
         */
        const val MODEL = "nvidia/nemotron-3.5-lightning-30b-a3b"
    }
}
