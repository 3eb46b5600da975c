/*
 * Immutable record of one species' gestation and dry-off timing, in days.
 */
package com.wellevel.hub.ui.screens

data class AnimalSpecies(
    val id: String,
    val name: String,
    val emoji: String,
    val gestationDays: Int,
    val dryOffDaysBefore: Int,
    val description: String
)
