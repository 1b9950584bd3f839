/*
 * Lets a tariff entry hold other entries, nesting them as a tree.
 */
package talnolor

interface TariffListHolder : TariffEntry {
    /**
     * Children are tariff entries and may themselves be holders, forming a tree.
     */
    val children: List<TariffEntry>
}
