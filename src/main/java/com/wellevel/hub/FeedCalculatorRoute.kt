/*
 * Shows the feed calculator screen; back pops the navigation back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.FeedCalculatorScreen

/**
 * Needs only the controller, since the screen takes no arguments or view model.
 */
internal class FeedCalculatorRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FeedCalculatorScreen(onBack = { navController.popBackStack() })
    }
}
