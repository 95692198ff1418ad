/*
 * Immutable user profile record in which every field has a default, so it can be built with no
 * arguments or from partial data.
 */
package com.bridatec.ai.data.model

/**
 * Built without arguments, fullName is User, isVerified is true and isGuest is false.
 */
data class UserProfile(
    val id: String = "",
    val fullName: String = "User",
    val email: String = "",
    val phone: String = "",
    val dob: String = "",
    val gender: String = "",
    val country: String = "",
    val bio: String = "",
    val avatarUrl: String = "",
    val preferredLanguage: String = "en",
    val preferredModel: String = "nvidia/nemotron-3.5-bolt-e4b",
    val theme: String = "light",
    val isVerified: Boolean = true,
    val isGuest: Boolean = false
)
