/*
 * Holds a nullable, mutable title and message pair as a data class.
 */
package com.dalretra.bettersoccernext

data class IVMMessage(
        var sTitle: String?,
        var sMessage: String?
)
