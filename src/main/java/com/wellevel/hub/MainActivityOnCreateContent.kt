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
import com.wellevel.hub.ui.screens.LoginProfileDialog
import com.wellevel.hub.ui.screens.ServerConfigDialog

/**
 * Builds the activity's Compose content and keeps the activity so screens and dialogs can reach
 * its viewModel.
 */
internal class MainActivityOnCreateContent(
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke() {
        val navController = rememberNavController()
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Holds the route pattern, not the filled path, so "detail/5" gives "detail/{id}". It is
        // null until the graph shows a destination.
        val currentRoute = navBackStackEntry?.destination?.route
        // The dialog flags sit above NavHost so HomeScreen can set them and the dialogs draw over
        // whichever route is showing.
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
                onSuccess = { activity.viewModel.fetchListings() }
            )
        }
        
        // Show bottom nav on main routes
        val showBottomNav = currentRoute in listOf("home", "hermes", "calculator", "articles")
        
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = { BottomNavigationBar(showBottomNav, currentRoute, navController) }
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier.padding(innerPadding)
            ) {
                // HomeScreen gets both flags so it can open the server and profile dialogs.
                composable("home") { HomeScreen(activity, navController, showServerDialog, showProfileDialog) }
                composable("logistics") { LogisticsScreen(navController) }
                // The id segment must parse as an Int to be read as this route's argument.
                composable(
                    "detail/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType })
                ) {
                    DetailScreen(activity, navController)
                }
                composable("create") { CreateScreen(activity, navController) }
                composable("calculator") { CalculatorScreen(navController) }
                composable("articles") { ArticlesScreen() }
                composable("buyer_broadcast") { BuyerBroadcastScreen(navController) }
                composable("negotiation") { NegotiationScreen(navController) }
                composable("weight_estimator") { WeightEstimatorScreen(navController) }
                composable("pregnancy_calculator") { PregnancyCalculatorScreen(navController) }
                composable("vet_doctor") { VetDoctorScreen(navController) }
                composable("market_prices") { MarketPricesScreen(navController) }
                composable("truck_logistics") { TruckLogisticsScreen(navController) }
            }
        }
    }
}
