/*
 * Shows the same truck logistics screen as TruckLogisticsRoute under a separate route class, with
 * back popping the back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.TruckLogisticsScreen

internal class TruckLogisticsSecondRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back removes only the top entry.
        TruckLogisticsScreen(onBack = { navController.popBackStack() })
    }
}
