/*
 * Entry activity: it loads the stored user session first and then sets the composed screen. One
 * TernakViewModel is kept per activity and survives configuration changes.
 */
package com.wellevel.hub

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import com.wellevel.hub.data.security.CryptoSecurityHelper
import com.wellevel.hub.ui.viewmodel.TernakViewModel

class MainActivity : ComponentActivity() {
    val viewModel: TernakViewModel by ViewModelLazy(
        TernakViewModel::class,
        defaultViewModelStoreProducer(),
        defaultViewModelProviderFactoryProducer(),
        defaultViewModelCreationExtrasProducer(null)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the helper's prefs is already assigned when composed code
        // first reads it.
        CryptoSecurityHelper.init(applicationContext)
        val content = MainActivityOnCreateContent(this)
        setContent { content() }
    }
}
