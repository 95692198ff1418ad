// Stand-in for the app's PHP backend (auth.php, chat.php, memory.php), written from the client's
// calls (data/auth/*Request.kt, data/network/*.kt). In-memory only; no language model: the
// streamed reply is computed from the request. Verification codes are printed, not mailed.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private class HttpError(val code: Int, message: String) : Exception(message)

class BackendServer(
    port: Int = 0,
    val key: String = System.getProperty("notlive.key", "notlive-dev-key"),
    /** Pause after each streamed SSE chunk, so the stream is visibly incremental. */
    val chunkDelayMs: Long = 15,
) {
    companion object {
        const val GUEST_TOKEN = "nl_guest_token"
        const val GUEST_ID = "guest_user"
        const val DEFAULT_MODEL = "nvidia/nemotron-3.5-bolt-e4b"
    }

    data class Account(
        val id: String, val email: String, val phone: String, val passwordHash: String, val displayName: String,
        val bio: String = "", val dob: String = "", val gender: String = "", val country: String = "", val verified: Boolean = false
    )
    data class Message(
        val id: String, val sender: String, val text: String, val reasoningText: String = "",
        val thoughtDurationMs: Long = 0, val imageBase64: String? = null
    )
    data class Session(val id: String, val title: String, val model: String, val messages: List<Message> = emptyList())
    data class Memory(val id: String, val category: String, val key: String, val content: String, val createdAt: String)
    data class Report(val userId: String, val messageId: String?, val responseText: String, val reason: String, val comment: String)
    /** What one chat.php?action=send request carried. */
    data class SendInfo(
        val userId: String, val sessionId: String, val model: String, val text: String, val hasImage: Boolean,
        val imageBytes: Int, val messageCount: Int, val maxTokens: Int
    )

    private val wantedPort = port
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val lock = Any()
    private val accounts = LinkedHashMap<String, Account>()                       // id -> account
    private val tokens = HashMap<String, String>()                                // token -> account id
    private val codes = HashMap<String, String>()                                 // account id -> pending code
    private val sessions = HashMap<String, LinkedHashMap<String, Session>>()       // account id -> sessions
    private val memories = HashMap<String, MutableList<Memory>>()                 // account id -> memories
    private val reportList = mutableListOf<Report>()
    private val sendList = mutableListOf<SendInfo>()

    init {
        accounts[GUEST_ID] = Account(GUEST_ID, "", "", "", "Guest User", verified = true)
        tokens[GUEST_TOKEN] = GUEST_ID
    }

    /** The bound port once started (the requested one before). */
    val port: Int get() = server?.address?.port ?: wantedPort
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): BackendServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0)
        val ex = Executors.newCachedThreadPool()
        s.executor = ex
        s.createContext("/") { handle(it) }
        s.start()
        server = s; executor = ex
        return this
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    // ---- read-back helpers for tests; `user` is an e-mail, a phone number or an account id ----
    fun codeFor(destination: String): String? = synchronized(lock) { find(destination, true)?.let { codes[it.id] } }
    fun account(user: String): Account? = synchronized(lock) { find(user, true) }
    fun sessionsOf(user: String): List<Session> =
        synchronized(lock) { find(user, true)?.let { sessions[it.id]?.values?.toList() } ?: emptyList() }
    fun memoriesOf(user: String): List<Memory> =
        synchronized(lock) { find(user, true)?.let { memories[it.id]?.toList() } ?: emptyList() }
    fun addMemory(user: String, key: String, content: String, category: String = "general"): Memory = synchronized(lock) {
        val acc = find(user, true) ?: error("no account $user")
        Memory(UUID.randomUUID().toString(), category, key, content, now()).also { memories.getOrPut(acc.id) { mutableListOf() }.add(it) }
    }
    val reports: List<Report> get() = synchronized(lock) { reportList.toList() }
    val sends: List<SendInfo> get() = synchronized(lock) { sendList.toList() }
    val lastSend: SendInfo? get() = synchronized(lock) { sendList.lastOrNull() }

    // ---- plumbing ----
    private fun handle(ex: HttpExchange) {
        try {
            try {
                if (ex.requestHeaders.getFirst("X-NotLive-Key") != key) throw HttpError(403, "Forbidden: missing or wrong X-NotLive-Key")
                val query = parseQuery(ex.requestURI.rawQuery)
                val action = query["action"].orEmpty()
                when (ex.requestURI.path) {
                    "/auth.php" -> auth(ex, action)
                    "/chat.php" -> chat(ex, action, query)
                    "/memory.php" -> memory(ex, action)
                    else -> throw HttpError(404, "Not found: ${ex.requestURI.path}")
                }
            } catch (e: HttpError) {
                reply(ex, e.code, JSONObject().put("success", false).put("error", e.message))
            } catch (e: Exception) {
                reply(ex, 500, JSONObject().put("success", false).put("error", e.toString()))
            }
        } catch (_: Exception) { // the client went away
        } finally {
            ex.close()
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { p -> dec(p.substringBefore("=")) to dec(p.substringAfter("=", "")) }
    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun reply(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    private fun ok(ex: HttpExchange, json: JSONObject = JSONObject()) = reply(ex, 200, json.put("success", true))

    private fun body(ex: HttpExchange): JSONObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return try { JSONObject(text) } catch (e: Exception) { throw HttpError(400, "Bad JSON body") }
    }
    private fun JSONObject.str(name: String): String = if (isNull(name)) "" else optString(name, "").trim()

    /** The account id the bearer token belongs to, else 401. */
    private fun user(ex: HttpExchange): String {
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        return synchronized(lock) { tokens[token] } ?: throw HttpError(401, "Unauthorized")
    }

    /** Account by e-mail (any case) or phone; by id as well when [byId]. Call under lock. */
    private fun find(ident: String, byId: Boolean = false): Account? {
        val i = ident.trim()
        if (i.isEmpty()) return null
        return accounts.values.firstOrNull {
            (it.email.isNotEmpty() && it.email.equals(i, true)) || (it.phone.isNotEmpty() && it.phone == i) || (byId && it.id == i)
        }
    }

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    private fun destinationOf(a: Account) = a.email.ifEmpty { a.phone }

    /** Makes a fresh 6-digit code for the account and prints it. Call under lock. */
    private fun newCode(a: Account, shownTo: String = destinationOf(a)): String {
        val code = "%06d".format((0 until 1_000_000).random())
        codes[a.id] = code
        println("[stub backend] verification code for $shownTo: $code")
        return code
    }

    private fun userJson(a: Account) = JSONObject().put("id", a.id).put("display_name", a.displayName).put("email", a.email)
        .put("phone", a.phone).put("dob", a.dob).put("gender", a.gender).put("country", a.country).put("bio", a.bio)
        .put("preferred_language", "en").put("theme", "light")

    private fun signIn(ex: HttpExchange, a: Account) {
        val token = "nl_" + UUID.randomUUID().toString().replace("-", "")
        synchronized(lock) { tokens[token] = a.id }
        ok(ex, JSONObject().put("token", token).put("user", userJson(a)))
    }

    // ---- auth.php ----
    private fun auth(ex: HttpExchange, action: String) {
        when (action) {
            "register" -> {
                val b = body(ex)
                val email = b.str("email").lowercase(); val phone = b.str("phone"); val pass = b.optString("password", "")
                if (email.isEmpty() && phone.isEmpty()) throw HttpError(400, "An email or phone number is required")
                if (pass.isEmpty()) throw HttpError(400, "A password is required")
                val name = b.str("display_name").ifEmpty { b.str("name") }.ifEmpty { "User" }
                val dest = email.ifEmpty { phone }
                synchronized(lock) {
                    val old = listOf(email, phone).mapNotNull { find(it) }.firstOrNull()
                    if (old != null && old.verified) throw HttpError(409, "An account with this email or phone already exists")
                    val acc = Account(old?.id ?: UUID.randomUUID().toString(), email, phone, sha256(pass), name,
                        dob = b.str("dob"), gender = b.str("gender"), country = b.str("country"))
                    accounts[acc.id] = acc
                    newCode(acc)
                }
                ok(ex, JSONObject().put("needs_verification", true).put("destination", dest)
                    .put("message", "Verification code sent to $dest. Please enter it to activate your account."))
            }
            "send_otp" -> {
                val dest = body(ex).str("destination")
                synchronized(lock) { newCode(find(dest) ?: throw HttpError(404, "No account found for $dest"), dest) }
                ok(ex, JSONObject().put("message", "Verification code sent to $dest."))
            }
            "verify_otp" -> {
                val b = body(ex)
                val acc = synchronized(lock) {
                    val a = find(b.str("destination"))
                    if (a == null || codes[a.id] == null || codes[a.id] != b.str("code")) throw HttpError(400, "Invalid or expired verification code.")
                    codes.remove(a.id)
                    a.copy(verified = true).also { accounts[it.id] = it }
                }
                signIn(ex, acc)
            }
            "login" -> {
                val b = body(ex)
                val acc = synchronized(lock) { find(b.str("identifier")) }
                if (acc == null || acc.passwordHash != sha256(b.optString("password", ""))) throw HttpError(401, "Invalid email or password")
                if (!acc.verified) {
                    val dest = destinationOf(acc)
                    synchronized(lock) { newCode(acc) }
                    reply(ex, 403, JSONObject().put("success", false).put("needs_verification", true).put("destination", dest)
                        .put("error", "Account not verified yet. Enter the code sent to $dest."))
                    return
                }
                signIn(ex, acc)
            }
            "update_profile" -> {
                val id = user(ex); val b = body(ex)
                val acc = synchronized(lock) {
                    val a = accounts[id] ?: throw HttpError(404, "No such account")
                    a.copy(displayName = b.str("display_name").ifEmpty { a.displayName }, bio = if (b.has("bio")) b.str("bio") else a.bio,
                        email = if (b.has("email")) b.str("email").lowercase() else a.email, phone = if (b.has("phone")) b.str("phone") else a.phone)
                        .also { accounts[id] = it }
                }
                ok(ex, JSONObject().put("user", userJson(acc)))
            }
            "delete_account" -> {
                val id = user(ex)
                synchronized(lock) {
                    sessions.remove(id); memories.remove(id); codes.remove(id)
                    reportList.removeAll { it.userId == id }
                    if (id != GUEST_ID) { accounts.remove(id); tokens.values.removeAll { it == id } }
                }
                ok(ex, JSONObject().put("message", "Account deleted"))
            }
            else -> throw HttpError(404, "Unknown action: $action")
        }
    }

    // ---- chat.php ----
    private fun chat(ex: HttpExchange, action: String, query: Map<String, String>) {
        val uid = user(ex)
        fun own(sid: String): LinkedHashMap<String, Session> =
            sessions[uid]?.takeIf { sid in it } ?: throw HttpError(404, "Unknown session: $sid")
        when (action) {
            "send" -> send(ex, uid)
            "sessions" -> {
                val list = synchronized(lock) { sessions[uid]?.values?.toList() }.orEmpty()
                reply(ex, 200, JSONObject().put("sessions", JSONArray(list.map {
                    JSONObject().put("id", it.id).put("title", it.title).put("last_message", it.messages.lastOrNull()?.text ?: "")
                        .put("is_pinned", 0).put("is_archived", 0).put("model", it.model)
                })))
            }
            "messages" -> {
                val sid = query["session_id"].orEmpty()
                val s = synchronized(lock) { own(sid)[sid]!! }
                reply(ex, 200, JSONObject().put("messages", JSONArray(s.messages.map {
                    JSONObject().put("id", it.id).put("sender", it.sender).put("text", it.text).put("reasoning_text", it.reasoningText)
                        .put("thought_duration_ms", it.thoughtDurationMs).put("image_base64", it.imageBase64 ?: JSONObject.NULL)
                })))
            }
            "rename_session" -> {
                val b = body(ex); val sid = b.str("session_id"); val title = b.str("title")
                if (title.isEmpty()) throw HttpError(400, "A title is required")
                synchronized(lock) { own(sid).let { it[sid] = it[sid]!!.copy(title = title) } }
                ok(ex)
            }
            "delete_session" -> {
                val sid = body(ex).str("session_id")
                synchronized(lock) { own(sid).remove(sid) }
                ok(ex)
            }
            "report" -> {
                val b = body(ex)
                val r = Report(uid, b.str("message_id").ifEmpty { null }, b.optString("response_text", ""), b.str("reason"), b.optString("comment", ""))
                val n = synchronized(lock) { reportList.add(r); reportList.size }
                ok(ex, JSONObject().put("report_id", n.toString()))
            }
            else -> throw HttpError(404, "Unknown action: $action")
        }
    }

    private fun send(ex: HttpExchange, uid: String) {
        val b = body(ex)
        val sid = b.str("session_id")
        if (sid.isEmpty()) throw HttpError(400, "session_id is required")
        val model = b.str("model").ifEmpty { DEFAULT_MODEL }
        val history = b.optJSONArray("messages") ?: JSONArray()
        val lastUser = (history.length() - 1 downTo 0).map { history.optJSONObject(it) }
            .firstOrNull { it?.optString("role") == "user" }?.optString("content", "").orEmpty()
        val text = b.optString("text", "").ifBlank { lastUser }
        val image = if (b.isNull("image_base64")) null else b.optString("image_base64").ifEmpty { null }
        if (text.isBlank() && image == null) throw HttpError(400, "Empty message")
        val imageBytes = image?.let { try { Base64.getMimeDecoder().decode(it).size } catch (e: Exception) { it.length } } ?: 0
        val remembered = Regex("^remember\\b[\\s:,-]*(.*)$", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            .find(text.trim())?.groupValues?.get(1)?.trim()?.ifEmpty { null }

        synchronized(lock) {
            sendList.add(SendInfo(uid, sid, model, text, image != null, imageBytes, history.length(), b.optInt("max_tokens", 0)))
            val mine = sessions.getOrPut(uid) { LinkedHashMap() }
            val oneLine = text.trim().replace(Regex("\\s+"), " ")
            val title = when { oneLine.isEmpty() -> "Image"; oneLine.length > 40 -> oneLine.take(40).trimEnd() + "…"; else -> oneLine }
            val s = mine[sid] ?: Session(sid, title, model)
            mine[sid] = s.copy(model = model, messages = s.messages + Message(UUID.randomUUID().toString(), "USER", text, imageBase64 = image))
            if (remembered != null) {
                val key = remembered.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.take(4).joinToString("_").ifEmpty { "note" }
                memories.getOrPut(uid) { mutableListOf() }.add(Memory(UUID.randomUUID().toString(), "general", key, remembered, now()))
            }
        }

        val reasoning = "Reading the request for $model: $text" + (if (image != null) " (plus an image of $imageBytes bytes)" else "")
        val content = "You said: $text (answered by $model)" +
            (if (image != null) ", with an image of $imageBytes bytes" else "") +
            (if (remembered != null) ". I will remember: $remembered" else "")
        val streamedReasoning = StringBuilder(); val streamedContent = StringBuilder()
        var thoughtMs = 0L
        var saved = false
        fun save() = synchronized(lock) { // the reply as streamed so far; the session may be gone meanwhile
            if (saved) return@synchronized
            saved = true
            val mine = sessions[uid]
            val s = mine?.get(sid) ?: return@synchronized
            mine[sid] = s.copy(messages = s.messages + Message(UUID.randomUUID().toString(), "AI",
                streamedContent.toString(), streamedReasoning.toString(), thoughtMs))
        }
        try {
            ex.responseHeaders.set("Content-Type", "text/event-stream")
            ex.responseHeaders.set("Cache-Control", "no-cache")
            ex.sendResponseHeaders(200, 0)
            val out = ex.responseBody
            fun emit(data: String) {
                out.write("data: $data\n\n".toByteArray(Charsets.UTF_8)); out.flush()
                if (chunkDelayMs > 0) Thread.sleep(chunkDelayMs)
            }
            fun delta(field: String, piece: String) =
                JSONObject().put("choices", JSONArray().put(JSONObject().put("delta", JSONObject().put(field, piece)))).toString()
            val started = System.currentTimeMillis()
            for (piece in pieces(reasoning)) { emit(delta("reasoning_content", piece)); streamedReasoning.append(piece) }
            thoughtMs = System.currentTimeMillis() - started
            for (piece in pieces(content)) { emit(delta("content", piece)); streamedContent.append(piece) }
            save() // before [DONE], so a client that saw [DONE] can read the reply back at once
            emit("[DONE]")
        } finally {
            save() // if the client went away mid-stream
        }
    }

    /** Word by word: "a b c" -> "a", " b", " c" (they join back to the text exactly). */
    private fun pieces(s: String): List<String> = s.split(" ").mapIndexed { i, w -> if (i == 0) w else " $w" }.filter { it.isNotEmpty() }

    // ---- memory.php ----
    private fun memory(ex: HttpExchange, action: String) {
        val uid = user(ex)
        when (action) {
            "list" -> {
                val list = synchronized(lock) { memories[uid]?.toList() }.orEmpty()
                reply(ex, 200, JSONObject().put("memories", JSONArray(list.map {
                    JSONObject().put("id", it.id).put("category", it.category).put("memory_key", it.key)
                        .put("fact_content", it.content).put("created_at", it.createdAt)
                })))
            }
            "delete" -> {
                val id = body(ex).str("memory_id")
                val removed = synchronized(lock) { memories[uid]?.removeAll { it.id == id } ?: false }
                if (!removed) throw HttpError(404, "Unknown memory: $id")
                ok(ex)
            }
            else -> throw HttpError(404, "Unknown action: $action")
        }
    }
}

/** Runs the stand-in alone on 127.0.0.1:8787 (or -Dnotlive.port=…) until killed. */
fun main() {
    val server = BackendServer(port = System.getProperty("notlive.port", "8787").toInt()).start()
    println("[stub backend] listening on ${server.baseUrl} (X-NotLive-Key: ${server.key}); Ctrl-C to stop")
    Thread.currentThread().join()
}
