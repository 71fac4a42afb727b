/*
 * Holds the same five nullable fields as IVMGoal, plus a nullable sTime string.
 */
package com.dalretra.bettersoccernext

data class IVMGoalTime(
    var sHomeTeam : String?,
    var sAwayTeam : String?,
    var asEsiti : String?,
    var sGC : String?,
    var sGF : String?,
    var sTime : String?,
)
