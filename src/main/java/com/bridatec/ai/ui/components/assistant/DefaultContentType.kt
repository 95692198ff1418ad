/*
 * Maps every item, null included, to a null content type.
 */
package com.bridatec.ai.ui.components.assistant

object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
