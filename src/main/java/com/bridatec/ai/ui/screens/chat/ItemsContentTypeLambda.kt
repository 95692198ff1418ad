/*
 * Returns the content type of the item at an index, and throws if contentType is null or the index
 * is out of range.
 */
package com.bridatec.ai.ui.screens.chat

class ItemsContentTypeLambda(
    private val contentType: ((kotlin.Any?) -> kotlin.Any?)?,
    private val items: kotlin.collections.List<kotlin.Any?>,
) : (kotlin.Int) -> kotlin.Any? {
    public operator override fun invoke(index: kotlin.Int): kotlin.Any? {
        return contentType!!.invoke(items[index])
    }
}
