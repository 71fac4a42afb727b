/*
 * Holds a user's name and role as an immutable value class.
 */
package com.dalretra.bettersoccernext

data class User(val name: String, val role: String)
