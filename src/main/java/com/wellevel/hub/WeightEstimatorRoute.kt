package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.WeightEstimatorScreen

internal class WeightEstimatorRoute(private val navController: NavHostController) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    /**
     * Required because the overridden invoke belongs to a composable function type.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WeightEstimatorScreen(onBack = { navController.popBackStack() })
    }
}
