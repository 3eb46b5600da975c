/*
 * Holds the weight estimator's top bar title and back arrow as stored composable lambdas, which
 * wrap WeightEstimatorTitle and WeightEstimatorBackArrow.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.runtime.Composable

/**
 * The weight estimator's top bar parts. Each lambda is built once and reused on every access.
 */
object WeightEstimatorTopBar {

    internal val title: @Composable () -> Unit =
            { WeightEstimatorTitle() }

    internal val backArrow: @Composable () -> Unit =
            { WeightEstimatorBackArrow() }
}
