/*
 * Defines the app's colour palette and headline font as top-level Compose values that screens
 * share. Several names hold the same colour. greenPrimary and greenDark are primaryGreen and
 * primaryGreenDark under other names, while surfaceCard, surfaceWhite and white repeat one opaque
 * white as separate values.
 */
package com.wellevel.hub.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// The app's palette (res/values/colors.xml holds the same greens, browns and amber). Screens import
// it under both spellings: ColorAliases.kt holds the upper-case names for the same colours.
val primaryGreen = Color(0xFF2E7D32)
val primaryGreenDark = Color(0xFF1B5E20)
val primaryGreenLight = Color(0xFF66BB6A)
/**
 * Because these aliases are bound to the same values, editing primaryGreen or primaryGreenDark
 * also recolours everything that uses the alias.
 */
val greenPrimary = primaryGreen
val greenDark = primaryGreenDark
val greenLight = Color(0xFFC8E6C9)
val mintLight = Color(0xFFE8F5E9)
val amberAccent = Color(0xFFFFB300)
val harvestGold = Color(0xFFF9A825)
val harvestGoldLight = Color(0xFFFFF8E1)
val warmGold = Color(0xFFFFCA28)
val brownEarth = Color(0xFF795548)
val alertOrange = Color(0xFFEF6C00)
val errorRed = Color(0xFFD32F2F)
val backgroundLight = Color(0xFFF5F5EE)
val backgroundSoft = Color(0xFFF7F9F4)
val surfaceCard = Color(0xFFFFFFFF)
val surfaceWhite = Color(0xFFFFFFFF)
val surfaceLight = Color(0xFFFAFAFA)
val surfaceSubtle = Color(0xFFF1F4EE)
val surfaceVariant = Color(0xFFE7ECE3)
val borderLight = Color(0xFFE0E4DC)
val borderStroke = Color(0xFFCFD6C9)
val textTitle = Color(0xFF1B2A1C)
val textPrimary = Color(0xFF212121)
val textBody = Color(0xFF37474F)
val textSecondary = Color(0xFF616161)
val textCaption = Color(0xFF757575)
val textMuted = Color(0xFF8D8D8D)
val textDisabled = Color(0xFFBDBDBD)
/**
 * marketplaceGlassCard draws its fill from this white at 85% alpha.
 */
val white = Color(0xFFFFFFFF)

// Headline face: the platform serif.
val PlayfairFont = FontFamily.Serif
