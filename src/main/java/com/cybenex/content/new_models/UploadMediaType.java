/*
 * Tracks one upload batch through its steps. A constructor fixes the module, category and title.
 * The caller fills the file lists, and the server's answers are stored back through the setters
 * and the add methods.
 */
package com.cybenex.content.new_models;

import app.types.ChatCategory;

import java.util.ArrayList;

/**
 * One batch of files to upload: the module and category it belongs to, the title shown on its
 * progress row, the local files, and what the server returned for them (signed URLs, media ids,
 * key and URLs).
 */
public class UploadMediaType {

    private ChatCategory module;
    private ChatCategory category;
    private String title;
    private String uploadTag;
    private String signedUrl;
    private String key;
    /**
     * Integer rather than int, so it stays null until setMediaId is called, unlike questionId,
     * which reads 0 until it is set.
     */
    private Integer mediaId;
    private int questionId;
    /**
     * Each list starts empty, so the add methods and getters work before any setter is called.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<Integer> fileSizes = new ArrayList<>();
    private ArrayList<Integer> mediaIds = new ArrayList<>();
    private ArrayList<String> signedUrls = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();

    public UploadMediaType(ChatCategory module, String title) {
        this.module = module;
        // With no category given, the module also serves as the category.
        this.category = module;
        this.title = title;
    }

    public UploadMediaType(ChatCategory module, ChatCategory category, String title) {
        this.module = module;
        this.category = category;
        this.title = title;
    }

    public ChatCategory getModule() {
        return module;
    }

    public ChatCategory getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadTag() {
        return uploadTag;
    }

    /** The uploaded file's address as the server knows it: the key it returned for the file. */
    public String getMediaUrl() {
        return key;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    /**
     * Setters store the caller's list itself, not a copy, so later changes on either side show in
     * both; a null list makes later add calls throw NullPointerException.
     */
    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public ArrayList<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
    }

    /**
     * fileSizes has no setter, so entries go in through the list this getter returns.
     */
    public ArrayList<Integer> getFileSizes() {
        return fileSizes;
    }

    public ArrayList<Integer> getMediaIds() {
        return mediaIds;
    }

    public void setMediaIds(ArrayList<Integer> mediaIds) {
        this.mediaIds = mediaIds;
    }

    /**
     * Appends to the list held now, which is the one passed to setMediaIds if that was called.
     */
    public void addMediaId(Integer mediaId) {
        this.mediaIds.add(mediaId);
    }

    public ArrayList<String> getSignedUrls() {
        return signedUrls;
    }

    public void setSignedUrls(ArrayList<String> signedUrls) {
        this.signedUrls = signedUrls;
    }

    public void addSignedUrl(String signedUrl) {
        this.signedUrls.add(signedUrl);
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }
}
