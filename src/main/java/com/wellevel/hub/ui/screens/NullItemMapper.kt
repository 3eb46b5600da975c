/*
 * A function that ignores its argument and returns null for every input.
 */
package com.wellevel.hub.ui.screens

object NullItemMapper : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
