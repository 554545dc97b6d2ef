package com.cybenex.contentdocument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.common.activities.WebViewActivity;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.display.PlacesSteps;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.ui.OptionsDialog;

/**
 * The signed-in user's documents from the dashboard's drawer: the general documents and
 * their folders, the personal documents, a PDF opened and a web page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {

    private static final String FILES = "https://apiv2.qa-platform.example/files/places/";

    /**
     * General lists the top folder only, again when pulled down, and searches it from three
     * characters on; a folder opens its documents; personal lists the user's own.
     */
    @Test
    public void generalFoldersAndPersonalDocumentsAreListed() throws Exception {
        AppContentActivity documents = (AppContentActivity) PlacesSteps.openFromDrawer("Your documents");

        assertTrue(PlacesSteps.waitForText(documents, "Staff Handbook"));
        assertTrue(AppRun.texts(documents).containsAll(java.util.List.of("Benefits", "Policies")));
        // The toolbar's search draws light on the hub-coloured bar: its field's words too.
        TextView searchText = documents.findViewById(androidx.appcompat.R.id.search_src_text);
        assertTrue(ColorUtils.calculateLuminance(searchText.getCurrentTextColor()) > 0.8);
        assertFalse(AppRun.texts(documents).contains("Travel Policy"));
        assertTrue(PlacesSteps.pullsToRefresh(documents.findViewById(ViewIds.viewPager), "Staff Handbook", "API GET /app/folder/"));

        TabLayout tabs = documents.findViewById(ViewIds.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(PlacesSteps.waitForText(documents, "Employment Contract"));
        assertFalse(AppRun.texts(documents).contains("Welcome Letter"));

        tabs.getTabAt(0).select();
        AppRun.idle();
        SearchView search = documents.findViewById(ViewIds.searchView);
        search.setQuery("ha", false);
        AppRun.idle();
        assertTrue(AppRun.texts(documents).contains("Benefits"));
        search.setQuery("hand", false);
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(documents).contains("Benefits")));
        assertTrue(AppRun.texts(documents).contains("Staff Handbook"));
        search.setQuery("", false);
        AppRun.idle();
        AppRun.clickText(documents.findViewById(ViewIds.viewPager), "Policies");
        assertTrue(PlacesSteps.waitForText(documents, "Travel Policy"));
        assertFalse(AppRun.texts(documents).contains("Staff Handbook"));
    }

    /**
     * A PDF document's file opens in the PDF viewer, which fetches it from the hub and shows its
     * pages; a page's link opens in the web view.
     */
    @Test
    public void pdfAndWebPageOpenFromTheirDocuments() throws Exception {
        AppContentActivity documents = (AppContentActivity) PlacesSteps.openFromDrawer("Your documents");
        assertTrue(PlacesSteps.waitForText(documents, "Staff Handbook"));

        AppRun.clickText(documents.findViewById(ViewIds.viewPager), "Staff Handbook");
        AppRun.clickText(optionsSheet(documents), "Staff Handbook");
        Intent pdf = shadowOf(documents).getNextStartedActivity();
        assertEquals(PDFViewPagerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(FILES + "handbook.pdf", pdf.getStringExtra("url"));
        Activity viewer = AppRun.open(pdf);
        // Its bar shows the document's title and the arrow back.
        assertTrue(AppRun.texts(viewer).toString(), AppRun.texts(viewer).contains("Staff Handbook"));
        assertTrue((((PDFViewPagerActivity) viewer).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        File copy = new File(viewer.getCacheDir(), "document.pdf");
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/files/places/handbook.pdf"));
        assertTrue(AppRun.waitFor(() -> copy.length() == served.length));
        assertArrayEquals(served, Files.readAllBytes(copy.toPath()));
        // The viewer lists the handbook's two pages at the screen's width, each in its own
        // proportions (a portrait letter page, then a landscape one), and pages on to the second.
        RecyclerView pages = (RecyclerView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null));
        assertEquals(2, pages.getAdapter().getItemCount());
        assertPage(pages, 0, 612, 792);
        pages.scrollToPosition(1);
        assertTrue(AppRun.waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null));
        assertPage(pages, 1, 792, 612);

        AppRun.clickText(documents.findViewById(ViewIds.viewPager), "Benefits");
        AppRun.clickText(optionsSheet(documents), "Benefits");
        Intent web = shadowOf(documents).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Activity page = AppRun.open(web);
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(FILES + "benefits.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * A shared link to a document, opened before the sign-in, shows that document after it and
     * its file opens in the PDF viewer; a folder's link, opened when signed in, lists the folder's
     * documents, again when pulled down.
     */
    @Test
    public void documentAndFolderLinksOpenTheirDocuments() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://acme.platform.example/l/doc-7c1e9a42"));
        AppRun.signedIn(link, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppContentActivity document = AppRun.next(AppContentActivity.class);
        assertTrue(PlacesSteps.waitForText(document, "Staff Handbook"));
        AppRun.clickText(optionsSheet(document), "Staff Handbook");
        Intent pdf = shadowOf(document).getNextStartedActivity();
        assertEquals(PDFViewPagerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(FILES + "handbook.pdf", pdf.getStringExtra("url"));

        Intent folderLink = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://acme.platform.example/l/fld-3f08b6d1"));
        AppRun.launch(folderLink);
        AppContentActivity folder = AppRun.next(AppContentActivity.class);
        assertTrue(PlacesSteps.waitForText(folder, "Travel Policy"));
        assertFalse(AppRun.texts(folder).contains("Staff Handbook"));
        assertTrue(PlacesSteps.pullsToRefresh(folder.findViewById(ViewIds.rvDocuments), "Travel Policy", "API GET /app/folder/uuid/"));
        // The file's Download, by its word, hands the file to the download manager.
        AppRun.clickText(folder.findViewById(ViewIds.rvDocuments), "Download");
        DownloadManager downloads = folder.getSystemService(DownloadManager.class);
        assertTrue(AppRun.waitFor(() -> shadowOf(downloads).getRequestCount() == 1));
    }

    /** The dashboard's search, on its Documents tab, finds documents in every folder by name. */
    @Test
    public void searchFindsDocumentsInAnyFolder() throws Exception {
        com.cybenex.dashboard.activities.DashboardActivity dashboard = (com.cybenex.dashboard.activities.DashboardActivity)
                AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openTab(dashboard, AppRun.tabTitles(dashboard).get(1));
        AppRun.idle();
        AppRun.openMenuItem(dashboard, ViewIds.action_search);
        com.cybenex.dashboard.fragments.GlobalSearchFragment[] search = new com.cybenex.dashboard.fragments.GlobalSearchFragment[1];
        AppRun.waitFor(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof com.cybenex.dashboard.fragments.GlobalSearchFragment) {
                    search[0] = (com.cybenex.dashboard.fragments.GlobalSearchFragment) fragment;
                }
            }
            return search[0] != null && search[0].searchView != null && search[0].tabLayout.getTabCount() == 3;
        });
        assertEquals(java.util.List.of(dashboard.getString(StringResources.post_new), "People", "Documents"), AppRun.texts(search[0].tabLayout));
        search[0].tabLayout.getTabAt(2).select();
        AppRun.idle();
        search[0].searchView.setQuery("policy", false);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains("Travel Policy")));
        assertFalse(AppRun.texts(search[0].getView()).contains("Staff Handbook"));

        // A word that matches nothing shows the empty state without the earlier results.
        search[0].searchView.setQuery("zzzq", false);
        String none = dashboard.getString(com.cybenex.app.R.string.empty_list_message_common,
                dashboard.getString(com.cybenex.app.R.string.documents));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(search[0].documentsFragment.getView()).contains(none)));
        assertFalse(AppRun.texts(search[0].documentsFragment.getView()).contains("Travel Policy"));
    }

    /**
     * A personal document whose file is no PDF opens in the PDF viewer, whose renderer refuses the
     * file: the viewer shows no page.
     */
    @Test
    public void documentWhoseFileIsNoPdfShowsNoPage() throws Exception {
        AppContentActivity documents = (AppContentActivity) PlacesSteps.openFromDrawer("Your documents");
        ((TabLayout) documents.findViewById(ViewIds.tabLayout)).getTabAt(1).select();
        assertTrue(PlacesSteps.waitForText(documents, "March Payslip"));
        AppRun.clickText(documents.findViewById(ViewIds.viewPager), "March Payslip");
        AppRun.clickText(optionsSheet(documents), "March Payslip");
        Activity viewer = AppRun.open(shadowOf(documents).getNextStartedActivity());
        // The screen logs the renderer's refusal of the file.
        assertTrue(AppRun.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof IOException
                && Arrays.stream(log.throwable.getStackTrace()).anyMatch(at -> at.getClassName().equals(PdfRenderer.class.getName())))));
        RecyclerView pages = (RecyclerView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertNull(pages.getAdapter());
        assertEquals(0, pages.getChildCount());
    }

    /** The viewer's page at a position shows a bitmap of the list's width in the page's proportions. */
    private static void assertPage(RecyclerView pages, int position, int width, int height) {
        ImageView page = (ImageView) pages.findViewHolderForAdapterPosition(position).itemView;
        Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(pages.getWidth(), bitmap.getWidth());
        assertEquals(pages.getWidth() * height / width, bitmap.getHeight());
    }

    /** The options sheet of the tapped document, once it shows. */
    private static android.view.View optionsSheet(AppContentActivity documents) throws InterruptedException {
        DialogFragment[] sheet = new DialogFragment[1];
        AppRun.waitFor(() -> {
            Fragment found = documents.getSupportFragmentManager().findFragmentByTag(OptionsDialog.class.getName());
            sheet[0] = (DialogFragment) found;
            return found != null && found.getView() != null;
        });
        return sheet[0].getView();
    }
}
