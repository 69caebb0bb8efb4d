/*
 * Adapts an item-based key lambda to an index-based one through items[index].
 */
package co.solvolio.noderemote

internal class RewardsTabKeyMapper(
    val key: (item: Any?) -> Any,
    val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
