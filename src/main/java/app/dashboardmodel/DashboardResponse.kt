package app.dashboardmodel

/**
 * Reply of the BC dashboard request; status "1" is success, "0" failure, "-2" an expired session
 * and "21" maintenance.
 */
data class DashboardResponse(
    val status: String
)
