/*
 * Builds a real RecyclerView around DocumentAdapter with one folder and one document parsed from
 * JSON, lays it out, and taps the rows and the download button. Each listener callback appends a
 * string to calls. The final assertion therefore checks which callback fired, in what order and
 * for which item id.
 */
package com.cybenex.contentdocument.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.contentdocument.models.ContentDocument;
import com.cybenex.contentdocument.models.DocumentListModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ViewIds;

/**
 * The document list's row rule, with documents parsed by Gson from the JSON the hub sends: a row
 * without attachments is a folder (no download button; a tap opens it), a row with attachments is
 * a document (a tap opens its options, its button asks for the download).
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {

    /**
     * An empty activity subclass, so Robolectric can create a real activity to host the list and
     * supply the adapter's context.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    @Test
    public void foldersOpenAndDocumentsOfferTheirFiles() {
        // The folder, id 3, has an empty attachments array and comes first; the document, id 1,
        // has one attachment. The rows keep this order.
        ContentDocument page = new Gson().fromJson("{\"documents\":["
                + "{\"id\":3,\"name\":\"Policies\",\"attachments\":[]},"
                + "{\"id\":1,\"name\":\"Staff Handbook\",\"attachments\":[{\"id\":1,\"label\":\"Staff Handbook\","
                + "\"path\":\"https://files.example/handbook.pdf\"}]}]}", ContentDocument.class);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Each callback records its own name and the item id, so a wrong handler or a wrong row
        // shows as a mismatch in the final list.
        DocumentAdapter adapter = new DocumentAdapter(new DocumentAdapter.FilterSortListener() {
            @Override
            public void onItemInfoClicked(int position, DocumentListModel item) {
                calls.add("folder " + item.getId());
            }

            @Override
            public void onOptionSelected(int option, DocumentListModel item) {
                calls.add("option " + option + " " + item.getId());
            }

            @Override
            public void onDocumentClick(int position, DocumentListModel item) {
                calls.add("document " + item.getId());
            }
        }, host);
        adapter.setItems(page.getDocuments());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // An explicit measure and layout at 320 by 480 makes the list create and bind its rows;
        // without it getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        View folder = list.getChildAt(0);
        View document = list.getChildAt(1);

        assertEquals("Policies", ((TextView) folder.findViewById(ViewIds.doc_name)).getText().toString());
        assertEquals(View.GONE, folder.findViewById(com.cybenex.app.R.id.ivDownload).getVisibility());
        assertEquals(View.VISIBLE, document.findViewById(com.cybenex.app.R.id.ivDownload).getVisibility());
        // The taps run in this order, so the expected list reads folder tap, document tap, then
        // download button.
        folder.performClick();
        document.performClick();
        document.findViewById(com.cybenex.app.R.id.ivDownload).performClick();
        // The download button reports option 1 for item 1, the document.
        assertEquals(List.of("folder 3", "document 1", "option 1 1"), calls);
    }
}
