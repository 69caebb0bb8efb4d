/*
 * Adapts an item-based contentType lambda to an index-based one through items[index].
 */
package co.solvolio.noderemote

internal class RewardsTabContentTypeMapper(
    val contentType: (item: Any?) -> Any?,
    val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
