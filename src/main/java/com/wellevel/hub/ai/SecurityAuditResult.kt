/*
 * Holds an audit's clamped trust score, status label, risks and recommendations.
 */
package com.wellevel.hub.ai

data class SecurityAuditResult(
    val trustScore: Int,
    val status: String,
    val riskFactors: List<String>,
    val recommendations: List<String>
)
