/*
 * Shows a chat audio message as a play button and a duration label, and opens an AudioPlayerDialog
 * for the attachment url when the button is tapped. bind creates and executes a HistorySyncTask
 * with this view as its listener. onDataChanged fills the label through setData. updateMessage
 * either retries a pending local file, shows or downloads a served one, or leaves the button
 * disabled. The duration comes from an audioTime=digits url parameter when present, otherwise from
 * an asynchronous DurationLoader read, and the play button stays disabled until a duration has
 * been shown.
 */
package com.cybenex.hechat.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.history.HistorySyncTask;
import app.chat.listing.MessageAdapter;
import app.chat2.DurationLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.UploadQueue;
import audio.AudioPlayerDialog;
import clicks.DebouncedClickListener;

import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import app.ui.messages.ChatMessageListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioPlayerForChat extends MediaView implements View.OnClickListener, ChatMessageListener {

    public ImageView playButton;
    public TextView endTimeText;

    /**
     * While true, setData leaves the label at "--" and starts no duration lookup, so the play
     * button keeps whatever enabled state it already had.
     */
    public boolean isPlaybackLocked = false;
    /**
     * Url of the latest DurationLoader request; setData clears it so that a late result for an
     * earlier url is ignored.
     */
    private String pendingDurationUrl;
    public HistorySyncTask presenter;
    public MessageAdapter.MessageActionListener listener;

    public AudioPlayerForChat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerForChat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AudioPlayerForChat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Errors while finding the child views are logged rather than thrown, so construction
        // still succeeds but the view fields may stay null.
        try {
            initViews(context);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void setData(MessageHistory data) throws Exception {
        // The label is reset first so a message with no url, or one shown while playback is
        // locked, never keeps an earlier message's duration.
        endTimeText.setText("--");
        pendingDurationUrl = null;
        if(data.getAttachment() != null && !TextUtils.isEmpty(data.getAttachment().getUrl())){
            String audioTimeText = data.getAttachment().getUrl();
            if (!isPlaybackLocked) {
                // Example: a url ending in ?audioTime=65000 stores 65000, which formatDuration
                // treats as milliseconds and shows as 01:05; digits too long for a long make
                // Long.valueOf throw, and that exception leaves setData.
                Pattern pattern = Pattern.compile("audioTime=(\\d+)");
                Matcher matcher = pattern.matcher(audioTimeText);
                if (matcher.find()) {
                    data.getAttachment().setMediaDuration(Long.valueOf(matcher.group(1)));
                    String audioTime = matcher.group(1); // Duration carried in the url as audioTime=...
                    System.out.println("audioTime value: " + audioTime);
                } else {
                    System.out.println("audioTime not found in the input string.");
                }
                // A duration already stored on the attachment is used even when the url has no
                // audioTime; only when none is known does the slower DurationLoader lookup start.
                if(data.getAttachment().getMediaDuration() != null)
                    setAudioTimeOnUI(formatDuration(data.getAttachment().getMediaDuration()));
                else
                    setUrl(data.getAttachment().getUrl());
            }
        }
    }

    private void initViews(Context context) throws Exception {
        playButton = (ImageView) inflatedView.findViewById(ViewIds.ivPlay);
        playButton.requestFocus();
        // Disabled until setAudioTimeOnUI shows a duration, so a tap cannot open the dialog before
        // then.
        playButton.setEnabled(false);
        endTimeText = (TextView) inflatedView.findViewById(ViewIds.player_end_time);
        playButton.setOnClickListener(new DebouncedClickListener(this));
        // The button's row, with its word, passes its tap to the button once it is enabled.
        ((View) playButton.getParent()).setOnClickListener(row -> {
            if (playButton.isEnabled()) playButton.performClick();
        });
    }

    private void setAudioTimeOnUI(String audioTime) {
        endTimeText.setText(audioTime);
        // Showing a duration is the only step in this class that enables the play button.
        playButton.setEnabled(true);
    }

    /**
     * Static entry point that the DurationLoader callback uses to reach the private setter.
     */
    public static void updateAudioTime(AudioPlayerForChat chat, String audioTime) {
        chat.setAudioTimeOnUI(audioTime);
    }

    /**
     * Passes the presenter's current history to notifyListUpdated as a one-item list; before bind
     * the presenter is null and the resulting exception is only logged.
     */
    public void refresh() throws Exception {
        try {
            ArrayList<MessageHistory> data=new ArrayList<MessageHistory>();
            data.add(presenter.getHistory());
            notifyListUpdated(data);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Each call builds a new HistorySyncTask for the given history and executes it; the position
     * argument is not used.
     */
    public void bind(int position, MessageHistory history, MessageAdapter.MessageActionListener listener) throws Exception {
        this.listener = listener;
        presenter=new HistorySyncTask(this, history);
        presenter.execute();
    }

    @Override
    public void updateMessage(MessageHistory message) throws Exception {
        // A local, non-https url that is neither uploaded nor downloaded is a pending outgoing
        // file. It is retried only if created less than 30 units ago by getCurrentDateTimeDiff.
        // A served (https) file, sent from here or read from the room's history or another
        // member's message, is fetched, and then plays.
        if(message.getAttachment() != null && !TextUtils.isEmpty(message.getAttachment().getUrl()) && !message.getAttachment().getUrl().startsWith("https:") && !message.getAttachment().isDownloaded() && !message.getAttachment().isUploaded()) {
            Utilities.e("NumberOfUpload:", message.getAttachment().getUploadNumber() + " " + numberOfUpload);
            if(Utilities.getCurrentDateTimeDiff(message.getSentDate()) < 30) {
                resetProgress();
                // The one-item list sends the message back through notifyListUpdated, the same
                // path refresh uses.
                ArrayList<MessageHistory> data=new ArrayList<MessageHistory>();
                data.add(message);
                notifyListUpdated(data);
            }
        } else if(message.getAttachment() != null && (message.getAttachment().isUploaded() || URLUtil.isHttpsUrl(message.getAttachment().getUrl()))) {
            if(message.getAttachment().isDownloaded()) {
                // The file is on the device: its row shows it ready to play.
                playButton.setVisibility(View.VISIBLE);
                hideProgress();
                showMessage(message);
            } else {
                // A download starts at once when no UploadQueue exists or the queue is empty;
                // otherwise the message is handed to queueDownload.
                if(UploadQueue.getInstance() != null) {
                    if(UploadQueue.getInstance().size() == 0)
                        startDownload(message);
                    else
                        queueDownload(message);
                } else
                    startDownload(message);
            }
        } else {
            // Any other case, such as a missing attachment, leaves a visible but disabled button
            // with progress cleared.
            playButton.setVisibility(View.VISIBLE);
            playButton.setEnabled(false);
            resetProgress();
            hideProgress();
        }
    }

    @Override
    public void showMessage(MessageHistory message) throws Exception {
        super.onBind(message);
    }

    @Override
    public void onDownloadProgress(int newProgress) throws Exception {}

    @Override
    public void onDataChanged(MessageHistory data) throws Exception {
        // Progress is cleared before setData refills the duration label.
        resetProgress();
        setData(data);
    }

    @Override
    public void onDownloadFailed() throws Exception { }

    @Override
    public void onDownloadStarted() throws Exception { }

    @Override
    public void onDownloadCompleted() throws Exception { }

    public Context getCurrentContext() {
        return hostContext;
    }

    @Override
    public MessageHistory getMessageHistory() throws Exception {
        // Throws a NullPointerException if called before bind has created the presenter.
        return presenter.getHistory();
    }

    @Override
    public int getResourceId() {
        return LayoutRes.layout_audio_player;
    }

    @Override
    public void onRequestResult(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        try{
            if (view == playButton){
               // The url is read from the presenter's history on each tap, so the dialog plays the
               // most recently bound message.
               new AudioPlayerDialog(getContext(), presenter.getHistory().getAttachment().getUrl()).show();
            }
        } catch (Exception e){
            Utilities.Log(e);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE, meaning INVISIBLE or GONE, calls stopPlayback.
        if (visibility != VISIBLE) stopPlayback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopPlayback();
            Utilities.i("onWindowFocusChanged","onWindowFocusChanged");
        }
    }


    public void setUrl(final String url) {
        // Recorded before the async read starts, so the callback can tell whether setData has
        // since cleared or replaced it.
        pendingDurationUrl = url;
        DurationLoader dl = new DurationLoader();
        dl.readDurationAsync(url, new DurationLoader.DurationCallback() {
            @Override
            public void onDurationReady(final String text) {
                ((Activity) hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result whose url no longer matches pendingDurationUrl is dropped, so a
                        // slow read cannot overwrite a newer message's duration.
                        if (TextUtils.equals(url, pendingDurationUrl))
                            AudioPlayerForChat.updateAudioTime(AudioPlayerForChat.this, text);
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    public void stopPlayback() {
    }

    public final String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds. Example: 3725000 ms gives 3725 s, which is
        // at least an hour, so the result is 01:02:05; 65000 ms gives 65 s and 01:05.
        long totalSeconds = duration / 1000;
        if (totalSeconds >= 3600L) {
            return String.format("%02d:%02d:%02d", new Object[]{totalSeconds / 3600L, totalSeconds % 3600L / 60L, totalSeconds % 60L});
        } else {
            // Below an hour the hours field is dropped, and the minutes always show two digits
            // from 00 to 59.
            return String.format("%02d:%02d", new Object[]{totalSeconds % 3600L / 60L, totalSeconds % 60L});
        }
    }
    public interface PlaybackListener {
    }
}
