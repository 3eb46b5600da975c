/*
 * Turns a list index into key(items[index]); an index outside items throws.
 */
package com.wellevel.hub.ui.screens

class ItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
