/*
 * Wraps the activity's default view-model factory in a lambda that reads it on each call.
 */
package com.wellevel.hub

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

@JvmSynthetic
internal fun ComponentActivity.defaultViewModelProviderFactoryProducer(): () -> ViewModelProvider.Factory =
    { defaultViewModelProviderFactory }
