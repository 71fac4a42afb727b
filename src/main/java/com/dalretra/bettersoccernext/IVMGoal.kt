/*
 * Mutable record pairing home and away teams with three more nullable strings.
 */
package com.dalretra.bettersoccernext

data class IVMGoal(
    var sHomeTeam : String?,
    var sAwayTeam : String?,
    var asEsiti : String?,
    var sGC : String?,
    var sGF : String?
)
