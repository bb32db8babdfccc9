package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts an auth fragment.
 */
public interface AuthOnLoginSuccessListener {
}
