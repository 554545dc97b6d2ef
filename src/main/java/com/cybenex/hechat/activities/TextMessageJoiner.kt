/*
 * Joins, with no separator, the messages of entries whose type is "text". HashSet iteration order
 * decides the order of the joined parts.
 */
package com.cybenex.hechat.activities

import com.cybenex.hechat.new_models.MessageHistory

object TextMessageJoiner : (HashSet<MessageHistory>) -> Any {
    override fun invoke(chatMessageArches: HashSet<MessageHistory>): Any {
        return chatMessageArches
            .filter { it.getType() == "text" }
            .joinToString(separator = "") { it.getMessage() }
    }
}
