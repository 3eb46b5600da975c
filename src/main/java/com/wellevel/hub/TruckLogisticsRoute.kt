package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.TruckLogisticsScreen

/**
 * Called from a navigation composable destination's content lambda; the receiver arrives as
 * invoke's first parameter.
 */
internal class TruckLogisticsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TruckLogisticsScreen(onBack = { navController.popBackStack() })
    }
}
