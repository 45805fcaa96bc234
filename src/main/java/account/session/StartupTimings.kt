/*
 * Holds startup timestamps that each default to zero. The app phase values and groupFlowFirstData
 * are fixed at construction, and the other values can be set later.
 */
package account.session

class StartupTimings(
    val appInstance: Long = 0L,

    val appAttachStart: Long = 0L,

    val appAttachEnd: Long = 0L,

    val appCreateStart: Long = 0L,

    val appCreateEnd: Long = 0L,

    var mainCreateStart: Long = 0L,

    var mainCreateEnd: Long = 0L,

    var mainUiFirstFrame: Long = 0L,

    var momentFlowFirstFrame: Long = 0L,

    var momentFlowFirstData: Long = 0L,

    var groupFlowFirstFrame: Long = 0L,

    val groupFlowFirstData: Long = 0L,

    var momentFlowRenderStart: Long = 0L,

    var groupFlowRenderStart: Long = 0L
)
