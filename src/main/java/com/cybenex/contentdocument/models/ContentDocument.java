package com.cybenex.contentdocument.models;

import java.util.ArrayList;

/**
 * A page of documents as the document endpoints return it.
 */
public class ContentDocument {

    public ArrayList<DocumentListModel> documents;

    public ArrayList<DocumentListModel> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<DocumentListModel> documents) {
        this.documents = documents;
    }
}
