/*
 * Returns the non-null key computed from items[index]; an out-of-range index throws.
 */
package com.bridatec.ai.ui.components.assistant

class ItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
