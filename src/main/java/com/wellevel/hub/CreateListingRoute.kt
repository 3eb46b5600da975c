/*
 * Shows the listing creation screen backed by the activity's view model; cancelling and succeeding
 * both just pop the back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.CreateListingScreen

/**
 * Reads activity.viewModel when the screen composes, not when this class is constructed.
 */
internal class CreateListingRoute(private val activity: MainActivity, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CreateListingScreen(activity.viewModel, onBack = { navController.popBackStack() }, onSuccess = { navController.popBackStack() })
    }
}
