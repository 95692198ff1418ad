/*
 * Returns the key of the item at an index, and throws if key is null or the index is out of range.
 */
package com.bridatec.ai.ui.screens.chat

class ItemsKeyLambda(
    private val key: ((kotlin.Any?) -> kotlin.Any?)?,
    private val items: kotlin.collections.List<kotlin.Any?>,
) : (kotlin.Int) -> kotlin.Any? {
    public operator override fun invoke(index: kotlin.Int): kotlin.Any? {
        return key!!.invoke(items[index])
    }
}
