/*
 * Renders the vet doctor screen as a navigation destination whose back action pops the
 * controller's back stack, returning to the previous entry.
 */
package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.VetDoctorScreen

@Composable
internal fun AnimatedContentScope.MainActivityVetDoctorDestination(
    navController: NavHostController
) {
    VetDoctorScreen(onBackClick = { navController.popBackStack() })
}
