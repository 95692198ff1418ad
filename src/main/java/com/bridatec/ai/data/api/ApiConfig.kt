package com.bridatec.ai.data.api

/**
 * Where the backend lives and the app key it expects in X-NotLive-Key. Both are settings: the
 * JVM properties notlive.baseUrl and notlive.key, defaulting to the replacement backend of stubs/
 * on this machine's loopback.
 */
object ApiConfig {
    /** Root of the backend's PHP endpoints, without a trailing slash. */
    var baseUrl: String = System.getProperty("notlive.baseUrl", "http://127.0.0.1:8787")

    var appClientSecret: String = System.getProperty("notlive.key", "notlive-dev-key")
}
