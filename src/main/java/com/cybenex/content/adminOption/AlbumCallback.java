/*
 * Receives the result of a media pick for a SubmitContentByAdmin screen. When at least one file
 * comes back, only the first is stored on the owner and then passed to the owner's handler.
 * Exceptions are logged through the owner, and picker errors are ignored.
 */
package com.cybenex.content.adminOption;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

import config.MediaPicker;

public class AlbumCallback implements MediaPicker.PickerCallback<AlbumFile> {
    public final SubmitContentByAdmin owner;

    public AlbumCallback(SubmitContentByAdmin activity) {
        this.owner = activity;
    }

    @Override
    public void onResult(MediaPicker.MediaType2 type, ArrayList<AlbumFile> data) {
        try {
            if (data != null && data.size() > 0) {
                SubmitContentByAdmin.setSelectedAlbumFile(owner, data.get(0));
                SubmitContentByAdmin.handleSelectedAlbumFile(owner, SubmitContentByAdmin.getSelectedAlbumFile(owner));
            }
        } catch (Exception e) {
            SubmitContentByAdmin.logException(owner, e);
        }
    }

    @Override
    public void onError(String message) {
    }
}
