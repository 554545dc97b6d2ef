/*
 * Top-level search response read by Gson, holding the SearchContent, a search term, paging
 * details, a chat permission and any error strings.
 */
package search;

import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.hechat.new_models.ChatPermission;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @SerializedName("data")
    private SearchContent data;

    @SerializedName("permission")
    private ChatPermission permission;


    @SerializedName("searchTerm")
    private String searchTerm;
    @SerializedName("page")
    private Pagination page;

    public SearchContent getData() {
        return data;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    @SerializedName("errors")
    private ArrayList<String> errors;

    /**
     * Any error entry makes this false; otherwise only a non-empty message list counts, so a reply
     * with rooms but no messages also returns false.
     */
    public boolean hasResults(){
        if (errors!=null && errors.size()>0)
        {
            return false;
        }
        if (getData()!=null && getData().getMessages()!=null && !getData().getMessages().isEmpty())
        {
            return true;
        }
        return false;
    }


    public Pagination getPage() {
        return page;
    }

}
