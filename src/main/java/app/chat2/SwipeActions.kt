/*
 * Receives edit and reply requests for an adapter position.
 */
package app.chat2

interface SwipeActions {

    fun onEdit(position: Int)

    fun onReply(position: Int)
}
