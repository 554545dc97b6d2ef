/*
 * Shows recognized users as a horizontal pager of cards, kept in step with a snapping strip of
 * profile images. Picking an image calls selectPage to move the pager, and a page change scrolls
 * the strip back through the shared selectedPosition. Selecting a page whose user has no
 * attributes asks ProfileViewModel for the profile. The result is merged in updateUserData, and a
 * positioned error instead marks that card's load as failed. Loading state toggles the loader, and
 * a send-message tap looks up a chat room, then opens the chat or shows a permission dialog.
 */
package app.comments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.model.PositionedErrorModel;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.customviews.SnappingRecyclerView;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.Room;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.omega_r.libs.omegarecyclerview.viewpager.OmegaPagerRecyclerView;
import com.omega_r.libs.omegarecyclerview.viewpager.transform.ScaleTransformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.viewmodel.ChatListViewModel;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.location.details.LocationDetailsFragment;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import androidx.core.util.Pair;
import app.viewmodel2.ProfileViewModel;
import app.viewmodel2.ProfileViewModelFactory;
import ui.adapters.RecognizedUserAdapter;
import ui.adapters.RecognizedUsersAdapter;

public class RecognizedUsersPagerFragment extends BaseFragment<ProfileViewModel> implements RecognizedUsersAdapter.OnRecognizedUserActionListener {

    /**
     * The card pager; onPageSelected copies its page into selectedPosition once the first callback
     * has passed.
     */
    public OmegaPagerRecyclerView pager;
    public RecognizedUsersAdapter pagerAdapter;
    public SnappingRecyclerView profileImageList;
    public RecognizedUserAdapter profileAdapter;
    /**
     * Shared by the strip and the pager. selectPage compares against it, so a page already
     * selected is not set again.
     */
    public int selectedPosition = 0;
    public ImageView cardViewAnchor;
    public View contentView;
    public Toolbar toolbar;
    public String label;
    /**
     * The first onPageSelected call neither changes selectedPosition nor scrolls the strip, and
     * every later call does both.
     */
    public boolean initialScrollPending = true;
    public ChatListViewModel chatViewModel;
    public ArrayList<UserData> recognizedUsers;

    /**
     * Builds {"userId":[id]}; id 7 gives {"userId":[7]}.
     */
    private JSONObject createUserIdPayload(int userId) throws Exception {
        JSONObject userObject = new JSONObject();
        JSONArray userIdsArray = new JSONArray();
        userIdsArray.put(userId);
        userObject.put("userId", userIdsArray);
        return userObject;
    }

    /**
     * Each key is optional; a missing key leaves the field at its default, for example position 0.
     */
    private void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_recognized_users")) {
                recognizedUsers = getArguments().getParcelableArrayList("extra_recognized_users");
            }
            if (getArguments().containsKey("extra_recognized_selected_position")) {
                selectedPosition = getArguments().getInt("extra_recognized_selected_position");
            }
            if (getArguments().containsKey("extra_label")) {
                label = getArguments().getString("extra_label");
            }
        }
    }

    /**
     * The title falls back to the recognized-users string when the label is null or empty.
     * recognizedUsers must already be set by readArguments, because both adapters are built over
     * it here.
     */
    private void setupViews() throws Exception {
        toolbar = contentView.findViewById(ViewIds.app_bar);
        if(!TextUtils.isEmpty(label)){
            ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, label);
        } else {
            ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, getString(StringResources.recognized_users));
        }

        viewModel.initialize();
        //Chat Module purpose view model
        chatViewModel = new ViewModelProvider(this).get(ChatListViewModel.class);

        profileImageList = (SnappingRecyclerView) contentView.findViewById(ViewIds.rvProfileImage);
        profileImageList.setSnapEnabled(true);

        profileAdapter = new RecognizedUserAdapter(getActivity(), recognizedUsers);
        profileImageList.setHasFixedSize(true);
        profileImageList.setAdapter(profileAdapter);
        // A strip selection goes to selectPage, which moves the pager with a smooth scroll.
        profileImageList.setOnViewSelectedListener((view, position) -> {
            onProfileImageSelected(view, position);
        });

        pager = (OmegaPagerRecyclerView) rootView.findViewById(ViewIds.rvRecognizedUsersHorizontal);
        cardViewAnchor = rootView.findViewById(ViewIds.ivCardViewAnchor);
        pagerAdapter = new RecognizedUsersAdapter(recognizedUsers,getActivity());
        pagerAdapter.setListener(this);

        //Add page Transformation

        pager.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.9f)
                .build());
        pager.setAutoScrollEnabled(false);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // The starting page is set before the page listener is added below.
        pager.setCurrentItem(selectedPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if(!initialScrollPending){
                    selectedPosition = position;
                    profileImageList.scrollToPosition(selectedPosition);
                }
                initialScrollPending = false;
                // The bounds check skips positions past the list. A profile is fetched only when
                // the user has no attributes yet, and the position is passed so a failure can be
                // traced back to this card in showPositionError.
                if (recognizedUsers.size() > position && recognizedUsers.get(position) != null) {
                    if(!hasUserImage(position)){
                        viewModel.fetchProfile(position, String.valueOf(recognizedUsers.get(position).getUserId()), null);
                    }
                }
            }
        });

        // The anchor image is hidden while the pager scrolls and shown again when the scroll ends.
        pager.addScrollStateChangeListener(new OmegaPagerRecyclerView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(RecyclerView.ViewHolder holder, int position) {
                try {
                    if(cardViewAnchor != null) {
                        cardViewAnchor.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder holder, int position) {
                try {
                    if(cardViewAnchor != null) {
                        cardViewAnchor.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onScroll(float positionOffset, int position, int offsetPx, RecyclerView.ViewHolder currentViewHolder, RecyclerView.ViewHolder nextViewHolder) {

            }
        });

        // When selectedPosition is no greater than the number of laid-out children, the strip
        // scrolls to that child view; otherwise it scrolls by item index. With 3 children and
        // position 5, scrollToItem(5) runs.
        if(selectedPosition <= profileImageList.getChildCount()){
            profileImageList.scrollToView(profileImageList.getChildAt(selectedPosition));
        } else {
            profileImageList.scrollToItem(selectedPosition);
        }

    }

    /**
     * True only for a non-null user at an in-range position whose attributes are non-null and
     * non-empty; with two users, position 2 gives false.
     */
    public final boolean hasUserImage(int position) {
        return recognizedUsers != null && recognizedUsers.size() > position && recognizedUsers.get(position) != null && recognizedUsers.get(position).getAttributes() != null && !recognizedUsers.get(position).getAttributes().isEmpty();
    }

    /**
     * Unlike the single-list fragment, this one stores the starting position, which readArguments
     * copies into selectedPosition.
     */
    public static RecognizedUsersPagerFragment newInstance(
            ArrayList<UserData> recognizedUsers, int position, String label) {
        RecognizedUsersPagerFragment fragment = new RecognizedUsersPagerFragment();
        Bundle args = new Bundle();
        args.putString("extra_label", label);
        args.putParcelableArrayList("extra_recognized_users", recognizedUsers);
        args.putInt("extra_recognized_selected_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_recognized_users;
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onSendMessageClicked(int position) {
        try {
            // Only starts the room lookup; openChatWithRoom handles the room list it produces, and
            // showPermissionError handles a missing room.
            chatViewModel.fetchRoom(createUserIdPayload(recognizedUsers.get(position).getUserId()));
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onProfileImageSelected(View v, int adapterPosition) {
        selectPage(adapterPosition);
    }

    @Override
    public void onAttributeClicked(UserProfileAttribute attribute, int itemPosition) {
        try {
            if (attribute != null) {
                if (!TextUtils.isEmpty(attribute.getAttributeName()) && attribute.getAttributeName().equalsIgnoreCase("email")) {
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        final String email = attribute.getText();
                        AppHelper.sendEmail(getActivity(), email);
                    }
                } else if (!TextUtils.isEmpty(attribute.getAttributeName()) && attribute.getAttributeName().equalsIgnoreCase("phone")) {
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        final String phone = attribute.getText();
                        AppHelper.dialPhone(getActivity(), phone);
                    }
                } else if (!TextUtils.isEmpty(attribute.getAttributeName()) && attribute.getAttributeName().equalsIgnoreCase("location")) {
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        try {
                            // Reads "id" from the value converted to a JSON tree; an id of 42
                            // opens location 42. A value that is not a JSON object throws outside
                            // this catch and is logged by the outer one.
                            int locationId = new Gson().toJsonTree(attribute.getValue()).getAsJsonObject().get("id").getAsInt();
                            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                            sharedElementListener.onSharedElements(LocationDetailsFragment.newInstanceWithId(locationId, ""), sharedViews);
                        } catch (JsonSyntaxException e) {
                            logException(e);
                        }
                    }
                } else if (HubUtils.isManagerRole(attribute.getAttributeName()) && attribute.getUserData() != null) {
                    ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_user_id", attribute.getUserData().getUserId());
                    bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
                    bundle.putBoolean("ExtraParamsDeepLink", true);
                    sharedElementListener.onSharedElements(ProfileFragment.newInstanceFromBundle(bundle), sharedViews);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public Class<ProfileViewModel> getViewModelClass() {
        return ProfileViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ProfileViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // contentView must be set before setupViews reads views from it, and setupViews
            // creates pager and chatViewModel before the layout listener and chat observers use
            // them.
            contentView = view;
            recognizedUsers = new ArrayList<>();
            readArguments();
            setupViews();
            setupLayoutListener();
            observeLoadingState();
            observePositionErrors();
            observeErrors();
            observeUserData();
            observeChatRoom();
            observeChatRoomPermission();
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void setupLayoutListener() {
        try {
            // Posting runs the registration on the UI thread after the current message finishes,
            // so the listener is added after onViewCreated returns.
            pager.post(this::registerLayoutListener);
        } catch (Exception e) {
            logException(e);
        }
    }

    // Rebinds the pager when the root view's height changes
    public final void registerLayoutListener() {
        try {
            // Compares the new height with the old one taken from the old bounds; old bounds 0 to
            // 1800 and a new height of 1500 differ, so the pager is rebound. A change in width
            // alone does nothing.
            rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                try {
                    int width  = v.getWidth();
                    int height = v.getHeight();
                    int heightP = oldBottom - oldTop;
                    if(height != heightP) {
                        profileImageList.invalidate();
                        cardViewAnchor.invalidate();
                        pager.invalidate();
                        // Removing the adapter and setting it again makes the pager drop its
                        // current item views and bind them anew.
                        pager.setAdapter(null);
                        pager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void selectPage(int pageIndex) {
        // The guard skips pages already selected, so a pager change that reports back through the
        // strip does not start another scroll.
        if (pageIndex != selectedPosition) {
            selectedPosition = pageIndex;
            pager.setCurrentItem(pageIndex, true);
        }
    }

    private void observeErrors() {
        // Passes general errors from the profile view model to the base class handling.
        viewModel.getErrorView().observe(getViewLifecycleOwner(), this::onErrorReceived);
    }

    private void onErrorReceived(Throwable error) {
        handleError(error);
    }

    public final void observePositionErrors() {
        viewModel.getPositionedErrors().observe(getViewLifecycleOwner(), this::showPositionError);
    }

    private void observeLoadingState() {
        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), this::handleLoadingState);
    }

    private void observeUserData() {
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::updateUserData);
    }

    /**
     * Ignores data with null or empty attributes. Otherwise it copies attributes and permissions
     * into each user with an equal id, clears the load-failed flag, and notifies every index. For
     * three users and a match at index 2, all three indexes are notified.
     */
    public final void updateUserData(UserData data) {
        try {
            if (data != null && data.getAttributes() != null && !data.getAttributes().isEmpty()) {
                for (int i = 0; i < recognizedUsers.size(); i++) {
                    if (recognizedUsers.get(i).getUserId().equals(data.getUserId())) {
                        recognizedUsers.get(i).setAttributesLoadFailed(false);
                        recognizedUsers.get(i).setAttributes(data.getAttributes());
                        recognizedUsers.get(i).setPermissions(data.getPermissions());

                    }
                    pagerAdapter.notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Finds the index equal to the error's position, and a position outside the list changes
     * nothing. The failed flag is set only when that user still has no attributes. For example,
     * position 1 with empty attributes is marked failed and notified, while a user already loaded
     * is left unchanged.
     */
    public final void showPositionError(PositionedErrorModel model) {
        if (model != null) {
            for (int i = 0; i < recognizedUsers.size(); i++) {
                if (i == model.getPosition()) {
                    if (!hasUserImage(i)) {
                        recognizedUsers.get(i).setAttributesLoadFailed(true);
                        pagerAdapter.notifyItemChanged(model.getPosition());
                    }
                    //break from loop once item found
                    break;
                }
            }
        }
    }

    /**
     * A null state and any state other than the two handled here leave the loader as it is.
     */
    private void handleLoadingState(LoadingState2 loadingState) {
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The emitted value is ignored, so any emission shows the permission dialog.
     */
    public final void showPermissionError(Boolean error) {
        try {
            AppHelper.showOkDialog(getActivity(), getResources().getString(StringResources.error), getResources().getString(StringResources.error_chat_permission));
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observeChatRoomPermission() {
        chatViewModel.getRoomNotFound().observe(getViewLifecycleOwner(), this::showPermissionError);
    }

    /**
     * Uses only the first room and starts a chat for each user whose id equals that room's other
     * user id. The message takes its room id from the room and its name and avatar from the
     * matching user.
     */
    public final void openChatWithRoom(ArrayList<Room> roomList) {
        try {
            if (roomList != null && !roomList.isEmpty() && roomList.get(0) != null) {
                for (int i = 0; i < recognizedUsers.size(); i++) {
                    if (recognizedUsers.get(i).getUserId().intValue() == roomList.get(0).getOtherUserId()) {
                        Message selectedChat = new Message();
                        selectedChat.setRoomId(roomList.get(0).getRoomId());
                        selectedChat.setRoomType("individual");
                        selectedChat.setOtherUserId(recognizedUsers.get(i).getUserId());
                        selectedChat.setFirstName(recognizedUsers.get(i).getFirstName());
                        selectedChat.setLastName(recognizedUsers.get(i).getLastName());
                        selectedChat.setImage(recognizedUsers.get(i).getAvatarUrl());
                        ChatNewActivity.Companion.start(getActivity(), selectedChat, null);
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observeChatRoom() {
        chatViewModel.getRoomList().observe(getViewLifecycleOwner(), this::openChatWithRoom);
    }
}
