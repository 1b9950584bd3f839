/*
 * True when ViewItems.isVisible passes the item and the flag is false or null.
 */
package talnolor

class VisibilityPredicate : OneArgLambda {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val item = p1 as ViewItem?
        val flag = p2 as Boolean?
        return ViewItems.isVisible(item) && flag != true
    }
}
