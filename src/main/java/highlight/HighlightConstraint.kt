/*
 * Closed set of singleton placement constraints that can be combined in pairs into lists.
 */
package highlight

sealed class HighlightConstraint {

    object Start : HighlightConstraint()
    object End : HighlightConstraint()
    object Top : HighlightConstraint()
    object Bottom : HighlightConstraint()
    object Left : HighlightConstraint()
    object Right : HighlightConstraint()
    object CenterHorizontal : HighlightConstraint()
    object CenterVertical : HighlightConstraint()

    /**
     * Keeps the order of the two operands, so Bottom and Left yields [Bottom, Left], a list that
     * Builder.constraints accepts.
     */
    infix fun and(locationGravity: HighlightConstraint): List<HighlightConstraint> {
        return listOf(this, locationGravity)
    }
}
