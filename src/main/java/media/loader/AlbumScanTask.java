/*
 * Runs one media scan on a background thread and hands the folders, plus the earlier chosen items
 * found again in that scan, to a callback on the main thread. The mode picks the scan: 0 images, 1
 * videos, 2 images and videos, 3 audio, 4 documents, 5 GIFs. Each constructor sets the prior
 * selection list and callback for one kind only, so the mode must agree with it: 3 needs the audio
 * constructor, 4 the document one, the rest the album one. doInBackground calls the matching
 * UrlHelper loader and matches the prior selection against its first folder, and onPostExecute
 * routes the ScanResult to the callback.
 */
package media.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;

import java.util.ArrayList;
import java.util.List;

public class AlbumScanTask extends AsyncTask<Void, Void, AlbumScanTask.ScanResult> {

    /**
     * Scan selector in the range 0 to 5; any other value makes doInBackground throw
     * AssertionError.
     */
    public int mode;
    /**
     * Prior selections; only the list for the constructor used is set, and the other two stay
     * null.
     */
    public List<AlbumFile> albumFiles;
    public List<AudioFile> audioFiles;
    public List<DocFile> docFiles;
    public UrlHelper scanner;
    public AlbumCallback albumCallback;
    public AudioCallback audioCallback;
    public DocumentCallback docCallback;

    public AlbumScanTask(int mode, List<AlbumFile> albumFiles, UrlHelper scanner, AlbumCallback albumCallback) {
        this.mode = mode;
        this.albumFiles = albumFiles;
        this.scanner = scanner;
        this.albumCallback = albumCallback;
    }

    public AlbumScanTask(int mode, List<AudioFile> albumFiles, UrlHelper scanner, AudioCallback albumCallback) {
        this.mode = mode;
        this.audioFiles = albumFiles;
        this.scanner = scanner;
        this.audioCallback = albumCallback;
    }

    public AlbumScanTask(int mode, List<DocFile> albumFiles, UrlHelper scanner, DocumentCallback albumCallback) {
        this.mode = mode;
        this.docFiles = albumFiles;
        this.scanner = scanner;
        this.docCallback = albumCallback;
    }

    @Override
    public ScanResult doInBackground(Void... voids) {
        ArrayList<AlbumFolder> albumFolders = null;
        // Each UrlHelper loader puts its all-items folder first in the list it returns, and the
        // matching below relies on that through get(0).
        switch (mode) {
            case 0: {
                albumFolders = this.scanner.loadImages();
                break;
            }
            case 1: {
                albumFolders = this.scanner.loadVideos();
                break;
            }
            case 2: {
                albumFolders = this.scanner.loadImagesAndVideos();
                break;
            }
            case 3: {
                albumFolders = this.scanner.loadAudio();
                break;
            }
            case 4: {
                albumFolders = this.scanner.loadDocuments();
                break;
            }
            case 5: {
                albumFolders = this.scanner.loadGifs();
                break;
            }
            default:
                throw new AssertionError("This should not be the case.");
        }

        ScanResult res = new ScanResult();
        // Every loader adds its all-items folder even when its own scan throws, so get(0) below is
        // in range.
        switch (mode) {
            case 3: {
                ArrayList<AudioFile> audios = new ArrayList<>();
                // Nested loop over prior and scanned items: every scanned file equal to a prior
                // one is marked checked and collected, so a prior entry listed twice yields two
                // entries. With no prior selection the selected list is empty, not null.
                if (audioFiles != null && !audioFiles.isEmpty()) {
                    List<AudioFile> allAlbums = albumFolders.get(0).getAudioFiles();
                    for (AudioFile audioFile : audioFiles) {
                        for (int i = 0; i < allAlbums.size(); i++) {
                            AudioFile album = allAlbums.get(i);
                            if (audioFile.equals(album)) {
                                album.setChecked(true);
                                audios.add(album);
                            }
                        }
                    }
                }
                ScanResult.setFolders(res, albumFolders);
                ScanResult.setAudios(res, audios);
            }
            break;
            case 4: {
                ArrayList<DocFile> docs = new ArrayList<>();
                if (docFiles != null && !docFiles.isEmpty()) {
                    // Documents match on bucket name, which UrlHelper.collectDocuments fills with
                    // the file path, so a prior document is found again only while it sits at the
                    // same path.
                    List<DocFile> allAlbums = albumFolders.get(0).getDocFiles();
                    for (DocFile doc : docFiles) {
                        for (int i = 0; i < allAlbums.size(); i++) {
                            DocFile album = allAlbums.get(i);
                            if (doc.getBucketName().equals(album.getBucketName())) {
                                album.setFavorite(true);
                                // The prior item's mime type is copied onto the scanned one, with
                                // an empty string used when it is null or empty.
                                if (!TextUtils.isEmpty(doc.getMimeType()))
                                    album.setMimeType(doc.getMimeType());
                                else
                                    album.setMimeType("");
                                docs.add(album);
                            }
                        }
                    }
                }
                ScanResult.setFolders(res, albumFolders);
                ScanResult.setDocs(res, docs);
            }
            break;
            case 0:
            case 5:
            case 2:
            case 1: {
                ArrayList<AlbumFile> files = new ArrayList<>();
                if (albumFiles != null && !albumFiles.isEmpty()) {
                    List<AlbumFile> allAlbums = albumFolders.get(0).getAlbumFiles();
                    for (AlbumFile albumFile : albumFiles) {
                        // Prior items whose key contains http do not come from the local scan, so
                        // they are added as they stand; they are still compared by display name in
                        // the loop below.
                        if (albumFile != null && !TextUtils.isEmpty(albumFile.getKey()) && albumFile.getKey().contains("http")) {
                            albumFile.setVideo(true);
                            albumFile.setFileType(albumFile.getFileType());
                            files.add(albumFile);
                        }
                        for (int i = 0; i < allAlbums.size(); i++) {
                            AlbumFile album = allAlbums.get(i);
                            // A local match is by display name, which the UrlHelper collectors set
                            // to the file path.
                            if (albumFile != null && albumFile.getDisplayName() != null && albumFile.getDisplayName().equals(album.getDisplayName())) {
                                album.setVideo(true);
                                album.setFileType(albumFile.getFileType());
                                files.add(album);
                            }
                        }
                    }
                }
                ScanResult.setFolders(res, albumFolders);
                ScanResult.setAlbums(res, files);
            }
            break;
        }
        return res;
    }

    @Override
    public void onPostExecute(ScanResult scanResult) {
        switch (mode) {
            case 3: {
                audioCallback.onAudioLoaded(ScanResult.getFolders(scanResult), ScanResult.getAudios(scanResult));
            }
            break;
            case 4: {
                docCallback.onDocumentsLoaded(ScanResult.getFolders(scanResult), ScanResult.getDocs(scanResult));
            }
            break;
            case 0:
            case 5:
            case 2:
            case 1: {
                albumCallback.onImagesLoaded(ScanResult.getFolders(scanResult), ScanResult.getAlbums(scanResult));
            }
            break;
        }
    }

    /**
     * Receives all folders and the prior image or video selections found again; used for modes 0,
     * 1, 2 and 5.
     */
    public interface AlbumCallback {
        void onImagesLoaded(ArrayList<AlbumFolder> folders, ArrayList<AlbumFile> selected);
    }

    public interface AudioCallback {
        void onAudioLoaded(ArrayList<AlbumFolder> folders, ArrayList<AudioFile> selected);
    }

    public interface DocumentCallback {
        void onDocumentsLoaded(ArrayList<AlbumFolder> folders, ArrayList<DocFile> selected);
    }

    /**
     * Carries the folder list and one selection list from the background thread to onPostExecute;
     * only the list for the current mode is set, and the rest stay null.
     */
    public static class ScanResult {
        public ArrayList<AlbumFolder> folders;
        public ArrayList<AudioFile> audios;
        public ArrayList<DocFile> docs;
        public ArrayList<AlbumFile> albums;

        public static ArrayList<AlbumFolder> getFolders(ScanResult scanResult) {
            return scanResult.folders;
        }

        public static ArrayList<AudioFile> getAudios(ScanResult scanResult) {
            return scanResult.audios;
        }

        public static ArrayList<DocFile> getDocs(ScanResult scanResult) {
            return scanResult.docs;
        }

        public static ArrayList<AlbumFile> getAlbums(ScanResult scanResult) {
            return scanResult.albums;
        }

        public static void setFolders(ScanResult scanResult, ArrayList<AlbumFolder> folders) {
            scanResult.folders = folders;
        }

        public static void setAudios(ScanResult scanResult, ArrayList<AudioFile> audios) {
            scanResult.audios = audios;
        }

        public static void setDocs(ScanResult scanResult, ArrayList<DocFile> docs) {
            scanResult.docs = docs;
        }

        public static void setAlbums(ScanResult scanResult, ArrayList<AlbumFile> albums) {
            scanResult.albums = albums;
        }
    }
}
