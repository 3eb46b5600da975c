/*
 * Draws a white bottom navigation bar with 8 dp tonal elevation, whose entries come from
 * MainActivityBottomNavItems given the current route and the navigation controller.
 */
package com.wellevel.hub

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

@Composable
internal fun MainActivityBottomNavBar(
    showBottomNav: Boolean,
    currentRoute: String?,
    navController: NavHostController
) {
    // When showBottomNav is false, nothing is emitted at all, not even an empty bar.
    if (showBottomNav) {
        NavigationBar(
            containerColor = Color.White,
            tonalElevation = 8.dp
        ) {
            MainActivityBottomNavItems(currentRoute, navController)
        }
    }
}
