/*
 * Edits the user's postal address, which is stored as one profile attribute. readArguments takes
 * the country list, the attribute and the current address from the arguments. initViews then fills
 * the form and asks UserProfileViewModel for countries and for the states of the saved country.
 * Country and state are chosen in searchable dialogs that write ids and names into the shared
 * address field, while street, city, suite and zip come from text fields. On save,
 * validateAndBuildRequest checks the required fields and builds the request, and the view model
 * sends it. When user data comes back it is stored, broadcast locally and handed to the host
 * activity as its result before that activity finishes.
 */
package com.cybenex.dashboard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.viewmodels.AddressAttributeViewModel;
import com.cybenex.dashboard.viewmodels.AddressAttributeViewModelFactory;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.models.EditProfileAttribute;
import com.cybenex.settings.models.EditProfileRequestModel;
import com.cybenex.settings.models.StateModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import app.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import androidx.recyclerview.widget.DividerItemDecoration;

import ui.profile.edit.CountryStateAdapter;

import userprofile.UserProfileViewModel;
import userprofile.UserProfileViewModelFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.interaction2.BaseFragment;

import app.toolbar.ToolbarTheme;

import app.helpers.AppHelper;

import clicks.DebouncedClickListener;

import androidx.core.content.ContextCompat;

import app.upload.LoadingState2;

public class EditAddressFragment extends BaseFragment<AddressAttributeViewModel> {
    /**
     * Working copy of the address. The pickers write country and state ids and names here, and
     * validation takes country and state from this model rather than from the text boxes. It
     * starts as an empty model and is replaced by the argument model when one is passed.
     */
    private AddressModel address = new AddressModel();
    private boolean addressPresent = false;
    /**
     * Full country list. It comes from the arguments first and is replaced by any non-empty list
     * that onCountriesLoaded receives. The country picker opens only when this list is non-empty.
     */
    private ArrayList<CountryCode> countries;
    /**
     * List shown in the open country dialog. Item taps index into it, so it must stay the list the
     * current adapter was built from.
     */
    private ArrayList<CountryCode> filteredCountries;
    /**
     * States of the selected country. It starts empty, is cleared to a new empty list when a
     * country is picked, and is refilled by onStatesLoaded.
     */
    private ArrayList<StateModel> states;
    private ArrayList<StateModel> filteredStates;
    private TextInputLayout countryInputLayout, stateInputLayout, cityInputLayout, zipInputLayout, streetInputLayout, suiteInputLayout;
    private Button saveButton, cancelButton;
    private View countryLayout, stateLayout;
    private UserProfileViewModel profileViewModel;
    private UserProfileAttribute userAttribute;
    private TextView streetErrorText, cityErrorText, stateErrorText, countryErrorText, zipErrorText;
    private AppCompatEditText searchEditText;
    private RecyclerView recyclerView;
    private ImageView cancelImage, searchIcon;
    private CountryStateAdapter adapter;
    /**
     * One dialog reference shared by both pickers. onClick dismisses any dialog that is showing
     * before handling a tap.
     */
    private Dialog dialog;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar3;
    private ArrayList<String> suggestions = new ArrayList<>();
    private ArrayAdapter<String> suggestionAdapter;
    private TextView dialogTitle;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by validateAndBuildRequest only after every field passes, then put into the activity
     * result by onProfileUpdated.
     */
    private UserProfileAttribute resultAttribute;
    private AddressModel resultAddress;

    /**
     * Leaves menu handling to the base class; no item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied(int code) {
    }


    @Override
    public boolean shouldUseToast() {
        return false;
    }

    /**
     * Copies up to three optional extras into fields. A missing key leaves the field as it was
     * initialised: countries and userAttribute stay null and address stays the empty model. It
     * must run before initViews, which reads address to fill the form.
     */
    private void readArguments() {
        if (getArguments() != null) {

            if (getArguments().containsKey("extra_country_list")) {
                // Unchecked cast. The extra must be an ArrayList of CountryCode; any other type
                // throws ClassCastException, which the try in onViewCreated catches and logs.
                countries = (ArrayList<CountryCode>) getArguments().getSerializable("extra_country_list");
            }
            if (getArguments().containsKey("extra_user_address_attribute")) {
                userAttribute = getArguments().getParcelable("extra_user_address_attribute");
            }
            if (getArguments().containsKey("extra_user_address_model")) {
                address = getArguments().getParcelable("extra_user_address_model");
            }

        }
    }

    /**
     * Binds the views, styles the hints, starts the country and state fetches, fills the form from
     * address and attaches the listeners. It also creates profileViewModel, which every observe
     * method needs.
     */
    private void initViews() throws Exception {
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        saveButton = rootView.findViewById(ViewIds.btnSave);
        cancelButton = rootView.findViewById(ViewIds.btnCancel);
        countryLayout = rootView.findViewById(ViewIds.layCountry);
        stateLayout = rootView.findViewById(ViewIds.stateLay);
        countryInputLayout = rootView.findViewById(ViewIds.countryInputLayout);
        zipInputLayout = rootView.findViewById(ViewIds.zipInputLayout);
        progressBar3 = rootView.findViewById(ViewIds.progressBar);
        progressLayout = rootView.findViewById(ViewIds.progressLay);
        streetInputLayout = rootView.findViewById(ViewIds.streetInputLayout);
        cityInputLayout = rootView.findViewById(ViewIds.cityInputLayout);
        suiteInputLayout = rootView.findViewById(ViewIds.suiteInputLayout);
        stateInputLayout = rootView.findViewById(ViewIds.stateInputLayout);
        // Starts as an empty list so the state picker can copy from it even before any states have
        // arrived.
        states = new ArrayList<>();
        // The adapter is built over the suggestions list object that exists at this moment.
        suggestionAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, suggestions);
        streetErrorText = rootView.findViewById(ViewIds.tvStreetErrorMessage);
        cityErrorText = rootView.findViewById(ViewIds.tvCityErrorMessage);
        stateErrorText = rootView.findViewById(ViewIds.tvStateErrorMessage);
        countryErrorText = rootView.findViewById(ViewIds.tvCountryErrorMessage);
        zipErrorText = rootView.findViewById(ViewIds.tvZipCodeErrorMessage);
        // highlightText colours the trailing "*" red on each required field. Suite gets no star
        // because validateAndBuildRequest does not require it.
        cityInputLayout.setHint(ToolbarTheme.highlightText(getContext().getString(StringResources.city) + "*", "*", Color.RED));
        stateInputLayout.setHint(ToolbarTheme.highlightText(getContext().getString(StringResources.state) + "*", "*", Color.RED));
        zipInputLayout.setHint(ToolbarTheme.highlightText(getContext().getString(StringResources.zip_code) + "*", "*", Color.RED));
        streetInputLayout.setHint(ToolbarTheme.highlightText(getContext().getString(StringResources.street) + "*", "*", Color.RED));

        countryInputLayout.setHint(ToolbarTheme.highlightText(getContext().getString(StringResources.Country) + "*", "*", Color.RED));
        suiteInputLayout.setHint(getContext().getString(StringResources.suite));
        // The zip field gets a numeric keyboard with a Done action.
        zipInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        zipInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        progressLayout.setVisibility(View.GONE);
        getActivity().invalidateOptionsMenu();

        // Initialize ViewModel
        profileViewModel = new ViewModelProvider(this, new UserProfileViewModelFactory(getActivity().getApplication(), getActivity()))
                .get(UserProfileViewModel.class);
        // An empty country code is passed to the fetch; the result arrives through the
        // getCountryCodes observer in onCountriesLoaded.
        String countryCode = "";
        profileViewModel.fetchCountries(countryCode);

        try {
            if (address != null) {
                // The form is filled only when the address has a non-zero country id. A null or
                // zero id leaves every field empty, including street and city.
                if (address.getCountryId() != null && address.getCountryId() != 0) {
                    addressPresent = true;
                    if (address.getCountryId() != 0) {
                        countryInputLayout.getEditText().setText(address.getCountryName());
                        // Requests the states of the saved country so the state picker has
                        // entries; they arrive in onStatesLoaded.
                        profileViewModel.fetchStates(this.address.getCountryId().toString());
                    }
                    // The state name is shown both when it has an id and when it is free-form text
                    // with a null or zero id. An empty name leaves the field blank.
                    if (address.getStateId() != null && address.getStateId() != 0) {
                        stateInputLayout.getEditText().setText(address.getStateName());
                    } else {
                        if (!TextUtils.isEmpty(address.getStateName()))
                            stateInputLayout.getEditText().setText(address.getStateName());
                    }
                    if (address.getCity() != null) {
                        cityInputLayout.getEditText().setText(address.getCity());
                    }

                    if (address.getStreet() != null) {
                        streetInputLayout.getEditText().setText(address.getStreet());
                    }

                    if (address.getSuite() != null) {
                        suiteInputLayout.getEditText().setText(address.getSuite());
                    }

                    if (address.getZipCode() != null) {
                        zipInputLayout.getEditText().setText(address.getZipCode());
                    }
                }

            }
        } catch (Exception e) {
            // A failure while filling the form is logged so the listeners below are still
            // attached.
            logException(e);
        }


        // The fragment itself is the click listener, and onClick tells the views apart by
        // identity.
        countryLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);

        // Typing in city clears both its separate error text and the layout's own error.
        cityInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cityErrorText.setVisibility(View.GONE);
                cityInputLayout.setError(null);
            }
        });
        // For street and zip only the separate error text is hidden; validation never sets a
        // layout error on them.
        streetInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                streetErrorText.setVisibility(View.GONE);
            }
        });
        zipInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                zipErrorText.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Wraps applyLoadingState so an exception there is logged instead of escaping the LiveData
     * callback.
     */
    private void handleLoadingState(LoadingState2 state) {
        try {
            applyLoadingState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Maps three LoadingState2 values to base-class actions; every other state is ignored.
     */
    private void applyLoadingState(LoadingState2 state) throws Exception {
        switch (state) {
            case CIRCULAR_LOADING:

                refreshTheme();
                break;
            case CIRCULAR_LOADING_COMPLETED:
                detachConnectivity();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the progress overlay shown on save, then passes the error to the base class.
     */
    private void onLoadError(Throwable throwable) {
        progressLayout.setVisibility(View.GONE);
        handleError(throwable);
    }

    /**
     * The bundle should hold the extras read by readArguments. The same bundle also reaches
     * AddressAttributeViewModelFactory through getArguments.
     */
    public static EditAddressFragment newInstance(Bundle args) {
        EditAddressFragment fragment = new EditAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The language is set in its own try so a failure there does not stop the set-up
            // below.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        // Set-up runs in order. Arguments must be read before initViews fills the form, and
        // initViews must create profileViewModel before the observers attach to it.
        try {
            readArguments();
            setToolbarTitle(getContext().getString(StringResources.edit_address));
            initViews();
            applyButtonColors();
            observeCountries();
            observeSaveResult();
            observeStates();
            observeSuggestions();
            observeErrors();
            applyFragmentTheme();
            // An exception stops the remaining steps in this chain, while the steps already done
            // stay in effect.
            observeLoadingState();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Any user data the view model emits after updateProfile is handled as a successful save.
     */
    private void observeSaveResult() {
        profileViewModel.getUserData().observe(getViewLifecycleOwner(), this::onProfileUpdated);
    }

    /**
     * Each observer is bound to the view lifecycle owner, so its callbacks stop when the
     * fragment's view is destroyed.
     */
    private void observeCountries() {
        profileViewModel.getCountryCodes().observe(getViewLifecycleOwner(), this::onCountriesLoaded);
    }

    private void observeErrors() {
        profileViewModel.getErrorData().observe(getViewLifecycleOwner(), this::onLoadError);
    }

    private void observeLoadingState() throws Exception {
        profileViewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadingState);
    }


    /**
     * State names from the view model feed the suggestion list used by suggestionAdapter.
     */
    private void observeSuggestions() {
        profileViewModel.getStateNames().observe(getViewLifecycleOwner(), this::onSuggestionsLoaded);
    }

    private void observeStates() {
        profileViewModel.getStateList().observe(getViewLifecycleOwner(), this::onStatesLoaded);
    }

    @Override
    public void onEmptyStateRetry() {
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_address_attribute;
    }

    @Override
    public Class<AddressAttributeViewModel> getViewModelClass() {
        return AddressAttributeViewModel.class;
    }

    /**
     * The base view model's factory receives the same arguments bundle that readArguments reads.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new AddressAttributeViewModelFactory(
                getActivity().getApplication(), getActivity(), getArguments());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (v == countryLayout || v == countryInputLayout) {
            // The country picker needs a non-empty country list; before one exists the tap does
            // nothing.
            if (countries != null && countries.size() > 0) {
                showCountryPicker(getContext());
            }
        } else if (v == stateLayout) {
            // The state picker opens even with no states loaded. Its search can then still offer
            // the typed text as a free-form state.
            showStatePicker(getContext());
        } else if (v == saveButton) {
            // validateAndBuildRequest returns null when a required field fails, after it has shown
            // the errors and moved focus.
            EditProfileRequestModel model = validateAndBuildRequest();

            profileViewModel.updateProfile(model);
        } else if (v == cancelButton) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Clears old errors, then checks the fields in this order: zip, suite, street, city, state,
     * country. Each failing field shows its "required" message and overwrites focusOn, so focus
     * lands on the last failure in that order. For example, an empty zip and an empty country put
     * focus on the country layout. Any failure returns null; otherwise the new address is stored
     * in userAttribute and wrapped in a request.
     */
    private EditProfileRequestModel validateAndBuildRequest() {
        cityErrorText.setVisibility(View.GONE);
        countryErrorText.setVisibility(View.GONE);
        stateErrorText.setVisibility(View.GONE);
        cityInputLayout.setError(null);
        streetErrorText.setVisibility(View.GONE);
        zipErrorText.setVisibility(View.GONE);
        EditProfileRequestModel profile = new EditProfileRequestModel();
        View focusOn = null;
        String fieldText;
        fieldText = zipInputLayout.getEditText().getText().toString();
        // Built fresh, so only fields that pass are set. A blank suite stays unset rather than
        // empty.
        AddressModel value = new AddressModel();
        // Emptiness is checked on the untrimmed text, so a field holding only spaces counts as
        // filled and is stored trimmed to an empty string.
        if (!TextUtils.isEmpty(fieldText)) {
            value.setZipCode(fieldText.trim());
        } else {
            zipErrorText.setVisibility(View.VISIBLE);
            zipErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.zip_code)));
            focusOn = zipInputLayout.getEditText();
        }
        fieldText = suiteInputLayout.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fieldText)) {
            value.setSuite(fieldText.trim());
        }
        fieldText = streetInputLayout.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fieldText)) {
            value.setStreet(fieldText.trim());
        } else {
            streetErrorText.setVisibility(View.VISIBLE);
            streetErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.street)));
            focusOn = streetInputLayout.getEditText();
        }
        fieldText = cityInputLayout.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fieldText)) {
            value.setCity(fieldText.trim());
        } else {
            cityErrorText.setVisibility(View.VISIBLE);
            cityErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.city)));
            focusOn = cityInputLayout.getEditText();
        }
        // State text only shows that something was entered; the id and name come from address. A
        // non-zero id is copied with its name. A null or zero id with a name is kept as a
        // free-form name with a null id. With neither, the field fails even though the box shows
        // text.
        fieldText = stateInputLayout.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fieldText)) {
            if (address.getStateId() != null && address.getStateId() != 0) {
                value.setStateId(address.getStateId());
                if (!TextUtils.isEmpty(address.getStateName()))
                    value.setStateName(address.getStateName());
            } else if (!TextUtils.isEmpty(address.getStateName())) {
                value.setStateName(address.getStateName());
                value.setStateId(null);
            } else {
                stateErrorText.setVisibility(View.VISIBLE);
                stateErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.state)));
                focusOn = stateLayout;
            }
        } else {
            stateErrorText.setVisibility(View.VISIBLE);
            stateErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.state)));
            focusOn = stateLayout;
        }
        // Country id and name come from address. onCountriesLoaded may already have set the id to
        // the first country's id when none was chosen.
        fieldText = countryInputLayout.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fieldText)) {
            if (address.getCountryId() != 0) {
                value.setCountryId(address.getCountryId());
                value.setCountryName(address.getCountryName());
            } else {
                countryErrorText.setVisibility(View.VISIBLE);
                countryErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.Country)));
                focusOn = countryLayout;
            }
        } else {
            countryErrorText.setVisibility(View.VISIBLE);
            countryErrorText.setText("" + getContext().getString(StringResources.label_is_required, getContext().getString(StringResources.Country)));
            focusOn = countryLayout;
        }

        // On failure nothing is changed apart from the error views and focus; userAttribute is
        // updated only on success.
        if (focusOn != null) {
            focusOn.requestFocus();
            return null;
        } else userAttribute.setValue(value);
        this.resultAddress = value;
        try {
            // The overlay stays up until onProfileUpdated or onLoadError hides it.
            progressLayout.setVisibility(View.VISIBLE);
            // The request is tied to the user id from the stored user data.
            UserData userData = NewPreferenceHelper.loadUserData(getActivity());
            Integer userId = userData.getUserId();

            profile.setId(userId);

            ArrayList<EditProfileAttribute> profileAttributes = new ArrayList<>();
            // The inner try means a failure while building the attribute still sends a request,
            // with an empty attribute list.
            try {
                EditProfileAttribute profileAttribute = new EditProfileAttribute();
                profileAttribute.setAttributeId(userAttribute.getAttributeId());
                profileAttribute.setAttributeName(userAttribute.getAttributeName());
                profileAttribute.setValue(userAttribute.getValue());
                profileAttributes.add(profileAttribute);
            } catch (Exception e) {
                logException(e);
            }
            profile.setUserAttributes(profileAttributes);
            // After an exception in this block the partly built request is still returned, and
            // resultAttribute may stay unset.
            this.resultAttribute = userAttribute;
        } catch (Exception e) {
            logException(e);

        }
        return profile;
    }

    /**
     * The save button is always filled with the theme's button colours. Cancel gets a border and
     * text in the background colour. When Utilities judges that colour too close to white, cancel
     * is filled like save instead.
     */
    public void applyButtonColors() {
        if (cancelButton != null) {
            ToolbarTheme.setBorderAndTextColor(cancelButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getContext()))) {
                ToolbarTheme.setButtonColors(cancelButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));

            }
        }
        if (saveButton != null) {
            ToolbarTheme.setButtonColors(saveButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
    }

    /**
     * Builds a new dialog on each call. The list starts as a copy of countries, and item taps read
     * from filteredCountries, which the search below replaces.
     */
    public void showCountryPicker(Context activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(LayoutRes.layout_country);

        recyclerView = dialog.findViewById(ViewIds.recycler);
        cancelImage = dialog.findViewById(ViewIds.ivCancel);
        searchEditText = dialog.findViewById(ViewIds.etSearch);
        searchIcon = dialog.findViewById(ViewIds.ivsearch);

        filteredCountries = new ArrayList<>();
        filteredCountries.clear();
        filteredCountries.addAll(countries);
        adapter = new CountryStateAdapter(getContext(), filteredCountries, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getContext(), DrawableIds.divider_leaderboard_item);
        decoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(decoration);
        // Each dialog gets a new listener, so clicked starts false every time. Only the first tap
        // in a dialog is handled; later taps before it closes are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            private boolean clicked = false;

            @Override
            public void onItemClick(View view, int position) {
                if (!clicked) {
                    clicked = true;

                    // A country without a flag URL is not applied; tapping it only closes the
                    // dialog.
                    if (!TextUtils.isEmpty(filteredCountries.get(position).getFlagUrl())) {
                        countryInputLayout.getEditText().setText(filteredCountries.get(position).getName());
                        countryErrorText.setVisibility(View.GONE);
                        address.setCountryId(filteredCountries.get(position).getId());
                        address.setCountryName(filteredCountries.get(position).getName());
                        // States for the new country are requested here and arrive in
                        // onStatesLoaded.
                        profileViewModel.fetchStates(filteredCountries.get(position).getId().toString());
                        // Changing the country clears any previously chosen state
                        if (states != null) {
                            // The old states are dropped at once, so a state picker opened before
                            // the new list arrives shows nothing from the previous country.
                            states = new ArrayList<>();
                            // Id 0 with a null name makes validation treat the state as missing
                            // until a new one is picked.
                            address.setStateId(0);
                            address.setStateName(null);
                            stateInputLayout.getEditText().setText("");
                        }
                    }
                    dialog.dismiss();
                }
            }


            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));

        // The close icon only dismisses; the debounced listener wraps onCountryCloseClicked.
        cancelImage.setOnClickListener(new DebouncedClickListener(this::onCountryCloseClicked));


        // Fewer than two characters restores the full list and the search icon. Longer text
        // filters by case-insensitive substring, so "in" keeps "India" and "Argentina".
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("", s.toString());
                String searchString = s.toString();
                if (searchString.length() > 1) {
                    searchIcon.setVisibility(View.GONE);
                    // The filtered list replaces filteredCountries, so taps index the same list
                    // the new adapter shows, even when that list is empty.
                    filteredCountries = new ArrayList<>();
                    filteredCountries = filterCountries(searchString);
                    if (filteredCountries.size() > 0) {
                        adapter = new CountryStateAdapter(getContext(), filteredCountries, null);
                        recyclerView.setAdapter(adapter);
                        adapter.refreshItems();
                    } else {
                        adapter = new CountryStateAdapter(getContext(), filteredCountries, null);
                        recyclerView.setAdapter(adapter);
                        adapter.refreshItems();
                    }
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    // Clearing and refilling the current list brings back every country after the
                    // search text is shortened.
                    filteredCountries.clear();
                    filteredCountries.addAll(countries);
                    adapter = new CountryStateAdapter(getContext(), filteredCountries, null);
                    recyclerView.setAdapter(adapter);
                    adapter.refreshItems();
                }
            }
        });

        dialog.show();
        // The window is made Utilities.getWidth minus 100 wide and as tall as its content needs.
        dialog.getWindow().setLayout(Utilities.getWidth(activity) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window background is made transparent so the rounded drawable on the decor view
        // defines the dialog's visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(activity, DrawableIds.rounded_corner_for_dialog));
    }

    /**
     * Any exception from dismiss is swallowed, so closing never propagates an error.
     */
    private void onCountryCloseClicked(View v) {
        try {
            dialog.dismiss();
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering an options menu lets the host route item selections to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Uses the same layout as the country picker but gives it a state title. The list is copied
     * from states when the dialog opens, so states that arrive later appear only the next time it
     * opens.
     */
    public void showStatePicker(Context activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(LayoutRes.layout_country);

        recyclerView = dialog.findViewById(ViewIds.recycler);
        cancelImage = dialog.findViewById(ViewIds.ivCancel);
        dialogTitle = dialog.findViewById(ViewIds.tvTitle);
        dialogTitle.setText(getContext().getString(StringResources.select) + " " + getContext().getString(StringResources.state));
        searchEditText = dialog.findViewById(ViewIds.etSearch);
        searchIcon = dialog.findViewById(ViewIds.ivsearch);
        filteredStates = new ArrayList<>();
        filteredStates.addAll(states);
        adapter = new CountryStateAdapter(getContext(), null, filteredStates);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getContext(), DrawableIds.divider_leaderboard_item);
        decoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(decoration);
        // Unlike the country picker there is no single-tap guard; each tap applies its entry and
        // calls dismiss.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An entry with an empty name changes nothing; the tap only closes the dialog.
                if (!TextUtils.isEmpty(filteredStates.get(position).getState())) {
                    stateErrorText.setVisibility(View.GONE);
                    stateInputLayout.getEditText().setText(Utilities.capitalizeFirstCharacter(filteredStates.get(position).getState()));
                    stateInputLayout.getEditText().setError(null);
                    // A state with a non-zero id stores its raw name and id. An entry with id
                    // zero, such as typed text, stores its name after
                    // Utilities.capitalizeFirstCharacter along with the id it carries. Validation
                    // then takes the free-form path for it.
                    if (filteredStates.get(position).getStateId() != 0) {
                        address.setStateId(filteredStates.get(position).getStateId());
                        address.setStateName(filteredStates.get(position).getState());
                    } else if (!TextUtils.isEmpty(filteredStates.get(position).getState())) {
                        address.setStateName(Utilities.capitalizeFirstCharacter(filteredStates.get(position).getState()));
                        address.setStateId(filteredStates.get(position).getStateId());
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));

        cancelImage.setOnClickListener(new DebouncedClickListener(this::onStateCloseClicked));


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("", s.toString());
                String searchString = s.toString();
                // The two-character threshold counts the raw text, but the filter uses the trimmed
                // text.
                if (searchString.length() > 1) {
                    searchIcon.setVisibility(View.GONE);
                    filteredStates = new ArrayList<>();
                    filteredStates = filterStates(searchString.trim());
                    if (filteredStates.size() > 0) {
                        adapter = new CountryStateAdapter(getContext(), null, filteredStates);
                        recyclerView.setAdapter(adapter);
                        adapter.refreshItems();
                    } else {
                        // No match: offer the typed text as a free-form state
                        StateModel typedState = new StateModel(searchString);
                        // For example, "zz" with no match gives a single entry named "zz". Tapping
                        // it stores that text as a free-form state.
                        filteredStates.add(typedState);
                        adapter = new CountryStateAdapter(getContext(), null, filteredStates);
                        recyclerView.setAdapter(adapter);
                        adapter.refreshItems();
                    }
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    filteredStates.clear();
                    // Shortening the search restores the states copied into the list, along with
                    // the search icon.
                    filteredStates.addAll(states);
                    adapter = new CountryStateAdapter(getContext(), null, filteredStates);
                    recyclerView.setAdapter(adapter);
                    adapter.refreshItems();
                }
            }
        });

        dialog.show();
        // The same window sizing and rounded background are used as in the country picker.
        dialog.getWindow().setLayout(Utilities.getWidth(activity) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(activity, DrawableIds.rounded_corner_for_dialog));
    }

    /**
     * Any exception from dismiss is swallowed, as in onCountryCloseClicked.
     */
    private void onStateCloseClicked(View v) {
        try {
            dialog.dismiss();
        } catch (Exception ignore) {

        }
    }

    /**
     * Sends a LocalBroadcastManager broadcast, so only receivers in this app process get it. Its
     * action string equals the extra key that carries the action code. Failures are logged, not
     * thrown.
     */
    private void broadcastUserUpdate(UserData userData, int editAction) {
        try {
            Intent intent = new Intent("extra_user_edit_action");
            intent.putExtra("extra_user", userData);
            intent.putExtra("extra_user_edit_action", editAction);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Handles a successful save. It hides the overlay, persists the returned user data, broadcasts
     * it with action code 108 and shows a toast. It then returns the attribute and address saved
     * by validateAndBuildRequest to the calling activity and finishes that activity.
     */
    private void onProfileUpdated(UserData userData) {
        try {
            progressLayout.setVisibility(View.GONE);
            NewPreferenceHelper.saveUserData(getContext(), userData);
            broadcastUserUpdate(userData, 108);
            Toast.makeText(getContext(), getString(StringResources.update_profile_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("extra_user_address_attribute", resultAttribute);
            intent.putExtra("extra_user_address_model", resultAddress);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A null or empty list keeps the previous countries. When the address has no country, its id
     * is set to the first country's id, while the country text box stays unchanged.
     */
    private void onCountriesLoaded(List<CountryCode> countryCodes) {
        try {
            if (countryCodes != null && countryCodes.size() > 0) {
                countries = new ArrayList<>();
                countries.addAll(countryCodes);

                if (countries != null && countries.size() > 0) {
                    if (address.getCountryId() == null || address.getCountryId() == 0) {
                        address.setCountryId(countries.get(0).getId());
                    }
                }

            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * A null or empty list keeps the previous states. A country with no states therefore keeps the
     * empty list set when it was picked. A non-empty list resets both states and filteredStates.
     */
    private void onStatesLoaded(List<StateModel> stateModels) {
        try {
            if (stateModels != null && stateModels.size() > 0) {
                states = new ArrayList<>();
                states.addAll(stateModels);
                filteredStates = new ArrayList<>();
                filteredStates.addAll(stateModels);
                addressPresent = false;
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * A non-empty list replaces suggestions with a new list and then notifies suggestionAdapter.
     */
    private void onSuggestionsLoaded(List<String> strings) {

        if (strings != null && strings.size() > 0) {
            suggestions = new ArrayList<>();
            suggestions.addAll(strings);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans countries in order and keeps each name that contains the key. Both sides are
     * lowercased with Locale.ROOT, so matching does not depend on the device language.
     */
    private ArrayList<CountryCode> filterCountries(String key) {
        ArrayList<CountryCode> list = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getName().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                list.add(countries.get(i));
            }
        }

        return list;
    }

    /**
     * Same scan over states, applied to state names; showStatePicker passes the trimmed search
     * text.
     */
    private ArrayList<StateModel> filterStates(String key) {
        ArrayList<StateModel> list = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).getState().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                list.add(states.get(i));
            }
        }

        return list;
    }


    /**
     * Has no fragment-specific theme; button colours are set separately by applyButtonColors.
     */
    @Override
    public void applyFragmentTheme() {
    }
}
