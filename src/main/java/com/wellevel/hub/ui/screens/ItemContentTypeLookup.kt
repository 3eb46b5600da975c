/*
 * Turns a list index into contentType(items[index]); an index outside items throws.
 */
package com.wellevel.hub.ui.screens

class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
