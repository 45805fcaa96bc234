package fi

/**
 * Footer row of a paged list, showing the load state (loading more, no more content).
 */
class LoadStateItem(val text: String)
