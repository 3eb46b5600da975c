/*
 * Builds the activity's Compose UI: a Scaffold whose bottom bar and NavHost share one navigation
 * controller, plus two dialogs opened and closed by remembered flags. The current back-stack route
 * decides whether the bottom bar shows. The home destination receives both flags so it can open
 * the server and profile dialogs. Route strings here must match the ones the bottom bar and each
 * destination navigate to.
 */
package com.wellevel.hub

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.wellevel.hub.ui.screens.ArticlesScreen
import com.wellevel.hub.ui.screens.HermesAgentScreen
import com.wellevel.hub.ui.screens.LoginProfileDialog
import com.wellevel.hub.ui.screens.ServerConfigDialog

internal class MainActivityOnCreateContent(
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke() {
        val navController = rememberNavController()
        // Because this is delegated state, any change to the back stack recomposes this function,
        // which keeps the bottom-bar decision current.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // This is null until the graph has a destination, and null is not in the main-route list,
        // so the bar starts hidden.
        val currentRoute = navBackStackEntry?.destination?.route
        // Plain remember keeps these flags across recompositions but not across configuration
        // changes, so both dialogs reset to closed after one.
        val showServerDialog = remember { mutableStateOf(false) }
        val showProfileDialog = remember { mutableStateOf(false) }

        if (showServerDialog.value) {
            ServerConfigDialog(
                viewModel = activity.viewModel,
                onDismiss = { showServerDialog.value = false }
            )
        }

        if (showProfileDialog.value) {
            LoginProfileDialog(
                onDismiss = { showProfileDialog.value = false },
                onSessionUpdated = { activity.viewModel.fetchListings() }
            )
        }
        
        // Show bottom nav on main routes
        val showBottomNav = currentRoute in listOf("home", "hermes", "calculator", "articles")
        
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = { MainActivityBottomNavBar(showBottomNav, currentRoute, navController) }
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier.padding(innerPadding)
            ) {
                // Home receives the state objects themselves rather than their values, so setting
                // either one to true there opens the matching dialog above.
                composable("home") { MainActivityHomeDestination(activity, navController, showServerDialog, showProfileDialog) }
                composable("logistics") { TruckLogisticsSecondRoute(navController)(this, it) }
                composable(
                    "detail/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType })
                ) {
                    DetailRoute(activity, navController)(this, it)
                }
                composable("create") { CreateListingRoute(activity, navController)(this, it) }
                composable("calculator") { FeedCalculatorRoute(navController)(this, it) }
                composable("hermes") { HermesAgentScreen() }
                composable("articles") { ArticlesScreen() }
                composable("buyer_broadcast") { BuyerBroadcastRoute(navController)(this, it) }
                composable("negotiation") { NegotiationSimulatorRoute(navController)(this, it) }
                composable("weight_estimator") { WeightEstimatorRoute(navController)(this, it) }
                composable("pregnancy_calculator") { MainActivityGestationCalculatorDestination(navController) }
                composable("vet_doctor") { MainActivityVetDoctorDestination(navController) }
                composable("market_prices") { MainActivityMarketPriceDestination(navController) }
                composable("truck_logistics") { TruckLogisticsRoute(navController)(this, it) }
            }
        }
    }
}
