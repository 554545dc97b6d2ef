/*
 * Opens the media attached to a question through the activity that the QuestionActions provider
 * returns. A document path becomes an http or https URL and is shown in a PDF viewer or a web
 * view. Image and video details go as one MediaData to a drag-to-dismiss viewer.
 */
package interactions;

import android.view.View;
import android.widget.Toast;

import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.interactions.callbacks.QuestionActions;
import app.resources3.HubUtils;
import app.resources3.StringResources;

public class QuestionMediaHandler {
    /**
     * Supplies the current activity for every screen launch and toast, and receives the callbacks
     * fired by refreshAll.
     */
    public QuestionActions activityProvider;
    public String defaultText = "";
    public QuestionModel question;
    public int position;

    public QuestionMediaHandler(QuestionActions question, QuestionModel questionModel, int position) {
        this.activityProvider = question;
        this.question = questionModel;
        this.position = position;
    }

    /**
     * Fires six provider callbacks for the same question, in the order stop, start, skip, submit,
     * retry, close.
     */
    public void refreshAll() {
        activityProvider.onStop(question);
        activityProvider.onStart(question);
        activityProvider.onSkip(question);
        activityProvider.onSubmit(question);
        activityProvider.onRetry(question);
        activityProvider.onClose(question);
    }

    public void openFile() {
        String url;
        // If resolving the path throws, the raw path is used instead, so a failed lookup still
        // tries to open something.
        try {
            url = Utilities.getFileUrl(question.getDocument().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            url = question.getDocument().getPath();
        }
        if (null != url && url.length() > 0) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            String title = " ";
            if (Utilities.checkToShowPdfViewer(url)) {
                PDFViewPagerActivity.open(activityProvider.getCurrentActivity(), url, title, true, false);
            } else {
                HubUtils.openWebView(activityProvider.getCurrentActivity(), url, title, true, false);
            }
        } else {
            Toast.makeText(activityProvider.getCurrentActivity(), activityProvider.getCurrentActivity().getString(StringResources.url_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void openMediaViewer(View view) {
        if (null != question) {
            if (question.getImage() != null || question.getVideo() != null) {
                try {
                    ArrayList<MediaData> mediaDataList = new ArrayList<>();
                    MediaData mediaData = new MediaData();


                    // Both branches write the same MediaData, so when image and video are both
                    // shown, the video's duration and media URL replace the image's, and with
                    // neither shown an empty entry is still sent.
                    if (question.isImageShown()) {
                        mediaData.setDuration(question.getImage().getDuration());
                        mediaData.setMediaUrl(question.getImage().getImageUrl());
                    }

                    if (question.isVideoShown()) {
                        mediaData.setVideo(true);
                        mediaData.setDuration(question.getVideo().getDuration());
                        mediaData.setVideoUrl(question.getVideo().getVideoUrl());
                        mediaData.setMediaUrl(question.getVideo().getMediaUrl());
                    }
                    mediaDataList.add(mediaData);
                    DragToDismissActivity.start(activityProvider.getCurrentActivity(), mediaDataList, question.getQuestionId(), position, view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        }
    }
}
