package talnolor

/** The border of a header element: its colour (null: none) and width (dp). */
class Border(val color: String?, val width: Int)
