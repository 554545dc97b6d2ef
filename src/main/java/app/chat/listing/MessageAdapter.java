package app.chat.listing;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.hechat.models.QuotedMessage;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.views.AudioPlayerForChat;
import com.cybenex.hechat.views.DocViewForChat;
import com.cybenex.hechat.views.ImageViewForChat;
import com.cybenex.socialfeed.view.UrlPreview;
import com.cybenex.util.Utilities;

import io.noties.markwon.Markwon;
import kotlinx.coroutines.Dispatchers;

import java.util.Locale;
import java.util.Objects;

/**
 * Paged adapter of the chat window's messages. The view type of a row is the message's label
 * (MessageHistory.resolveLabelResId): notification rows get a NotificationViewHolder, image, video,
 * GIF, audio and document messages a MediaMessageViewHolder with the matching chat media view, every
 * other message a BaseMessageViewHolder.
 */
public class MessageAdapter extends PagingDataAdapter<MessageHistory, RecyclerView.ViewHolder> {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_ATTACHMENT = 4;
    public static final int TYPE_GIPHY = 5;
    public static final int TYPE_INTERNAL_SHARE = 6;
    public static final int TYPE_NOTIFICATION = 7;
    public static final int TYPE_DELETE = 8;

    /**
     * Receives the actions a message row offers.
     */
    public interface MessageActionListener {

        /**
         * A long press on a message's row: the message's options (reactions, pin, info).
         */
        default void onMessageLongPressed(MessageHistory message) {
        }

        /**
         * A tap on a message's reactions: who reacted, where one takes one's own back.
         */
        default void onReactionsTapped(MessageHistory message) {
        }
    }

    private static final DiffUtil.ItemCallback<MessageHistory> DIFF_CALLBACK = new DiffUtil.ItemCallback<MessageHistory>() {
        // A message keeps its local id from sending to delivery, so that id identifies the row;
        // without one the server id is used.
        @Override
        public boolean areItemsTheSame(@NonNull MessageHistory oldItem, @NonNull MessageHistory newItem) {
            if (oldItem.getLocalMessageId() != null) {
                return oldItem.getLocalMessageId().equals(newItem.getLocalMessageId());
            }
            return oldItem.getId() != null && oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MessageHistory oldItem, @NonNull MessageHistory newItem) {
            return Objects.equals(oldItem, newItem);
        }
    };

    public MessageActionListener listener;

    /**
     * Id of the last message the other side has read; rows up to it show the read state.
     */
    public String lastReadMessageId = "";

    /**
     * When true, rows highlight searchQuery in their text.
     */
    public boolean isHighlighted;

    public String searchQuery = "";

    private PagingData<MessageHistory> messageProvider;

    /**
     * Renders a message's text as markdown, with its links, e-mails, phone numbers and mentions
     * (ChatBaseActivity.createMarkwon).
     */
    public Markwon markwon;

    /**
     * The pages are compared on the main thread: the window hands each new page over with
     * collectLatest, which cancels the one before, and Paging keeps a page that is cancelled
     * between its comparison and the rows' update as its list without updating the rows; on the
     * main thread nothing can cancel it in between.
     */
    public MessageAdapter(MessageActionListener listener, Markwon markwon) {
        super(DIFF_CALLBACK, Dispatchers.getMain(), Dispatchers.getMain());
        this.listener = listener;
        this.markwon = markwon;
    }

    /**
     * The last paging data handed to the adapter, kept so it can be submitted again.
     */
    public PagingData<MessageHistory> getMessageProvider() {
        return messageProvider;
    }

    public void setMessageProvider(PagingData<MessageHistory> messageProvider) {
        this.messageProvider = messageProvider;
    }

    /**
     * The loaded message at the position, or null while it is a placeholder. Does not trigger a
     * page load.
     */
    public MessageHistory getHistoryAt(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return peek(position);
    }

    /**
     * Same as getHistoryAt; used by the swipe handling.
     */
    public MessageHistory getMessageAt(int position) {
        return getHistoryAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        MessageHistory message = peek(position);
        if (message == null) {
            return TYPE_TEXT;
        }
        return message.resolveLabelResId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NOTIFICATION) {
            return new NotificationViewHolder(inflater.inflate(R.layout.row_chat_notification, parent, false));
        }
        if (viewType == TYPE_IMAGE || viewType == TYPE_VIDEO || viewType == TYPE_GIPHY
                || viewType == TYPE_AUDIO || viewType == TYPE_ATTACHMENT) {
            return new MediaMessageViewHolder(inflater.inflate(R.layout.row_chat_message, parent, false), viewType);
        }
        return new BaseMessageViewHolder(inflater.inflate(R.layout.row_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageHistory message = getItem(position);
        if (message == null) {
            return;
        }
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind(message);
        } else if (holder instanceof MediaMessageViewHolder) {
            ((MediaMessageViewHolder) holder).bindMedia(position, message);
        } else if (holder instanceof BaseMessageViewHolder) {
            ((BaseMessageViewHolder) holder).bind(message);
        }
    }

    /**
     * Row of a message sent by a user: sender, the message it replies to, text (markdown, its
     * links open), its link's preview, its reactions (a tap shows who reacted) and time; a long
     * press offers the message's options.
     */
    public class BaseMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameText;
        public TextView messageText;
        public TextView timeText;
        public TextView reactionsText;
        public TextView quotedText;
        public UrlPreview urlPreview;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
            urlPreview = itemView.findViewById(com.cybenex.app.R.id.urlPreview);
            quotedText = itemView.findViewById(com.cybenex.app.R.id.replyPreview);
            userNameText = itemView.findViewById(com.cybenex.app.R.id.tvIncomingUserName);
            messageText = itemView.findViewById(com.cybenex.app.R.id.tvMessage);
            timeText = itemView.findViewById(com.cybenex.app.R.id.tvMessageTime);
            reactionsText = itemView.findViewById(com.cybenex.app.R.id.tvReactions);
            itemView.setOnLongClickListener(view -> {
                MessageHistory message = getHistoryAt(getBindingAdapterPosition());
                if (message != null) {
                    listener.onMessageLongPressed(message);
                }
                return message != null;
            });
            // The text takes the taps on its links; a long press on it is the row's.
            messageText.setOnLongClickListener(view -> itemView.performLongClick());
            reactionsText.setOnClickListener(view -> {
                MessageHistory message = getHistoryAt(getBindingAdapterPosition());
                if (message != null) {
                    listener.onReactionsTapped(message);
                }
            });
        }

        public void bind(MessageHistory message) {
            if (TextUtils.isEmpty(message.getFromName())) {
                userNameText.setVisibility(View.GONE);
            } else {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(message.getFromName());
            }
            markwon.setMarkdown(messageText, message.getMessage());
            highlight(messageText);
            QuotedMessage quoted = message.getQuotedMessage();
            quotedText.setVisibility(quoted == null ? View.GONE : View.VISIBLE);
            if (quoted != null) {
                quotedText.setText(Utilities.getUserName(quoted.getSenderFirstName(), quoted.getSenderLastName()) + "\n" + quoted.getMessage());
            }
            urlPreview.setData(message.getUrlPreview());
            reactionsText.setText(message.getReactionsDisplay());
            reactionsText.setVisibility(TextUtils.isEmpty(message.getReactionsDisplay()) ? View.GONE : View.VISIBLE);
            timeText.setText(message.formatSentDate());
            // The message picked for the options bar shows the selection colour while the bar shows.
            itemView.setBackgroundColor(message.isSelected() ? itemView.getContext().getColor(R.color.message_selection_bg) : Color.TRANSPARENT);
        }
    }

    /**
     * While a search is shown, marks each place where the text holds the searched words.
     */
    void highlight(TextView text) {
        if (!isHighlighted || TextUtils.isEmpty(searchQuery) || !(text.getText() instanceof Spannable)) {
            return;
        }
        Spannable shown = (Spannable) text.getText();
        String lower = shown.toString().toLowerCase(Locale.getDefault());
        String query = searchQuery.toLowerCase(Locale.getDefault());
        for (int at = lower.indexOf(query); at >= 0; at = lower.indexOf(query, at + query.length())) {
            shown.setSpan(new BackgroundColorSpan(Color.YELLOW), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Row of a media message: the base row with the chat media view of its type (ImageViewForChat
     * for images, videos and GIFs, AudioPlayerForChat, DocViewForChat) in the media frame and its
     * caption in place of the text. The view takes its upload and download state from the message
     * on every bind.
     */
    public class MediaMessageViewHolder extends BaseMessageViewHolder {
        public ImageViewForChat imageView;
        public AudioPlayerForChat audioView;
        public DocViewForChat docView;

        public MediaMessageViewHolder(View itemView, int viewType) {
            super(itemView);
            FrameLayout mediaFrame = itemView.findViewById(com.cybenex.app.R.id.flMessageMedia);
            if (viewType == TYPE_AUDIO) {
                audioView = new AudioPlayerForChat(itemView.getContext(), null);
                mediaFrame.addView(audioView);
            } else if (viewType == TYPE_ATTACHMENT) {
                docView = new DocViewForChat(itemView.getContext());
                mediaFrame.addView(docView);
            } else {
                imageView = new ImageViewForChat(itemView.getContext(), null);
                mediaFrame.addView(imageView);
            }
        }

        public void bindMedia(int position, MessageHistory message) {
            bind(message);
            // A media message's text is its file's address: the row shows the caption instead.
            messageText.setText(message.getAttachmentPreview());
            messageText.setVisibility(message.getAttachmentPreviewVisibility());
            try {
                if (audioView != null) {
                    audioView.bind(position, message, listener);
                } else if (docView != null) {
                    docView.setChatDocView(message);
                } else {
                    imageView.setChatImageView(message);
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * Row of a room notification (member added, group renamed...): the text only.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView notificationText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            notificationText = itemView.findViewById(com.cybenex.app.R.id.tvNotification);
        }

        public void bind(MessageHistory message) {
            notificationText.setText(message.getMessage());
        }
    }
}
