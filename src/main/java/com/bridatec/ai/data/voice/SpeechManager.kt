/*
 * Drives both voice directions behind four StateFlows that the UI observes. The shared
 * recognitionListener turns recognizer events into audio level, partial text and listening state,
 * then hands the final text or an error code to the callbacks set through the two setters. When
 * the engine refuses text from speak, the text waits in pendingText until the engine's init
 * callback speaks it. isSpeaking is written only by the utterance listener, stopSpeaking and
 * destroy.
 */
package com.bridatec.ai.data.voice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Speech-to-text through the platform SpeechRecognizer (no fixed language, partial results on)
 * and text-to-speech through TextToSpeech. Call it from the main thread. destroy() releases both
 * and may run more than once; a later startListening()/speak() creates them again.
 */
class SpeechManager(private val context: Context) {

    /**
     * True from startListening until onResults, onError, stopListening or destroy; it does not
     * wait for onReadyForSpeech.
     */
    private val _isListening = MutableStateFlow(false)
    val isListening: StateFlow<Boolean> = _isListening

    private val _isSpeaking = MutableStateFlow(false)
    val isSpeaking: StateFlow<Boolean> = _isSpeaking

    // Microphone level from 0 to 1
    private val _audioLevel = MutableStateFlow(0f)
    /**
     * Set from onRmsChanged and reset to 0 whenever listening ends, for any reason.
     */
    val audioLevel: StateFlow<Float> = _audioLevel

    private val _partialText = MutableStateFlow("")
    val partialText: StateFlow<String> = _partialText

    /**
     * Both callbacks start as no-ops, so a result or error that arrives before a setter runs is
     * dropped; each setter replaces the previous callback, so there is one listener of each kind.
     */
    private var onSpeechFinalResult: (String) -> Unit = {}
    private var onErrorOccurred: (Int) -> Unit = {}

    private var speechRecognizer: SpeechRecognizer? = null
    private var textToSpeech: TextToSpeech? = createTextToSpeech()
    // Text asked for before the TTS engine was ready; spoken once it is.
    private var pendingText: String? = null

    fun setOnSpeechFinalResult(callback: (String) -> Unit) {
        onSpeechFinalResult = callback
    }

    /** The callback gets the SpeechRecognizer error code. */
    fun setOnErrorOccurred(callback: (Int) -> Unit) {
        onErrorOccurred = callback
    }

    fun startListening() {
        // The recognizer is reused across calls; a new one, wired to recognitionListener, is made
        // only on first use or after destroy().
        val recognizer = speechRecognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(recognitionListener)
            speechRecognizer = it
        }
        // A session still running is dropped first, so a second start does not end in a busy error.
        recognizer.cancel()
        // Cleared so that a partial transcript from the previous session does not show at the
        // start of this one.
        _partialText.value = ""
        recognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            }
        )
        _isListening.value = true
    }

    /** Ends recognition without delivering a result. */
    fun stopListening() {
        // Because cancel delivers no onResults, onSpeechFinalResult is not called; partialText
        // keeps its last value until the next startListening or destroy.
        speechRecognizer?.cancel()
        _isListening.value = false
        _audioLevel.value = 0f
    }

    fun speak(text: String) {
        val engine = textToSpeech ?: createTextToSpeech().also { textToSpeech = it }
        // QUEUE_FLUSH drops whatever is playing. On ERROR, as happens before the engine has
        // initialized, only the latest refused text is kept, and it replaces any earlier one.
        if (engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.ERROR) {
            pendingText = text
        }
    }

    fun stopSpeaking() {
        pendingText = null
        textToSpeech?.stop()
        _isSpeaking.value = false
    }

    fun destroy() {
        // The fields are nulled so that the next startListening or speak builds fresh instances
        // instead of using released ones.
        speechRecognizer?.destroy()
        speechRecognizer = null
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        pendingText = null
        _isListening.value = false
        _isSpeaking.value = false
        _audioLevel.value = 0f
        _partialText.value = ""
    }

    private fun createTextToSpeech(): TextToSpeech {
        // Runs once per engine. pendingText is spoken only on SUCCESS; on failure it stays stored
        // until speak, stopSpeaking or destroy replaces or clears it.
        val tts = TextToSpeech(context) { status ->
            val text = pendingText
            if (status == TextToSpeech.SUCCESS && text != null) {
                pendingText = null
                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
            }
        }
        // isSpeaking follows the engine; when it turns false the voice overlay listens again.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                _isSpeaking.value = true
            }

            override fun onDone(utteranceId: String?) {
                _isSpeaking.value = false
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                _isSpeaking.value = false
            }

            override fun onStop(utteranceId: String?, interrupted: Boolean) {
                _isSpeaking.value = false
            }
        })
        return tts
    }

    private val recognitionListener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}

        // RMS arrives roughly from -2 to 10 dB
        override fun onRmsChanged(rmsdB: Float) {
            // Linear map of -2..10 dB onto 0..1: 4 dB gives (4+2)/12 = 0.5, -5 dB falls below 0
            // and is clamped to 0, and 12 dB gives about 1.17 and is clamped to 1.
            _audioLevel.value = ((rmsdB + 2f) / 12f).coerceIn(0f, 1f)
        }

        override fun onBufferReceived(buffer: ByteArray?) {}

        override fun onEndOfSpeech() {
            // Only the level drops here; isListening stays true until onResults or onError.
            _audioLevel.value = 0f
        }

        override fun onError(error: Int) {
            // State is reset before the callback runs, so the handler already sees listening off
            // and may start again.
            _isListening.value = false
            _audioLevel.value = 0f
            onErrorOccurred(error)
        }

        override fun onResults(results: Bundle?) {
            // Takes the top hypothesis only; a missing bundle or an empty list becomes an empty
            // string, which is still passed to the callback.
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: ""
            _isListening.value = false
            _audioLevel.value = 0f
            _partialText.value = ""
            onSpeechFinalResult(text)
        }

        override fun onPartialResults(partialResults: Bundle?) {
            partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let {
                _partialText.value = it
            }
        }

        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    private companion object {
        const val UTTERANCE_ID = "not_live_reply"
    }
}
