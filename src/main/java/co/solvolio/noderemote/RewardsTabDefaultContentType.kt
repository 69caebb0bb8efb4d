/*
 * Content-type function for the Rewards claim rows, all sharing one type.
 */
package co.solvolio.noderemote

/**
 * Gives null as the content type for every item, whatever it is.
 */
internal object RewardsTabDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
