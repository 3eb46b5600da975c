/*
 * Shows the weight estimator screen as a navigation destination, wiring its back action to pop the
 * back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.WeightEstimatorScreen

internal class WeightEstimatorRoute(private val navController: NavHostController) {
    /**
     * Required because invoke emits the screen's composables.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The lambda calls popBackStack only when the screen invokes onBack, not during
        // composition.
        WeightEstimatorScreen(onBack = { navController.popBackStack() })
    }
}
