/*
 * Renders the home screen as a navigation destination, passing it the activity's viewModel and
 * wiring each tap callback to an action. Most callbacks push a fixed route string onto the
 * controller. The listing route carries the id as a path segment, and the server and profile
 * callbacks set caller-owned dialog flags instead of navigating.
 */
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
    HomeScreen(
        viewModel = activity.viewModel,
        onListingClick = { id -> navController.navigate("detail/$id") },
        onCreateClick = { navController.navigate("create") },
        onOpenCalculator = { navController.navigate("calculator") },
        onOpenServerConfig = { showServerDialog.value = true },
        onOpenProfile = { showProfileDialog.value = true },
        onOpenVetDoctor = { navController.navigate("vet_doctor") },
        onOpenWeightEstimator = { navController.navigate("weight_estimator") },
        onOpenGestation = { navController.navigate("pregnancy_calculator") },
        onOpenMarketPrices = { navController.navigate("market_prices") },
        onOpenLogistics = { navController.navigate("truck_logistics") },
        onOpenHermesAI = { navController.navigate("hermes") },
        onOpenArticles = { navController.navigate("articles") },
        onOpenBuyerBroadcast = { navController.navigate("buyer_broadcast") },
        onOpenNegotiation = { navController.navigate("negotiation") }
    )
}
