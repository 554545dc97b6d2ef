/*
 * Queries the Android MediaStore for images, GIFs, videos, audio and documents and groups the rows
 * into AlbumFolder lists. Each load method creates an all-items folder and runs one or two collect
 * methods that fill it and a map of per-bucket folders keyed by bucket display name. It then sorts
 * each folder's album files and returns the all-items folder first, followed by the map's folders.
 * Cursor columns are read by position in projection order, except in collectDocuments, which looks
 * them up by name. collectImages, collectVideos and collectAudio keep a row only when its
 * extension is in the matching array, and audio and document rows need the file to exist on disk.
 */
package media.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import filter.Filter;
import app.resources3.DrawableIds;
import app.resources3.StringResources;

public class UrlHelper {
    /**
     * Column order here must match the positional reads in collectImages and collectGifs;
     * collectGifs reads only the first seven columns.
     */
    public static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MINI_THUMB_MAGIC};

    /**
     * Read by position in collectVideos, so reordering these columns shifts every value read
     * there.
     */
    public static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID};

    /**
     * Read by position in collectAudio, where title is index 0 and size index 6.
     */
    public static final String[] AUDIO_PROJECTION = new String[]{
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.SIZE};

    /**
     * collectDocuments resolves each of these columns by name with getColumnIndexOrThrow, so a
     * column missing from the cursor throws IllegalArgumentException.
     */
    public static final String[] DOC_PROJECTION = new String[]{
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED};

    /**
     * Returns the text after the last dot with its case kept, or an empty string when there is no
     * dot or the only dot is the first character; it does not return null. For example,
     * /sdcard/DCIM/a.JPG gives JPG and /sdcard/.nomedia gives an empty string. The dot is searched
     * in the whole path, so /data.v2/notes gives v2/notes.
     */
    public static String getFileExtension(String path) {
        String extension = "";
        int dot = path.lastIndexOf('.');
        if (dot > 0) {
            extension = path.substring(dot + 1);
        }
        return extension;
    }

    /**
     * Arrays consulted by the is...Extension checks, which ignore case, so MOV matches mov.
     */
    public String[] videoExtensions = {"mp4", "mov"};
    public String[] imageExtensions = {"jpg", "jpeg", "png", "gif"};
    public String[] audioExtensions = {"mp3", "wav", "m4a"};
    public String[] docExtensions = {"jpg", "png", "docx", "doc", "xls", "xlsx", "pdf", "html", "txt", "jpeg", "gif", "pptx"};
    public boolean fullScan;
    public double maxSize;
    public Context context;
    /**
     * When false, collectImages leaves the GIF MIME type out of its query.
     */
    public boolean includeGifs;
    /**
     * When true, collectDocuments also asks for the zip MIME type.
     */
    public boolean allowZip;

    /**
     * This constructor leaves includeGifs and allowZip at false, so images exclude GIFs and
     * documents exclude zip.
     */
    public UrlHelper(Context context, Filter<Long> filterSize, Filter<String> filterMimeType, Filter<Long> filterWidthImage,
                     boolean fullScan, double maxSize) {
        this.context = context;
        this.fullScan = fullScan;
        this.maxSize = maxSize;
    }

    public UrlHelper(Context context, Filter<Long> filterSize, Filter<String> filterMimeType, Filter<Long> filterWidthImage,
                    boolean fullScan, double maxSize, boolean includeGifs, boolean allowZip) {
        this.context = context;
        this.fullScan = fullScan;
        this.includeGifs = includeGifs;
        this.allowZip = allowZip;
        this.maxSize = maxSize;
        Utilities.e("Allow Zip", String.valueOf(allowZip));
    }

    /**
     * Returns the all-items folder first, then one folder per bucket holding a GIF; an exception
     * from the scan is swallowed, and the folders gathered up to that point are still returned.
     */
    public ArrayList<AlbumFolder> loadGifs() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        // Only this combined folder is marked selected here; the bucket folders are created
        // without that call.
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_images));

        try {
            collectGifs(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
        }

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        albumFolders.add(allAlbumFolder);
        // HashMap iteration order is unspecified, so the bucket folders follow the first one in no
        // guaranteed order.
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            albumFolders.add(folder);
        }
        return albumFolders;
    }

    /**
     * Same shape as loadGifs, but collectImages filters rows by includeGifs and by image
     * extension.
     */
    public ArrayList<AlbumFolder> loadImages() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_images));

        try {
            collectImages(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
        }

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        albumFolders.add(allAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            albumFolders.add(folder);
        }
        return albumFolders;
    }

    /**
     * Images are collected before videos into the same map, so a bucket holding both becomes one
     * folder with both kinds; if the image scan throws, the video scan is skipped and the trace is
     * printed.
     */
    public ArrayList<AlbumFolder> loadImagesAndVideos() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_images_videos));

        try {
            collectImages(albumFolderMap, allAlbumFolder);
            collectVideos(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        albumFolders.add(allAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            albumFolders.add(folder);
        }
        return albumFolders;
    }

    /**
     * Videos only; collectVideos drops files outside mp4 and mov and those whose duration is not
     * above 1000 milliseconds.
     */
    public ArrayList<AlbumFolder> loadVideos() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_videos));

        try {
            collectVideos(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
        }

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        albumFolders.add(allAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            albumFolders.add(folder);
        }
        return albumFolders;
    }

    /**
     * collectAudio adds only to the all-items folder and never touches the map, so the returned
     * list holds that single folder; its name reuses the images-and-videos string resource.
     */
    public ArrayList<AlbumFolder> loadAudio() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_images_videos));

        try {
            collectAudio(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        albumFolders.add(allAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            albumFolders.add(folder);
        }
        return albumFolders;
    }

    /**
     * collectDocuments also fills only the all-items folder, so the result is a one-element list.
     */
    public ArrayList<AlbumFolder> loadDocuments() {
        Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
        AlbumFolder allAlbumFolder = new AlbumFolder();
        allAlbumFolder.setSelected(true);
        allAlbumFolder.setName(context.getString(StringResources.album_all_images_videos));

        try {
            collectDocuments(albumFolderMap, allAlbumFolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ArrayList<AlbumFolder> docFolders = new ArrayList<>();

        // Sort
        Collections.sort(allAlbumFolder.getAlbumFiles());
        docFolders.add(allAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFolder folder = entry.getValue();
            Collections.sort(folder.getAlbumFiles());
            docFolders.add(folder);
        }
        return docFolders;
    }

    /**
     * The duration is in milliseconds. extractMetadata can return null when the file has no
     * duration, and then parseLong throws NumberFormatException. collectAudio catches it and
     * keeps the column duration for that file.
     */
    public final long getVideoDuration(String pathToVideo) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time;
        try {
            retriever.setDataSource(pathToVideo);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Long.parseLong(time);
    }

    public final void collectAudio(Map<String, AlbumFolder> albumFolderMap, AlbumFolder allAlbumFolder) {
        // No selection, arguments or sort order: the query returns every row of the external audio
        // table.
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Column index walked in AUDIO_PROJECTION order and reset to 0 at the end of each row.
        int i = 0;
        ContentResolver cr = this.context.getContentResolver();
        Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = cr.query(externalContentUri, AUDIO_PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(i);
                i++;
                String artist = cursor.getString(i);
                i++;
                String album = cursor.getString(i);
                i++;
                long duration = cursor.getLong(i);
                i++;
                String data = cursor.getString(i);
                i++;
                long _id = cursor.getLong(i);
                i++;
                long size = cursor.getLong(i);
                i = 0;
                // data is the file path column, and its extension decides below whether the row is
                // kept.
                String ex = getFileExtension(data);

                // Column values land in these setters as written: the title through setPath, the
                // artist through setTitle and the album through setArtist. Further down, the path
                // goes through setAlbum and the row id through setMimeType, and code reading
                // AudioFile objects depends on this placement.
                AudioFile audioFile = new AudioFile();
                audioFile.setPath(title);
                audioFile.setTitle(artist);
                audioFile.setArtist(album);
                audioFile.setDuration(duration);

                // Uri.parse splits a plain path at '#', so the fragment is appended back: for
                // /music/a#1.mp3 the path part is /music/a and the fragment 1.mp3, which rebuilds
                // /music/a#1.mp3.
                Uri outputFileUri = Uri.parse(data);
                String mPath = outputFileUri.getPath();
                String fragment = outputFileUri.getFragment();
                if (!TextUtils.isEmpty(fragment)) {
                    mPath += "#" + fragment;
                }
                audioFile.setAlbum(mPath);

                // The row id is stored as decimal text, so id 42 becomes the string 42.
                audioFile.setMimeType(_id + "");

                // Rows are kept only with an mp3, wav or m4a extension and a file present on disk.
                if (isAudioExtension(ex)) {
                    File file = new File(data);
                    if (file.exists()) {
                        // The duration read from the file, when it can be read, overrides the
                        // column value set above.
                        try {
                            long mDuration = getVideoDuration(file.getPath());

                            audioFile.setDuration(mDuration);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // Missing artist or album values get fixed fallbacks, written into the
                        // fields where those columns were placed above.
                        if (artist == null) {
                            audioFile.setTitle("<unknown>");
                        }
                        if (album == null) {
                            audioFile.setArtist("recordings");
                        }
                        allAlbumFolder.addAudioFile(audioFile);
                    }
                }
            }
            } finally {
                // Closed in finally, so the cursor is released even when reading a row throws.
                cursor.close();
            }
        }
    }

    public final void collectDocuments(Map<String, AlbumFolder> albumFolderMap, AlbumFolder allAlbumFolder) {
        int i;
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        String selection;

        // Each MIME string comes from MimeTypeMap, so it matches what the platform maps that
        // extension to; a lookup returns null for an extension the map does not know.
        String MIME_TYPE_XLS = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String MIME_TYPE_XLSX = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String MIME_TYPE_DOCX = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String MIME_TYPE_DOC = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String MIME_TYPE_PPT = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String MIME_TYPE_PPTX = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String MIME_TYPE_PDF = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        // Zip is looked up only when allowZip is set and is null otherwise.
        String MIME_TYPE_ZIP = this.allowZip ? MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip") : null;

        String[] selectionArgs;
        // The selection ORs equality tests on the MIME type column, with the types passed as bound
        // arguments rather than joined into the SQL text.
        if (this.allowZip){
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? ";
            selectionArgs = new String[]{MIME_TYPE_XLS, MIME_TYPE_XLSX, MIME_TYPE_DOCX, MIME_TYPE_DOC, MIME_TYPE_PDF, MIME_TYPE_PPT, MIME_TYPE_PPTX, MIME_TYPE_ZIP};
        } else {
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? ";
            selectionArgs = new String[]{MIME_TYPE_XLS, MIME_TYPE_XLSX, MIME_TYPE_DOCX, MIME_TYPE_DOC, MIME_TYPE_PDF, MIME_TYPE_PPT, MIME_TYPE_PPTX};
        }

        String sortOrder = null;
        // Queries the external files table, which spans all file types rather than one media
        // table.
        Cursor cursor = this.context.getContentResolver().query(externalContentUri, DOC_PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each column is found by name through DOC_PROJECTION, so i only walks that array
                // and is reset for every row.
                i = 0;
                String mime = cursor.getString(cursor.getColumnIndexOrThrow(DOC_PROJECTION[i]));
                i++;
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DOC_PROJECTION[i]));
                i++;
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(DOC_PROJECTION[i]));
                i++;
                String data = cursor.getString(cursor.getColumnIndexOrThrow(DOC_PROJECTION[i]));
                i++;
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(DOC_PROJECTION[i]));
                i = 0;
                // DATE_ADDED holds seconds, so multiplying by 1000 gives milliseconds: 1500
                // becomes 1500000.
                date = date * 1000;

                final String ex = getFileExtension(data);
                DocFile docFile = new DocFile();
                // Display name is the title plus the path's extension, so title report with path
                // /docs/report.pdf gives report.pdf, and an extensionless path gives report
                // followed by a dot.
                docFile.setDisplayName(title + "." + ex);
                // As written, setDateAdded receives the size and setSize receives the millisecond
                // date; readers of DocFile depend on this placement.
                docFile.setDateAdded(size);
                docFile.setSize(date);
                // The full path goes into the bucket name, which AlbumScanTask matches on and the
                // existence check below reads.
                docFile.setBucketName(data);
                // The thumb path holds the extension and the author holds the MIME type.
                docFile.setThumbPath(ex);
                docFile.setAuthor(mime);

                // Picks an icon drawable id by extension and stores it through setWidth; the match
                // is case-sensitive, so an extension of PDF falls to the raw icon.
                switch (ex) {
                    case "mp3": {
                        docFile.setWidth(DrawableIds.ic_album_mp3);
                    }
                    break;
                    case "txt": {
                        docFile.setWidth(DrawableIds.ic_album_txt);
                    }
                    break;
                    case "pdf": {
                        docFile.setWidth(DrawableIds.ic_album_pdf);
                    }
                    break;
                    case "doc": {
                        docFile.setWidth(DrawableIds.ic_album_doc);
                    }
                    break;
                    case "docx": {
                        docFile.setWidth(DrawableIds.ic_album_doc);
                    }
                    break;
                    default: {
                        docFile.setWidth(DrawableIds.ic_album_raw);
                    }
                }

                // Only documents whose file exists on disk are added, to the all-items folder
                // alone, leaving the folder map empty.
                File file = new File(docFile.getBucketName());
                if (file.exists()) {
                    allAlbumFolder.addDocFile(docFile);
                }
            }
            cursor.close();
        }
    }

    /**
     * Queries the images table for rows whose MIME type equals the one MimeTypeMap gives for gif,
     * and adds every row to the all-items folder and to its bucket folder without an extension
     * check.
     */
    public final void collectGifs(Map<String, AlbumFolder> folderMap, AlbumFolder allAlbumFolder) {
        String selection = null;
        String[] selectionArgs = null;
        int i;
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String MIME_TYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");

        String selectionGIF = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        selectionArgs = new String[]{MIME_TYPE};
        selection = selectionGIF;

        String sortOrder = null;
        Cursor cursor = this.context.getContentResolver().query(externalContentUri, IMAGE_PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads the first seven IMAGE_PROJECTION columns by position; the eighth is not
                // read here.
                i = 0;
                String data = cursor.getString(i);
                i++;
                String name = cursor.getString(i);
                i++;
                String mimeType = cursor.getString(i);
                i++;
                long dateTime = cursor.getLong(i);
                i++;
                float latitude = cursor.getFloat(i);
                i++;
                float longitude = cursor.getFloat(i);
                i++;
                long size = cursor.getLong(i);
                i = 0;
                // DATE_ADDED is in seconds, and the timestamp is kept in milliseconds.
                long date = dateTime * 1000;
                String ex = getFileExtension(data);

                AlbumFile mediaFile = new AlbumFile();
                // Index 3 is what collectImages gives files with a gif extension; other images get
                // 1 and collectVideos uses 2.
                mediaFile.setIndex(3);
                mediaFile.setKey(data);
                // Key and display name both hold the path, and AlbumScanTask matches prior
                // selections on the display name.
                mediaFile.setDisplayName(data);
                // The bucket name goes into the mime type field and the MIME type into the title;
                // latitude, longitude, size and extension go into scaleX, scaleY, width and
                // original path.
                mediaFile.setMimeType(name);
                mediaFile.setTitle(mimeType);
                mediaFile.setTimestamp(date);
                mediaFile.setScaleX(latitude);
                mediaFile.setScaleY(longitude);
                mediaFile.setWidth(size);
                mediaFile.setOriginalPath(ex);

                allAlbumFolder.addAlbumFile(mediaFile);

                // Bucket folders are keyed by BUCKET_DISPLAY_NAME, so two directories with the
                // same name share one folder; a null name is a valid HashMap key and still gets a
                // folder.
                AlbumFolder albumFolder = folderMap.get(name);
                if (albumFolder != null) {
                    albumFolder.addAlbumFile(mediaFile);
                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setName(name);
                    albumFolder.addAlbumFile(mediaFile);
                    folderMap.put(name, albumFolder);
                }
            }
            cursor.close();
        }
    }

    public final void collectImages(Map<String, AlbumFolder> folderMap, AlbumFolder allAlbumFolder) {
        String selection = null;
        String[] selectionArgs = null;
        int i;
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = this.context.getContentResolver();
        Cursor cursor = null;
        // With includeGifs the query has no selection; otherwise it excludes rows whose MIME type
        // equals the gif type.
        if (includeGifs) {
            cursor = cr.query(externalContentUri, IMAGE_PROJECTION, selection, selectionArgs, null);
        } else {
            String MIME_TYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
            String selectionGIF = MediaStore.Files.FileColumns.MIME_TYPE + "!=?";
            selectionArgs = new String[]{MIME_TYPE};
            selection = selectionGIF;
            cursor = cr.query(externalContentUri, IMAGE_PROJECTION, selection, selectionArgs, null);
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                i = 0;
                String data = cursor.getString(i);
                i++;
                String name = cursor.getString(i);
                i++;
                String mimeType = cursor.getString(i);
                i++;
                long dateTime = cursor.getLong(i);
                i++;
                float latitude = cursor.getFloat(i);
                i++;
                float longitude = cursor.getFloat(i);
                i++;
                long size = cursor.getLong(i);
                i++;
                String magic = cursor.getString(i);
                i = 0;
                long date = dateTime * 1000;
                String ex = getFileExtension(data);

                AlbumFile mediaFile = new AlbumFile();
                // The index follows the extension, ignoring case: a.GIF gets 3 and a.jpg gets 1.
                if (ex.equalsIgnoreCase("gif")) {
                    mediaFile.setIndex(3);
                } else {
                    mediaFile.setIndex(1);
                }
                mediaFile.setKey(data);
                mediaFile.setDisplayName(data);
                mediaFile.setMimeType(name);
                mediaFile.setTitle(mimeType);
                mediaFile.setTimestamp(date);
                mediaFile.setScaleX(latitude);
                mediaFile.setScaleY(longitude);
                mediaFile.setWidth(size);
                mediaFile.setOriginalPath(ex);

                // Only jpg, jpeg, png and gif pass, so rows in other image formats are dropped
                // even though the query returned them.
                if (isImageExtension(ex)) {
                    allAlbumFolder.addAlbumFile(mediaFile);

                    AlbumFolder albumFolder = folderMap.get(name);
                    if (albumFolder != null) {
                        albumFolder.addAlbumFile(mediaFile);
                    } else {
                        albumFolder = new AlbumFolder();
                        albumFolder.setName(name);
                        albumFolder.addAlbumFile(mediaFile);
                        folderMap.put(name, albumFolder);
                    }
                }
            }
            cursor.close();
        }
    }

    public final void collectVideos(Map<String, AlbumFolder> folderMap, AlbumFolder allAlbumFolder) {
        String selection = null;
        String[] selectionArgs = null;
        // i starts at 0 before the loop and is reset at the end of each row, so every row reads
        // from column 0.
        int i = 0;
        ContentResolver cr = this.context.getContentResolver();
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = cr.query(externalContentUri, VIDEO_PROJECTION, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(i);
                i++;
                String name = cursor.getString(i);
                i++;
                String mimeType = cursor.getString(i);
                i++;
                long dateTime = cursor.getLong(i);
                i++;
                float latitude = cursor.getFloat(i);
                i++;
                float longitude = cursor.getFloat(i);
                i++;
                long size = cursor.getLong(i);
                i++;
                long duration = cursor.getLong(i);
                i++;
                long bucketId = cursor.getLong(i);
                i = 0;
                long date = dateTime * 1000;
                String ex = getFileExtension(data);

                AlbumFile mediaFile = new AlbumFile();
                mediaFile.setIndex(2);
                mediaFile.setKey(data);
                mediaFile.setDisplayName(data);
                mediaFile.setMimeType(name);
                mediaFile.setTitle(mimeType);
                mediaFile.setTimestamp(date);
                mediaFile.setScaleX(latitude);
                mediaFile.setScaleY(longitude);
                mediaFile.setWidth(size);
                // Height and bucket id both receive the duration column value.
                mediaFile.setHeight(duration);
                mediaFile.setBucketId(duration);
                mediaFile.setOriginalPath(ex);

                // Keeps mp4 and mov files whose height, set from the duration just above, exceeds
                // 1000; with the duration in milliseconds, a clip of exactly 1000 is dropped and
                // one of 1001 kept.
                if (isVideoExtension(ex) && mediaFile.getHeight() > 1000) {
                    allAlbumFolder.addAlbumFile(mediaFile);
                    AlbumFolder albumFolder = folderMap.get(name);
                    if (albumFolder != null) {
                        albumFolder.addAlbumFile(mediaFile);
                    } else {
                        albumFolder = new AlbumFolder();
                        albumFolder.setName(name);
                        albumFolder.addAlbumFile(mediaFile);
                        folderMap.put(name, albumFolder);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Linear search of audioExtensions that ignores case, so m4A matches m4a.
     */
    public final boolean isAudioExtension(final String ext) {
        boolean isAudio = false;
        for (int i = 0; i < audioExtensions.length; i++) {
            if (ext.equalsIgnoreCase(audioExtensions[i])) {
                isAudio = true;
                break;
            }
        }
        return isAudio;
    }

    /**
     * Same search over videoExtensions; MOV matches mov.
     */
    public final boolean isVideoExtension(final String ext) {
        boolean isVideo = false;
        for (int i = 0; i < videoExtensions.length; i++) {
            if (ext.equalsIgnoreCase(videoExtensions[i])) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Same search over imageExtensions, which includes gif, so GIF rows pass this check whether or
     * not includeGifs is set.
     */
    public final boolean isImageExtension(final String ext) {
        boolean isImage = false;
        for (int i = 0; i < imageExtensions.length; i++) {
            if (ext.equalsIgnoreCase(imageExtensions[i])) {
                isImage = true;
                break;
            }
        }
        return isImage;
    }
}
