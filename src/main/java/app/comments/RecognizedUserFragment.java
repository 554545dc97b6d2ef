/*
 * Shows a vertical list of recognized users passed in the fragment arguments, under a themed
 * toolbar that carries an avatar and a title. onViewCreated fixes the call order: setupToolbar
 * needs rootView, and readArguments must fill the user list before setupRecyclerViews builds the
 * adapters over it. setupRecyclerViews must also create chatViewModel before the chat observers
 * attach. Profile data from ProfileViewModel is merged into the matching user. A chat-room lookup
 * started from a user card either opens a chat or, when the room is not found, shows an error
 * dialog.
 */
package app.comments;

import androidx.core.graphics.drawable.DrawableCompat;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.Room;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;

import app.chat.viewmodel.ChatListViewModel;
import app.helpers.AppContextHolder;
import app.helpers.AppHelper;
import app.image.ImageLoader;
import app.interaction2.BaseFragment;
import app.location.details.LocationDetailsFragment;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import androidx.core.util.Pair;
import app.viewmodel2.ProfileViewModel;
import app.viewmodel2.ProfileViewModelFactory;
import ui.adapters.RecognizedUserAdapter;
import ui.adapters.UserListAdapter2;
import ui.adapters.RecognizedUsersAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the card adapter's callback, so attribute taps and send-message taps on a user card
 * arrive at onAttributeClicked and onSendMessageClicked.
 */
public class RecognizedUserFragment extends BaseFragment<ProfileViewModel> implements RecognizedUsersAdapter.OnRecognizedUserActionListener {

    /**
     * Built over the same list object as the other adapters; updateUserData notifies it for each
     * index after merging profile data.
     */
    public RecognizedUsersAdapter pagerAdapter;
    public RecyclerView recognizedUsersList;
    public RecognizedUserAdapter imageAdapter;
    /**
     * Stays 0 unless the arguments carry a selected-position key, and newInstance here never
     * writes one.
     */
    public int selectedPosition = 0;
    public ImageView cardViewAnchor;
    public View contentView;
    public Toolbar toolbar;
    public ImageView backButton;
    public String title, label;
    /**
     * Static, so every instance shares it; newInstance writes it, and readArguments writes it
     * again from the bundle.
     */
    public static String avatarUrl;
    public ChatListViewModel chatViewModel;
    public UserListAdapter2 listAdapter;
    public boolean firstLoad = true;
    /**
     * The same list object is passed to every adapter built in setupRecyclerViews, so entries
     * changed in updateUserData are the ones the adapters were given.
     */
    public ArrayList<UserData> recognizedUsers;

    private void observeUserData() {
        // The observation is bound to the view lifecycle, so updates stop once the view is
        // destroyed and restart with a new view.
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::updateUserData);
    }

    /**
     * Needs the toolbar found by setupToolbar and the title from readArguments. Any exception is
     * caught and logged here, so a missing view leaves the header half set up instead of aborting
     * onViewCreated.
     */
    private void setupInteractionHeader() throws Exception {
        try {
            final TextView tvToolbarTitle = toolbar.findViewById(ViewIds.tvInteractionTitle);
            TextView toolbarTitle = toolbar.findViewById(ViewIds.tvInteractionTitleName);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setTextColor(getToolbarForegroundColor());
            tvToolbarTitle.setVisibility(View.VISIBLE);
            tvToolbarTitle.setTextColor(getToolbarForegroundColor());
            final UserProfileImageView ivAvatar = toolbar.findViewById(ViewIds.ivRecognizes);
            ivAvatar.setVisibility(View.VISIBLE);
            // Raises the avatar above its siblings in the toolbar layout so it is drawn on top.
            ivAvatar.bringToFront();
            // The avatar URL comes from the static field, which readArguments sets from this
            // instance's arguments just before this method runs.
            ImageLoader.getInstance().load(AppContextHolder.getApplication(), avatarUrl, ivAvatar);
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Must run first in onViewCreated because later steps read the toolbar field it assigns. It
     * hides the avatar and title, and setupInteractionHeader makes them visible again.
     */
    private void setupToolbar() throws Exception {
        toolbar = rootView.findViewById(ViewIds.app_bar);
        toolbar.setBackgroundColor(getToolbarBackgroundColor());
        backButton = toolbar.findViewById(ViewIds.ivNavigationBack);
        // Wrapping and mutating gives this view its own drawable state, so the tint does not
        // spread to other users of the same drawable resource.
        Drawable wrapDrawable = DrawableCompat.wrap(backButton.getDrawable());
        DrawableCompat.setTint(wrapDrawable.mutate(), getToolbarForegroundColor());
        backButton.setImageDrawable(wrapDrawable);
        // The framework action bar is null when the activity has none, and the guard skips the
        // colour in that case.
        if(getActivity().getActionBar() != null) {
            getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(getToolbarBackgroundColor()));
        }
        toolbar.findViewById(ViewIds.rlInteractionDetails).setVisibility(View.VISIBLE);
        UserProfileImageView ivAvatar = toolbar.findViewById(ViewIds.ivRecognizes);
        TextView tvToolbarTitle = (TextView) toolbar.findViewById(ViewIds.tvInteractionTitle);
        // Both views are hidden only when both are found; if either is missing, neither visibility
        // changes.
        if(ivAvatar != null && tvToolbarTitle != null){
            ivAvatar.setVisibility(View.GONE);
            tvToolbarTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_recognised_user;
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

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
                            // Converts the attribute value to a JSON tree and reads its "id"; a
                            // value holding id 42 opens location details for 42. Only JSON syntax
                            // errors are caught here; a value that is not a JSON object reaches
                            // the outer catch and is logged.
                            int locationId = new Gson().toJsonTree(attribute.getValue()).getAsJsonObject().get("id").getAsInt();
                            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                            // An empty list passes no views for a shared-element transition.
                            sharedElementListener.onSharedElements(LocationDetailsFragment.newInstanceWithId(locationId, ""), sharedViews);
                        } catch (JsonSyntaxException e) {
                            logException(e);
                        }
                    }
                } else if (HubUtils.isManagerRole(attribute.getAttributeName()) && attribute.getUserData() != null) {
                    ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    // Opens the linked user's profile with the message button turned off.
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
    public void onSendMessageClicked(int position) {
        try {
            // Only starts the room lookup; the result comes back through the room list observed in
            // observeChatRoom, which calls openChatWithRoom. A position outside the list throws,
            // and the exception is logged.
            chatViewModel.fetchRoom(createUserIdPayload(recognizedUsers.get(position).getUserId()));
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the menu callbacks, including onOptionsItemSelected, to reach this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Wraps one id in an array under "userId"; id 7 gives {"userId":[7]}.
     */
    public final JSONObject createUserIdPayload(int userId) throws Exception {
        JSONObject userObject = new JSONObject();
        JSONArray userIdsArray = new JSONArray();
        userIdsArray.put(userId);
        userObject.put("userId", userIdsArray);
        return userObject;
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
        // Calls getActivity, so the fragment must be attached when the view model is created.
        return new ProfileViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    /**
     * The avatar URL is stored in the arguments Bundle so it survives re-creation from saved
     * state, and is also copied to the static field.
     */
    public static RecognizedUserFragment newInstance(
            ArrayList<UserData> recognizedUsers, String label, String url) {
        // No selected-position key is stored, so readArguments keeps selectedPosition at 0.
        RecognizedUserFragment fragment = new RecognizedUserFragment();
        Bundle args = new Bundle();
        args.putString("extra_label", label);
        args.putParcelableArrayList("extra_recognized_users", recognizedUsers);
        args.putString("extra_avatar_url", url);
        fragment.setArguments(args);
        // Set at creation time, so until readArguments runs it holds the URL of the most recently
        // created instance.
        avatarUrl = url;
        return fragment;
    }

    /**
     * Only the first room is used. Every user whose id equals that room's other user id starts a
     * chat, so a duplicate id would start it once per match. For a room with other user 7 and user
     * 7 at index 2, the message takes its room id from the room and its name and avatar from index
     * 2.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters: the toolbar, then the arguments, then the adapters and chat view model,
     * then the header, and only then the observers that use chatViewModel.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            setupToolbar();
            contentView = view;
            // A fresh empty list stays in place when the arguments carry no users, so the adapters
            // are never built over a null field in that case.
            recognizedUsers = new ArrayList<>();
            readArguments();
            setupRecyclerViews();
            setupInteractionHeader();
            observeUserData();
            observeChatRoom();
            observePermissionError();
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observePermissionError() {
        // Every value the live data emits, true or false, shows the same dialog.
        chatViewModel.getRoomNotFound().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean error) {
                try {
                    AppHelper.showOkDialog(getActivity(), getResources().getString(StringResources.error), getResources().getString(StringResources.error_chat_permission));
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    /**
     * Each key is optional, and a missing key leaves its field unchanged. The label is copied into
     * both label and title.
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
                title = getArguments().getString("extra_label");
            }
            if (getArguments().containsKey("extra_avatar_url")) {
                avatarUrl = getArguments().getString("extra_avatar_url");
            }
        }
    }

    private void setupRecyclerViews() throws Exception {
        // Initializes the profile view model before any observer attaches. The chat view model is
        // scoped to this fragment, not to the activity.
        viewModel.initialize();
        chatViewModel = new ViewModelProvider(this).get(ChatListViewModel.class);
        recognizedUsersList = (RecyclerView) contentView.findViewById(ViewIds.rvRecognizedUser);
        listAdapter = new UserListAdapter2(recognizedUsers, getContext());
        imageAdapter = new RecognizedUserAdapter(getActivity(), recognizedUsers);
        recognizedUsersList.setHasFixedSize(true);
        recognizedUsersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Only listAdapter is attached to the list; imageAdapter and pagerAdapter are built over
        // the same users but are not attached to a view here.
        recognizedUsersList.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        cardViewAnchor = rootView.findViewById(ViewIds.ivCardViewAnchor);
        pagerAdapter = new RecognizedUsersAdapter(recognizedUsers,getActivity());
        pagerAdapter.setListener(this);
    }

    /**
     * Ignores data with null or empty attributes. Otherwise it copies attributes and permissions
     * into each user with an equal id, clears the load-failed flag, and notifies every index. For
     * three users and a match at index 1, index 1 is updated and indexes 0, 1 and 2 are notified.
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
}
