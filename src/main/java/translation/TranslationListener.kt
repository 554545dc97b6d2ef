package translation

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import callbacks.ContentActionListener
import com.cybenex.base.BaseModel
import com.cybenex.content.new_models.Comment
import com.cybenex.content.new_models.Content
import com.cybenex.socialfeed.models.Translation

/**
 * View side of a milestone feed card (the card with celebrations, wishes and the first comment):
 * what its presenter asks it to show, and the host it runs in.
 */
interface TranslationListener {

    @Throws(Exception::class)
    fun setMilestoneView(listener: ContentActionListener, content: Content, position: Int, search: Boolean)

    @Throws(Exception::class)
    fun bindLikeAndCommentCounts(contentItem: Content)

    fun bindCommentSection(contentItem: Content)

    /**
     * position is the index of the card whose comment translation was loaded.
     */
    fun onTranslationLoaded(result: BaseModel<Translation>, position: Int)

    fun onTextExpanded()

    fun onCommentEdited(result: Comment, position: Int)

    val activityContext: AppCompatActivity

    val currentActivity: Activity

    val currentContext: Context
}
