/*
 * Keeps one swappable ApiService. updateBaseUrl rebuilds it against the new server.
 */
package com.wellevel.hub.data.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one [ApiService] every repository call goes through. The base URL starts at the
 * first preset of ServerConfigDialog; [updateBaseUrl] rebuilds the service, so calls made after it
 * go to the new server. Retrofit rejects a base URL whose path lacks a trailing slash.
 */
object RetrofitClient {

    @Volatile
    private var baseUrl: String = "https://ternakmart.example/"

    @Volatile
    var apiService: ApiService = create(baseUrl)
        private set

    fun getBaseUrl(): String = baseUrl

    fun updateBaseUrl(url: String) {
        // create runs before the URL is stored, so a URL that Retrofit rejects, such as one whose
        // path has no trailing slash, throws here and leaves both fields unchanged.
        apiService = create(url)
        baseUrl = url
    }

    private fun create(url: String): ApiService = Retrofit.Builder()
        .baseUrl(url)
        .client(OkHttpClient.Builder().build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
