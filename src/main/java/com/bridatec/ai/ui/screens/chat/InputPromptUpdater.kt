/*
 * Writes each text it receives straight into the shared prompt state, replacing the old value.
 */
package com.bridatec.ai.ui.screens.chat

class InputPromptUpdater(
    private val inputPromptState: androidx.compose.runtime.MutableState<kotlin.String>,
) : (kotlin.String) -> kotlin.Unit {
    override fun invoke(userText: kotlin.String) {
        inputPromptState.value = userText
    }
}
