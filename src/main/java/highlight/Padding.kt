package highlight

/**
 * Extra space around a highlighted view.
 */
class Padding
