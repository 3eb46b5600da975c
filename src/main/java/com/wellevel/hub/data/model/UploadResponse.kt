/*
 * Holds an upload result, and since it has no annotations, Gson matches JSON keys to these exact
 * property names.
 */
package com.wellevel.hub.data.model

data class UploadResponse(
    val filename: String,
    val url: String,
    val full_url: String
)
