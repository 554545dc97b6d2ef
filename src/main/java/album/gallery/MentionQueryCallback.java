/*
 * Receives the participants that matched one mention query and turns them into suggestions for
 * AlbumEditView's caption editor. Each success replaces the editor's people list contents and its
 * mentionResults adapter.
 */
package album.gallery;

import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.Utilities;

import java.util.List;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import app.suggestions.MentionSuggestionAdapter;


public class MentionQueryCallback implements SingleObserver<List<UserData>> {
  public final QueryToken queryToken;
  public final AlbumEditView editView;

  public MentionQueryCallback(final AlbumEditView pEditView, QueryToken pQueryToken) {
    editView = pEditView;
    queryToken = pQueryToken;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onSuccess(List<UserData> userList) {
    // people is cleared and refilled in place. The user whose id matches the id stored in
    // preferences is left out. A null user id throws on intValue.
    AlbumEditView.getPeople(editView).clear();
    for (UserData user : userList) {
      if (user.getUserId().intValue() != NewPreferenceHelper.loadUserId(AlbumEditView.
          getHostContext(editView))) {
        Person person = new Person(user.getFirstName(), user.getLastName(), user.getUserId(),
            user.getAvatarUrl());
        AlbumEditView.getPeople(editView).add(person);
      }
    }

    // The new adapter wraps the query token and the same people list. It is pushed to the editor
    // under "people-database", the bucket that onQueryTokenReceived returns.
    AlbumEditView.setMentionResults(editView, new MentionSuggestionAdapter(queryToken, 
        AlbumEditView.getPeople(editView)));
    AlbumEditView.getEditor(editView).onReceiveSuggestionsResult(AlbumEditView.getMentionResults(editView),
        "people-database");
  }

  @Override
  public void onError(Throwable e) {
    // Failures are only logged, so the suggestions from the previous lookup stay in place.
    Utilities.Log(e);
  }
}
