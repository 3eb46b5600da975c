/*
 * Shows the buyer broadcast screen as a navigation destination, wiring its back action to pop the
 * back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.BuyerBroadcastScreen

internal class BuyerBroadcastRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back returns to whichever destination lies beneath this one.
        BuyerBroadcastScreen(onBack = { navController.popBackStack() })
    }
}
