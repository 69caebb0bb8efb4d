/*
 * Maps a list index to the content type computed for that proposal.
 */
package co.solvolio.noderemote

internal class ProposalsItemContentType(private val contentType: (Proposal) -> Any?, private val items: List<Proposal>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
