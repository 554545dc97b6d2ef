package album.gallery;

import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.Utilities;

import java.util.List;

import kr.o_2;

import mention.MentionSuggestionAdapter;

import nr.b_2;

/**
 * Turns the filtered participants into mention suggestions and hands them to the caption editor.
 */
public class MentionQueryCallback implements o_2<List<UserData>> {
  public final QueryToken queryToken;
  public final AlbumEditView editView;

  public MentionQueryCallback(final AlbumEditView pEditView, QueryToken pQueryToken) {
    editView = pEditView;
    queryToken = pQueryToken;
  }

  @Override
  public void b(b_2 d) {

  }

  @Override
  public void a(List<UserData> userList) {
    // The shared people list is cleared and refilled on each result, so suggestions reflect only
    // the latest query.
    AlbumEditView.getPeople(editView).clear();
    for (UserData user : userList) {
      // The signed-in user is left out so no one can mention themselves.
      if (user.getUserId().intValue() != NewPreferenceHelper.loadUserId(AlbumEditView.
          getHostContext(editView))) {
        Person person = new Person(user.getFirstName(), user.getLastName(), user.getUserId(),
            user.getAvatarUrl());
        AlbumEditView.getPeople(editView).add(person);
      }
    }

    AlbumEditView.setMentionResults(editView, new MentionSuggestionAdapter(queryToken, 
        AlbumEditView.getPeople(editView)));
    AlbumEditView.getEditor(editView).onSuggestionsReceived(AlbumEditView.getMentionResults(editView),
        "people-database");
  }

  @Override
  public void onError(Throwable e) {
    Utilities.Log(e);
  }
}
