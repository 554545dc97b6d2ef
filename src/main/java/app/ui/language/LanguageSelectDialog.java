/*
 * Shows a list of languages in a dialog and acts as its own adapter's selection listener. onCreate
 * sets the untitled layout, wires the close icon, and attaches the adapter only when the list has
 * entries. A pick clears the default flag on every other entry, refreshes the list, closes the
 * dialog and then forwards the choice to the outer listener, if there is one.
 */
package app.ui.language;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.settings.models.Language;

import java.util.ArrayList;

import settings.listener.LanguageListener;

import ui.adapters.LanguagesAdapter;

public class LanguageSelectDialog extends Dialog implements LanguageListener {
  private LanguageListener listener;
  private Activity activity;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private LanguagesAdapter adapter;
  /**
   * The caller's list, handed to the adapter; a selection edits its entries' default flags in
   * place.
   */
  private ArrayList<Language>languages;

  public LanguageSelectDialog(Activity context, ArrayList<Language> languages, LanguageListener listener) {
    super(context);
    this.activity = context;
    this.listener = listener;
    this.languages = languages;
  }

  /**
   * Only the other entries are cleared, and the picked entry's flag is not touched here. For
   * position 2 of 4, entries 0, 1 and 3 become false. The dialog closes before the outer listener
   * hears the choice.
   */
  @Override
  public void onLanguageSelected(Language language, int position) {
    for (int i = 0; i < languages.size(); i++) {
      if (i != position) languages.get(i).setDefault(false);
    }
    adapter.notifyDataSetChanged();
    dismiss();
    if (listener == null) return;
    listener.onLanguageSelected(language, position);
  }

  private void initViews() {
    this.recyclerView = findViewById(ViewIds.rvLanguages);
    this.layoutManager = new LinearLayoutManager(activity);
    TextView tvTitle = findViewById(ViewIds.tvTitle);
    ImageView ivClose = findViewById(ViewIds.ivClose);
    ivClose.setOnClickListener(new DebouncedClickListener(this::onCloseClicked));
    // The close icon sits with its word in a row that passes its tap to the icon.
    ((View) ivClose.getParent()).setOnClickListener(row -> ivClose.performClick());
  }

  @Override
  public void cancel() {
    super.cancel();
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  private void setUpAdapter() {
    adapter = new LanguagesAdapter(activity, languages, this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature must come before setContentView, or the window throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(LayoutRes.languages_dialog);
    setCancelable(true);
    initViews();
    // With a null or empty list no adapter is attached, so nothing can be selected.
    if(languages != null && !languages.isEmpty()) setUpAdapter();
  }

  @Override
  public void setCancelable(boolean flag) {
    super.setCancelable(flag);
  }
}
