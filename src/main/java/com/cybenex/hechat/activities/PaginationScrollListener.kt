/*
 * Drives paging in the share screen. When the base scroll listener asks for more, the activity's
 * page counter is raised and that page of the room's messages is fetched.
 */
package com.cybenex.hechat.activities

import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.viewmodel.ChatListViewModel

class PaginationScrollListener(linearLayoutManager: LinearLayoutManager?,
                               private val activity: InternalShareActivity) : app.interaction2.PaginationScrollListener(linearLayoutManager) {
    override fun onLoadMore() {
        // The counter is raised before the fetch, so with currentPage 1 the request is for page 2.
        activity.currentPage += 1
        (activity.viewModel as ChatListViewModel).fetchChatMessages(activity.strRoomId, activity.currentPage)
    }

    /**
     * Paging is allowed only while the view model reports admin.
     */
    override fun canLoadMore(): Boolean {
        return (activity.viewModel as ChatListViewModel).isAdmin()
    }

    override fun onNotAtTop() {}
    override fun onScrollIdle() {}
    override fun onScrollDragging() {}
    override fun onAtTop() {}
}
