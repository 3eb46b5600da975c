package com.wellevel.hub.ui.screens

import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and reused on every access.
 */
object `ComposableSingletons$WeightEstimatorScreenKt` {

    internal val lambda_1: @Composable () -> Unit =
            { WeightEstimatorScreenLambda1() }

    internal val lambda_2: @Composable () -> Unit =
            { WeightEstimatorScreenLambda2() }
}
