/*
 * Builds a lambda that returns the caller's creation extras if a producer is given, otherwise the
 * activity's default extras.
 */
package com.wellevel.hub

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

@JvmSynthetic
internal fun ComponentActivity.defaultViewModelCreationExtrasProducer(
    extrasProducer: (() -> CreationExtras)?,
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: defaultViewModelCreationExtras
}
