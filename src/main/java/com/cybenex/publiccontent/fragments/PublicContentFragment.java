/*
 * Shows a public screen for users who have not signed in: a single news tab in a ViewPager2, a
 * language spinner filled from a style that ContentViewModel loads, and a sign-in button that
 * opens LoginActivity. getLayoutId first applies the saved or system language. onCreateView then
 * calls initViews, which binds the views, makes the tab strip and pager follow each other, and
 * starts observing errors and style. When a style arrives, the spinner is filled and the saved
 * language is preselected. The change listener is attached only one second later, so that setup
 * selection is not treated as a user choice. Picking a language saves it and relaunches the
 * hosting activity with its original intent.
 */
package com.cybenex.publiccontent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.base.ShareIntentData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.models.PublicAppStyle;
import com.cybenex.publiccontent.models.PublicLanguage;

import java.util.Locale;

import publiccontent.ui.PublicContentPagerAdapter;
import publiccontent.ui.LanguageAdapter;
import callbacks.ItemClickListener;
import clicks.DebouncedClickListener;
import app.util2.AppConstants;
import app.interaction2.BaseFragment;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import viewmodels.ContentViewModel;
import viewmodels.ContentViewModelFactory;

public class PublicContentFragment extends BaseFragment<ContentViewModel> implements ItemClickListener {
    public TextView loginText;
    public Spinner languageSpinner;
    public MaterialButton signInButton;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public LinearLayout latestNewsLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Code of the current language, set by loadLanguagePreference and matched against the spinner
     * entries in selectCurrentLanguage.
     */
    public String languageCode;
    public LanguageAdapter languageAdapter;
    public AppBarLayout appBarLayout;
    public ImageView spinnerOpener;


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Loads saved language and applies it to the app.
     */
    private void loadLanguagePreference() {
        try {
            languageCode = NewPreferenceHelper.getLocale(getActivity());
            // A saved locale always wins; only a null or empty saved value falls back to the
            // system locale.
            if (!TextUtils.isEmpty(languageCode)) {
                AppHelper.setAppLanguage(getActivity(), languageCode);
            } else {
                // With no saved locale the language of the system locale is used.
                Locale locale = TimeFormatter.getSystemLocale();
                languageCode = locale.getLanguage();
                if (languageCode.equalsIgnoreCase("zh")) {
                    // Chinese keeps its script so variants stay apart: language zh with script
                    // Hans becomes zh-Hans. A locale with no script gives zh- with nothing after
                    // the dash.
                    languageCode = languageCode + "-" + locale.getScript();
                }
                AppHelper.setAppLanguage(getContext(), languageCode);
            }

        } catch (Exception e) {
            // On failure the error is logged and languageCode keeps whatever was assigned before
            // the exception.
            logException(e);
        }

    }

    /**
     * Hides the latest news section and lets the app bar fill the screen when an error is reported.
     */
    private void setupErrorLayout(Throwable throwable) {
        try {
            latestNewsLayout.setVisibility(View.GONE);
            // New full-size, centred layout params let the app bar fill the coordinator once the
            // news section is gone.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            appBarLayout.setLayoutParams(params);
            // Without an outline provider the app bar casts no elevation shadow.
            appBarLayout.setOutlineProvider(null);
            AppBarLayout.LayoutParams toolbarparams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the snap flag is set and the scroll flag is absent, so the collapsing toolbar
            // no longer scrolls away.
            toolbarparams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingToolbar.setLayoutParams(toolbarparams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onEmptyStateRetry() {
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public int getLayoutId() {
        // Applies the stored language as a side effect each time the layout id is requested.
        loadLanguagePreference();
        return LayoutRes.fragment_public_content;
    }

    @Override
    public Class getViewModelClass() {
        return ContentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ContentViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public void onItemActionSelected(int key, Object value, int data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must set rootView, which initViews and the return value read.
        super.onCreateView(inflater, container, savedInstanceState);
        try {

            // Any exception from initViews is logged, and the partly bound root view is still
            // returned.
            initViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    @Override
    public boolean shouldUseToast() {
        return false;

    }

    /**
     * Initializes UI views, listeners, and adapters.
     */
    private void initViews() throws Exception {
        tabLayout = rootView.findViewById(ViewIds.tab_layout);
        viewPager = rootView.findViewById(ViewIds.pager);
        // Swiping is disabled, so pages change only through tab selection.
        viewPager.setUserInputEnabled(false);
        signInButton = rootView.findViewById(ViewIds.btn_sign_in);
        loginText = rootView.findViewById(ViewIds.login_text);
        // The sign-in prompt is formatted with the application name.
        loginText.setText(getString(StringResources.msg_public_sign_in, getString(StringResources.application_name)));
        latestNewsLayout= rootView.findViewById(ViewIds.ll_latest_new);
        collapsingToolbar = rootView.findViewById(ViewIds.toolbarCollapse);
        appBarLayout = rootView.findViewById(ViewIds.app_bar_layout);

        languageSpinner = rootView.findViewById(ViewIds.spinner_language);
        spinnerOpener=rootView.findViewById(ViewIds.ivSpinnerOpener);

        spinnerOpener.setOnClickListener(new DebouncedClickListener(this::onSpinnerOpenerClicked));

        FragmentManager fragmentManager = getChildFragmentManager();
        PublicContentPagerAdapter adapter = new PublicContentPagerAdapter(fragmentManager,getLifecycle());
        // The fragment must be created with arguments. These three values are passed unchanged to
        // the login screen when the button is tapped.
        boolean isBrandedApp = getArguments().getBoolean("is_branded_app", false);
        ShareIntentData shareIntentData = getArguments().getParcelable("extra_param_result_key");
        String brandedLoginUrl = getArguments().getString("branded_login_url");
        signInButton.setOnClickListener(view -> openLogin(isBrandedApp, brandedLoginUrl, shareIntentData, view));
        viewModel.setCurrentTab(0);
        // Observers are registered before the pager adapter is set, and loadStyle runs inside
        // observeStyle.
        observeErrors();
        observeStyle();
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringResources.news)));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab and pager mirror each other. selectTab on the tab that is already
                // selected reports a reselection, not a selection, so the two callbacks do not
                // loop.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

    }

    /**
     * Handles tapping the dropdown opener to open the spinner.
     */
    private void onSpinnerOpenerClicked(View view) {
        try {
            // A click on the opener icon is forwarded to the spinner, which opens its dropdown.
            languageSpinner.performClick();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Observes public app style changes and populates language spinner.
     */
    private void observeStyle() throws Exception {
        viewModel.loadStyle();
        // Each style emitted while the view lifecycle is active goes to onStyleLoaded.
        viewModel.getStyle().observe(getViewLifecycleOwner(), publicAppStyle -> onStyleLoaded(publicAppStyle));
    }

    /**
     * Populates the language spinner when a style arrives.
     */
    public final void onStyleLoaded(PublicAppStyle publicAppStyle) {
        // A null style is ignored and the spinner is left as it was.
        if (publicAppStyle != null) {
            try {
                populateLanguages(publicAppStyle);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Observes error events from view model.
     */
    private void observeErrors() throws Exception {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::setupErrorLayout);
    }

    /**
     * Populates languages into spinner from style.
     */
    public final void populateLanguages(PublicAppStyle publicAppStyle) {
        try {
            if (publicAppStyle.getLanguages() != null) {
                rootView.findViewById(ViewIds.spinnerLayout).setVisibility(View.VISIBLE);
                // The language list is copied into an array because the adapter is built from one.
                PublicLanguage[] languages = new PublicLanguage[publicAppStyle.getLanguages().size()];
                for (int i = 0; i < publicAppStyle.getLanguages().size(); i++) {
                    languages[i] = publicAppStyle.getLanguages().get(i);
                }
                languageAdapter = new LanguageAdapter(
                        getActivity(),
                        LayoutRes.language_item_layout,
                        languages
                );
                languageSpinner.setAdapter(languageAdapter);
                // The listener is cleared before the saved entry is selected, so setup cannot
                // trigger a save and restart.
                languageSpinner.setOnItemSelectedListener(null);
                selectCurrentLanguage(languages);

            } else {
                // With no language list the spinner row is hidden, and the sign-in block fills the
                // toolbar with zero margins.
                rootView.findViewById(ViewIds.spinnerLayout).setVisibility(View.GONE);
                LinearLayout linearLayout = rootView.findViewById(ViewIds.ll_sign_in);
                CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0,0,0,0);
                linearLayout.setLayoutParams(layoutParams);
            }

            // Runs in both branches. Attaching one second later means the selection the spinner
            // reports for its preselected entry reaches no listener; only later user choices do.
            languageSpinner.postDelayed(() -> attachLanguageListener(), 1000);

        } catch (Exception exception) {
            logException(exception);
        }
    }

    /**
     * Selects the saved language in spinner.
     */
    public final void selectCurrentLanguage(PublicLanguage[] languages) {

        PublicLanguage savedLanguage = PublicLanguage.findByCode(languageCode, languages);
        // The position is -1 when the saved code matches no entry; then the spinner keeps its
        // first item.
        int position = languageAdapter.getPosition(savedLanguage);

        if (position != -1) {
            // Passing false selects the entry without animation. The adapter is told the same
            // position.
            languageSpinner.setSelection(position, false);

            languageAdapter.setSelectedPosition(position);
        }

    }


    /**
     * Saves the selected language code and logs it.
     */
    private void saveLanguage(String locale) {
        try {

            Log.d("PublicContentLang", "PublicContentLang:" + locale);
            // The locale goes to stored preferences and to two static fields, so code that reads
            // either one sees the new value.
            NewPreferenceHelper.saveLocale(getActivity(), locale);
            NewPreferenceHelper.userLocale = locale;
            AppConstants.language =locale;

        } catch (Exception exception) {
            logException(exception);
        }
    }


    /**
     * Saves the chosen language and restarts the activity.
     */
    public final AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            PublicLanguage selectedLang = (PublicLanguage) parent.getItemAtPosition(position);
            saveLanguage(selectedLang.getLocaleCode());
            getActivity().finish();
            // Finishing and then starting the same intent rebuilds the screen, and getLayoutId
            // applies the newly saved language.
            startActivity(getActivity().getIntent());

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public final void attachLanguageListener() {

        languageSpinner.setOnItemSelectedListener(languageSelectedListener);

    }


    /**
     * Opens the public login screen.
     */
    public final void openLogin(boolean isBrandedApp, String brandedLoginUrl, ShareIntentData shareIntentData, View view) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("is_branded_app", isBrandedApp);
        intent.putExtra("branded_login_url", brandedLoginUrl);
        // The shared data is forwarded only when it was present in this fragment's arguments.
        if (shareIntentData != null) {
            intent.putExtra("extra_param_result_key", shareIntentData);
        }
        startActivity(intent);
        // Finishing means that Back from the login screen does not return here.
        getActivity().finish(); // Close current screen

    }
}
