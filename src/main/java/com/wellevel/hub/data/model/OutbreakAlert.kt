/*
 * Holds one disease outbreak alert as read from JSON with Gson. Snake_case keys map to camelCase
 * properties, and id, level and symptoms use their own names as keys. The level and lastUpdated
 * values stay as raw strings and are not parsed.
 */
package com.wellevel.hub.data.model

data class OutbreakAlert(
    val id: String,
    @com.google.gson.annotations.SerializedName("disease_name") val diseaseName: String,
    val level: String,
    @com.google.gson.annotations.SerializedName("affected_province") val affectedProvince: String,
    @com.google.gson.annotations.SerializedName("affected_regencies") val affectedRegencies: List<String>,
    val symptoms: List<String>,
    @com.google.gson.annotations.SerializedName("biosecurity_rules") val biosecurityRules: List<String>,
    @com.google.gson.annotations.SerializedName("emergency_contacts") val emergencyContacts: List<String>,
    @com.google.gson.annotations.SerializedName("last_updated") val lastUpdated: String
)
