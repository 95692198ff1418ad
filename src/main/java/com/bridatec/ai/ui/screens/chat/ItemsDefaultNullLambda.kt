/*
 * A function that ignores its argument and always returns null.
 */
package com.bridatec.ai.ui.screens.chat

object ItemsDefaultNullLambda : (kotlin.Any?) -> kotlin.Any? {
    public operator override fun invoke(it: kotlin.Any?): kotlin.Any? {
        return null
    }
}
