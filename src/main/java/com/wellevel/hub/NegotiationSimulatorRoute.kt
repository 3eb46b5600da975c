package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.NegotiationSimulatorScreen

/**
 * Instances can be passed wherever destination content is expected, since the class extends that
 * composable function type.
 */
internal class NegotiationSimulatorRoute(private val navController: NavHostController) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NegotiationSimulatorScreen(onBack = { navController.popBackStack() })
    }
}
