/*
 * Supplies the parts that a Location carries, mostly as plain immutable holders. DataGrid is the
 * only one with mutable state, and it is filled cell by cell.
 */
package de.talnolor.model

/** An info text of a location: its code and text. */
class InfoItem(val code: String?, val text: String?)

/** Whether a location's map marker shows expanded. */
enum class ExpandState { EXPANDED, COLLAPSED }

/** The marker that a location shows on the map, with the info texts it shows. */
class MapMarkerInfo(val type: Type, val infoTexts: Map<String, String>) {
    enum class Type { BOOKEE, STATION, POI }
}

/** The floors of a location (such as a station's levels). */
class FloorInfo(val floors: List<GridData>)

class GridData(val name: String?, val index: Int, val info: String?, val infos: List<GridInfo>)

class GridInfo(val name: String?, val index: Int, val info: String?, val coordSystems: List<CoordSystemInfo>, val gridIndex: Int)

class CoordSystemInfo(
    val name: String?,
    val index: Int,
    val label: String?,
    val detail: String?,
    val type: Int,
    val gridIndex: Int,
    val infoIndex: Int,
    val gridName: String?,
    val infoName: String?,
)

/** Values by row and column, such as a location's availability per weekday and hour. */
class DataGrid(val type: String, val weekOffset: Int, val dateOffset: Int, val hours: Int) {
    /**
     * Keyed by a (row, column) pair. A cell that was never set is absent, which is not the same as
     * a cell set to null.
     */
    val values = HashMap<Pair<Int, Int>, String?>()

    fun addValue(row: Int, column: Int, value: String?) {
        // A second call for the same cell replaces its value: setting (2, 5) twice keeps the last
        // value.
        values[row to column] = value
    }
}
