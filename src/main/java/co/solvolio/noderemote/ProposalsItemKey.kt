/*
 * Maps a list index to the key computed for that proposal.
 */
package co.solvolio.noderemote

internal class ProposalsItemKey(private val key: (Proposal) -> Any, private val items: List<Proposal>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
