package co.solvolio.noderemote

/**
 * Gives null as the key for every item, whatever it is.
 */
private object RewardsTabDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
