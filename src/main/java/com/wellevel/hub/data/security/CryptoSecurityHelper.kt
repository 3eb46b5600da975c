/*
 * Exposes one shared session store. Getters fall back to defaults when nothing is saved, so
 * callers never receive null.
 */
package com.wellevel.hub.data.security

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the user's identity (name, phone, role) in the app's private SharedPreferences, so the
 * session survives a restart. init must run before any other call.
 */
object CryptoSecurityHelper {
    private const val PREFS_NAME = "wellevel_user_session"
    private const val KEY_NAME = "user_name"
    private const val KEY_PHONE = "user_phone"
    private const val KEY_ROLE = "user_role"

    /**
     * lateinit: any getter, save or logout before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getUserName(): String = prefs.getString(KEY_NAME, "") ?: ""

    fun getUserPhone(): String = prefs.getString(KEY_PHONE, "") ?: ""

    /**
     * Falls back to PETERNAK, so after logout the role reads PETERNAK rather than empty.
     */
    fun getUserRole(): String = prefs.getString(KEY_ROLE, "PETERNAK") ?: "PETERNAK"

    /**
     * Only the name decides a session: an empty or whitespace-only name means logged out, and
     * phone and role are not checked.
     */
    fun isLoggedIn(): Boolean = getUserName().isNotBlank()

    fun saveUserSession(name: String, phone: String, role: String) {
        // apply updates the in-memory values at once and writes the file in the background.
        prefs.edit().putString(KEY_NAME, name).putString(KEY_PHONE, phone).putString(KEY_ROLE, role).apply()
    }

    fun logout() {
        // Clears all three keys, so every getter returns its default afterwards.
        prefs.edit().clear().apply()
    }
}
