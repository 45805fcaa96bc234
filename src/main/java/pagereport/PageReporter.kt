package pagereport

import java.util.concurrent.ConcurrentHashMap

/**
 * Follows which page the user is on: the current page, the last pages opened (for crash and
 * performance reports) and the route of the selected home tab.
 */
object PageReporter {
    private const val MAX_RECORDS = 20

    /**
     * One page opened at a wall-clock time.
     */
    data class PageRecord(val page: String, val time: Long)

    @JvmField
    val instance: PageReporter = this

    @JvmField
    val reporter: PageReporter = this

    private val recordList = ArrayList<PageRecord>()
    private val tags = ConcurrentHashMap<String, String>()

    @Volatile
    var currentPage: String = ""
        private set

    /**
     * The last pages opened, oldest first.
     */
    val records: List<PageRecord>
        get() = synchronized(recordList) { ArrayList(recordList) }

    /**
     * "page" is the current page, "route" the route of the selected home tab.
     */
    val pageTags: Map<String, String>
        get() = HashMap(tags)

    fun onPageResume(page: String) {
        currentPage = page
        tags["page"] = page
        synchronized(recordList) {
            recordList.add(PageRecord(page, System.currentTimeMillis()))
            if (recordList.size > MAX_RECORDS) {
                recordList.removeAt(0)
            }
        }
    }

    fun onPageResumed(page: String) = onPageResume(page)

    fun report(page: String) = onPageResume(page)

    fun reportRoutePath(routePath: String) {
        tags["route"] = routePath
    }

    /**
     * Request headers that tell the server which page asked.
     */
    fun getHeaders(): Map<String, String> {
        val page = currentPage
        return if (page.isEmpty()) emptyMap() else mapOf("page-name" to page)
    }
}
