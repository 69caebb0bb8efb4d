package co.solvolio.noderemote

/**
 * Gives null as the key for every item, whatever it is.
 */
internal object RewardsTabDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
