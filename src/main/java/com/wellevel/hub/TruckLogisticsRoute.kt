package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.TruckLogisticsScreen

/**
 * Matches the content lambda type of a navigation composable destination; the receiver arrives as
 * invoke's first parameter.
 */
internal class TruckLogisticsRoute(private val navController: NavHostController) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TruckLogisticsScreen(onBack = { navController.popBackStack() })
    }
}
