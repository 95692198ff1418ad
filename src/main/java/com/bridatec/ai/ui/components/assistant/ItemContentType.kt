/*
 * Returns contentType applied to items[index]; an out-of-range index throws from the list lookup.
 */
package com.bridatec.ai.ui.components.assistant

class ItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
