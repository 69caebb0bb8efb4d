package co.solvolio.noderemote

/**
 * Maps every item to a null key; the argument is never inspected.
 */
internal object ProposalsItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
