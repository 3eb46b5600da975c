/*
 * Gives the palette colours upper-case names bound to the same values, so screens using either
 * spelling draw identical colours.
 */
package com.wellevel.hub.ui.theme

// Upper-case spellings of Color.kt's colours; a file of their own, as each would clash with its
// lower-case twin's JVM getter in one file class.
val PrimaryGreen = primaryGreen
val PrimaryGreenDark = primaryGreenDark
val PrimaryGreenLight = primaryGreenLight
val GreenPrimary = greenPrimary
val GreenDark = greenDark
val GreenLight = greenLight
val MintLight = mintLight
val HarvestGold = harvestGold
val AlertOrange = alertOrange
val BackgroundLight = backgroundLight
val BackgroundSoft = backgroundSoft
val SurfaceCard = surfaceCard
val SurfaceSubtle = surfaceSubtle
val SurfaceVariant = surfaceVariant
val TextTitle = textTitle
val TextPrimary = textPrimary
val TextBody = textBody
val TextSecondary = textSecondary
val TextCaption = textCaption
/**
 * TextDark has no lower-case twin of its own and reuses textPrimary.
 */
val TextDark = textPrimary
val TextMuted = textMuted
