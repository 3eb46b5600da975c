package com.wellevel.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.wellevel.hub.ui.screens.HomeScreen

@Composable
internal fun AnimatedContentScope.MainActivityHomeDestination(
    activity: MainActivity,
    navController: NavHostController,
    showServerDialog: MutableState<Boolean>,
    showProfileDialog: MutableState<Boolean>
) {
    // Each callback navigates by a plain route string. An unregistered route makes navigate throw,
    // so these strings must match the graph.
    HomeScreen(
        viewModel = activity.viewModel,
        onNavigateToDetail = { id -> navController.navigate("detail/$id") },
        onNavigateToCreate = { navController.navigate("create") },
        onNavigateToCalculator = { navController.navigate("calculator") },
        onConfigServerClick = { showServerDialog.value = true },
        onEditProfileClick = { showProfileDialog.value = true },
        onNavigateToVetDoctor = { navController.navigate("vet_doctor") },
        onNavigateToWeightEstimator = { navController.navigate("weight_estimator") },
        onNavigateToPregnancyCalculator = { navController.navigate("pregnancy_calculator") },
        onNavigateToMarketPrices = { navController.navigate("market_prices") },
        onNavigateToTruckLogistics = { navController.navigate("truck_logistics") },
        onNavigateToHermes = { navController.navigate("hermes") },
        onNavigateToArticles = { navController.navigate("articles") },
        onNavigateToBuyerBroadcast = { navController.navigate("buyer_broadcast") },
        onNavigateToNegotiation = { navController.navigate("negotiation") }
    )
}
