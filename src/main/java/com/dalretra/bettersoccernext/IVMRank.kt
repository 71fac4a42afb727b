/*
 * Pairs a nullable user name with a score stored as text, not a number.
 */
package com.dalretra.bettersoccernext

data class IVMRank(
        var sUserName: String?,
        var sScore: String?
)
