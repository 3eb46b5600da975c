/*
 * Draws the four bottom tabs from a fixed table and switches between them so that tab changes do
 * not keep piling up destinations on the back stack.
 */
package com.wellevel.hub

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavHostController

/**
 * Each entry is route, label and icon. The label doubles as the icon's content description.
 */
private val bottomNavItems: List<Triple<String, String, ImageVector>> = listOf(
    Triple("home", "Beranda", Icons.Filled.Home),
    Triple("hermes", "Hermes AI", Icons.Filled.SmartToy),
    Triple("calculator", "Kalkulator", Icons.Filled.Calculate),
    Triple("articles", "Artikel", Icons.Filled.MenuBook)
)

@Composable
internal fun RowScope.MainActivityBottomNavItems(currentRoute: String?, navController: NavHostController) {
    bottomNavItems.forEach { (route, label, icon) ->
        NavigationBarItem(
            selected = currentRoute == route,
            onClick = {
                if (currentRoute != route) {
                    // popUpTo pops everything above home and saves its state, launchSingleTop
                    // stops a second copy of the target, and restoreState brings back a tab's
                    // saved state. For example, home, then calculator, then articles leaves only
                    // home and articles on the stack.
                    navController.navigate(route) {
                        popUpTo("home") { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            },
            icon = { Icon(icon, contentDescription = label) },
            label = { Text(label) }
        )
    }
}
