/*
 * Value types parsed from the node's /status JSON, with Link for the connection status and a
 * JSONArray.map helper for the lists. Required fields are read with get* and throw when absent,
 * while key and error use optString and fall back to an empty string.
 */
package co.solvolio.noderemote

import org.json.JSONArray
import org.json.JSONObject

/** The node's status as last read; [at] is when it was read, 0 before any answer. */
internal data class NodeState(
    val answered: Boolean = false,
    val running: Boolean = false,
    val clockSlot: Long = 0,
    val libSlot: Long = 0,
    val key: String = "",
    val at: Long = 0,
) {
    /**
     * For example, at=60_000 and now=100_000 differ by 40_000, which is stale; a difference of
     * exactly 30_000 still counts as fresh.
     */
    fun isStale(now: Long) = now - at > STALE_MS

    companion object {
        const val STALE_MS = 30_000L
        fun of(j: JSONObject, at: Long) = NodeState(
            true, j.getBoolean("running"), j.getLong("clockSlot"), j.getLong("libSlot"), j.optString("key"), at,
        )
    }
}

internal data class Block(val slot: Long, val id: String, val txs: Int)

internal data class Proposal(val id: String, val time: String, val txs: Int, val removed: Int)

internal data class Claim(val id: String, val slot: Long, val amount: Long)

internal data class Rewards(
    val libSlot: Long = 0,
    val blocksLed: Int = 0,
    val inFlight: Int = 0,
    val error: String = "",
    val claims: List<Claim> = emptyList(),
) {
    /** The Rewards tab's badge: the claims still in flight, none when there are none. */
    val badge: Int? get() = inFlight.takeIf { it > 0 }

    companion object {
        fun of(j: JSONObject) = Rewards(
            j.getLong("libSlot"), j.getInt("blocksLed"), j.getInt("inFlight"), j.optString("error"),
            j.getJSONArray("claims").map { Claim(it.getString("id"), it.getLong("slot"), it.getLong("amount")) },
        )
    }
}

internal enum class Link(val label: String) {
    DISCONNECTED("Disconnected"), CONNECTING("Connecting…"), CONNECTED("Connected"), UNREACHABLE("Unreachable")
}

/**
 * Walks the indices 0 until length(); an empty array gives an empty list, and an element that is
 * not an object throws.
 */
internal fun <T> JSONArray.map(f: (JSONObject) -> T) = (0 until length()).map { f(getJSONObject(it)) }
