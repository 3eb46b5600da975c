/*
 * Renders the gestation calculator screen as a navigation destination, where its back action pops
 * the top entry off the controller's back stack.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.GestationCalculatorScreen

@Composable
internal fun AnimatedContentScope.MainActivityGestationCalculatorDestination(
    navController: NavHostController
) {
    GestationCalculatorScreen(
        onBackClick = { navController.popBackStack() }
    )
}
