/*
 * Content-type function for the proposals list, giving every row the same null type.
 */
package co.solvolio.noderemote

/**
 * Maps every item to a null content type; the argument is never inspected.
 */
internal object ProposalsItemNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
