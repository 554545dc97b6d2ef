package app.chat;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the signed-URL reply for a chat upload: where to PUT the file, the URL the file
 * will have afterwards, and its stored name.
 */
public class SignedFileInfo {

    @SerializedName("preSignedUrl")
    private String preSignedUrl;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("fileName")
    private String fileName;

    public String getPreSignedUrl() {
        return preSignedUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
