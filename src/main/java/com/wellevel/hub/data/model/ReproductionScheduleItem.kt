/*
 * Describes one dated timeline stage of a reproduction calculation, read by Gson from snake_case
 * keys, with urgency defaulting to false.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

data class ReproductionScheduleItem(
    @SerializedName("stage_name") val stageName: String,
    @SerializedName("target_date") val targetDate: String,
    @SerializedName("action_notes") val actionNotes: String,
    @SerializedName("is_urgent") val isUrgent: Boolean = false
)
