/*
 * Sends each media item of a caption list as its own chat message through the view model. invoke
 * walks the list in index order and suspends 100 ms before each item. It then launches a separate
 * coroutine on the main dispatcher in the given scope, which builds an Attachment and hands it to
 * sendMediaMessage with a type string. invoke returns once the last item is launched, without
 * waiting for those sends to finish. An item that is not ready, and whose message type is not
 * image, audio, document or giphy, is not sent.
 */
package app.chat.viewmodel

import android.text.TextUtils
import com.cybenex.hechat.models.QuotedMessage
import com.cybenex.hechat.new_models.Attachment
import com.cybenex.hechat.new_models.MediaDataForCaption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.Utils

// Loop de captions: envía cada media de la lista como mensaje, con 100 ms entre uno y otro
class MediaCaptionLoop(
    private val mediaList: ArrayList<MediaDataForCaption>,
    private val viewModel: ChatWindowViewModel,
    private val roomId: String,
    private val quotedMessage: QuotedMessage?,
    private val threadId: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * The delay comes before every launch, including the first, so with three items the launches
     * happen about 100, 200 and 300 ms after invoke starts.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        for (i in mediaList.indices) {
            delay(100)
            scope.launch(Dispatchers.Main) {
                // The item is read inside the launched block, so it is looked up by index when
                // that coroutine runs, not when it is launched.
                val mediaData = mediaList[i]

                Utils.logDebug("File Upload sendMessage msg send")

                // Each item gets a fresh Attachment with position 0; fields that a branch does not
                // set keep the Attachment defaults.
                val attachment = Attachment().apply { position = 0 }
                // A caption is copied only when it is non-empty, and it is stored trimmed, so "
                // hi " is sent as "hi"; an all-space caption passes the check and is sent as an
                // empty string.
                if (!(TextUtils.isEmpty(mediaData.caption))) {
                    mediaData.caption?.trim()?.let { attachment.caption = it }
                }

                if (!(TextUtils.isEmpty(mediaData.rawCaption))) {
                    mediaData.rawCaption?.trim()?.let { attachment.rawCaption = it }
                }

                if (mediaData.mentionedUsers != null && !mediaData.mentionedUsers.isEmpty()) {
                    attachment.mentionedUsers = mediaData.mentionedUsers
                }

                // A ready item is always sent as video, whatever getMessageType returns; imageUrl
                // serves as the thumbnail and source of the aspect ratio, and videoUrl as url and
                // label.
                if (mediaData.isReady()) {
                    attachment.isEnabled = true
                    attachment.thumbnail = mediaData.imageUrl
                    attachment.url = mediaData.videoUrl
                    attachment.label = mediaData.videoUrl
                    attachment.aspectRatio =
                        viewModel.getImageAspectRatio(mediaData.imageUrl).toDouble()
                    viewModel.sendMediaMessage(
                        "video",
                        roomId,
                        attachment,
                        quotedMessage,
                        threadId
                    )
                } else {
                    // Type names are matched ignoring case, so "Image" counts as image. Only video
                    // and image are sent with threadId; the other branches pass null.
                    if (mediaData.getMessageType().equals("image", ignoreCase = true)) {
                        attachment.isEnabled = false
                        attachment.thumbnail = mediaData.imageUrl
                        attachment.url = mediaData.imageUrl
                        attachment.label = mediaData.imageUrl
                        attachment.aspectRatio =
                            viewModel.getImageAspectRatio(mediaData.imageUrl).toDouble()
                        viewModel.sendMediaMessage(
                            "image",
                            roomId,
                            attachment,
                            quotedMessage,
                            threadId
                        )
                    } else if (mediaData.getMessageType()
                            .equals("audio", ignoreCase = true)
                    ) {
                        attachment.isEnabled = false
                        attachment.thumbnail = mediaData.imageUrl
                        // Audio takes its duration from getSentTime and gets no aspect ratio.
                        attachment.mediaDuration = mediaData.getSentTime()
                        attachment.url = mediaData.imageUrl
                        attachment.label = mediaData.imageUrl
                        viewModel.sendMediaMessage(
                            "audio",
                            roomId,
                            attachment,
                            quotedMessage,
                            null
                        )
                    } else if (mediaData.getMessageType()
                            .equals("document", ignoreCase = true)
                    ) {
                        attachment.isEnabled = false
                        attachment.thumbnail = mediaData.imageUrl
                        attachment.url = mediaData.imageUrl
                        attachment.label = mediaData.imageUrl
                        // Document name fields come from editedCaption and draftText, not from the
                        // caption fields set above.
                        attachment.fileName = mediaData.editedCaption
                        attachment.urlName = mediaData.draftText
                        viewModel.sendMediaMessage(
                            "document",
                            roomId,
                            attachment,
                            quotedMessage,
                            null
                        )
                    } else if (mediaData.getMessageType()
                            .equals("giphy", ignoreCase = true)
                    ) {
                        attachment.isEnabled = false
                        attachment.thumbnail = mediaData.thumbnail
                        attachment.url = mediaData.imageUrl
                        // Giphy uses the separate thumbnail field, stores localPath as the id and
                        // progress as the aspect ratio, and sets no label.
                        attachment.id = mediaData.localPath
                        attachment.aspectRatio = mediaData.progress
                        viewModel.sendMediaMessage(
                            "giphy",
                            roomId,
                            attachment,
                            quotedMessage,
                            null
                        )
                    }

                }
            }
        }
    }
}
