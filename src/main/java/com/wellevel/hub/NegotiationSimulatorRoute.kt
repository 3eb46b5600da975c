/*
 * Shows the negotiation simulator screen as a navigation destination, popping the back stack when
 * the screen asks to go back.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.NegotiationSimulatorScreen

/**
 * Called inside a navigation composable destination as `NegotiationSimulatorRoute(nav)(this, it)`.
 */
internal class NegotiationSimulatorRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Popping reveals the destination below this one on the back stack.
        NegotiationSimulatorScreen(onBack = { navController.popBackStack() })
    }
}
