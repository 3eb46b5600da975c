/*
 * Returns a lambda that yields the activity's view-model store each time it is called.
 */
package com.wellevel.hub

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

@JvmSynthetic
internal fun ComponentActivity.defaultViewModelStoreProducer(): () -> ViewModelStore =
    { viewModelStore }
