/*
 * Shows an item's detail screen, reading its integer id from the back stack entry and passing the
 * activity's view model.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.DetailScreen

internal class DetailRoute(private val activity: MainActivity, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle or a missing key yields 0, since Bundle.getInt defaults to 0.
        val id = entry.arguments?.getInt("id") ?: 0
        DetailScreen(id, activity.viewModel, onBack = { navController.popBackStack() })
    }
}
