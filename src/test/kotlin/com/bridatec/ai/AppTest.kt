package com.bridatec.ai

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bridatec.ai.data.api.ApiConfig
import com.bridatec.ai.data.auth.AuthManager
import com.bridatec.ai.data.repository.ChatRepository
import com.bridatec.ai.ui.theme.ThemeManager
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.BackendServer

/** Each test gets a signed-out app with no chats, talking to the stand-in backend of stubs/. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // A screen's coroutine (rememberCoroutineScope) goes on on the main thread after withContext(Dispatchers.IO),
    // as on a device, so the toasts and navigation after a network call work.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(MainThreadTestDispatcher())

    private var scenario: ActivityScenario<MainActivity>? = null
    protected val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun freshApp() {
        // -Dnotlive.baseUrl points a run at a backend started apart (README); tests use their own.
        ApiConfig.baseUrl = System.getProperty("notlive.baseUrl") ?: server.baseUrl
        // The app's singletons outlive a test: point them at this test's app and clear them.
        AuthManager.init(context)
        AuthManager.logout()
        ThemeManager.init(context)
        val repository = ChatRepository.getInstance()
        repository.sessions.value.forEach { repository.deleteChat(it.id) }
    }

    @After
    fun closeApp() {
        scenario?.close()
    }

    /** Starts MainActivity, or starts it again as after a restart. */
    protected fun launchApp() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Runs [block] on the running MainActivity. */
    protected fun onActivity(block: (MainActivity) -> Unit) {
        scenario!!.onActivity(block)
    }

    /** A new verified account on the backend, signed in through the app's AuthManager. */
    protected fun signIn(backend: BackendServer = server): String {
        val email = "u${UUID.randomUUID().toString().take(8)}@test.example"
        runBlocking {
            AuthManager.register(email = email, pass = PASSWORD, name = "Test User")
            AuthManager.verifyOtp(email, backend.codeFor(email)!!).getOrThrow()
        }
        return email
    }

    protected fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    protected fun waitForDescription(description: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    protected fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs, condition)

    companion object {
        const val PASSWORD = "secret123"
        val server: BackendServer by lazy { BackendServer(chunkDelayMs = 2).start() }
    }
}
