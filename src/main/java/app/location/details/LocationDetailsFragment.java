/*
 * Shows the details of one location: title, header image with a blurred copy, description,
 * address, phone, link, distance in the collapsing toolbar, and a map with a marker. The location
 * arrives as a parcelable argument, or is fetched by id through DetailViewModel, whose location
 * LiveData feeds onLocationChanged. The UI is filled only once both a location and a GoogleMap
 * exist: onLocationChanged waits for a map and onMapReady waits for a location, and both then call
 * updateLocationUi. Two SupportMapFragments exist, one under the image and one inside the app bar,
 * and updateLocationUi picks the container by whether the location has an image URL. Most steps
 * catch their own exceptions and pass them to logException.
 */
package app.location.details;

import io.reactivex.rxjava3.core.Observable;

import jp.wasabeef.blurry.Blurry;

import com.bumptech.glide.request.target.CustomTarget;

import com.google.android.gms.maps.model.Marker;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.bumptech.glide.request.transition.Transition;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import app.helpers.AppHelper;

import app.interaction2.BaseFragment;

import clicks.DebouncedClickListener;

import location.DetailViewModel;
import location.DetailViewModelFactory;

import app.upload.LoadingState2;

public class LocationDetailsFragment extends BaseFragment<DetailViewModel> implements OnMapReadyCallback {

    /**
     * Argument keys: newInstanceWithId writes the id and label, newInstance writes the parcelable
     * location and label, and readArguments reads all three.
     */
    private static final String EXTRA_LOCATION_ID = "extra_location_id";
    private static final String EXTRA_LOCATION = "extra_location";
    private static final String EXTRA_LABEL = "extra_label";

    public TextView titleView;
    public TextView addressView;
    public TextView descriptionView;
    public TextView phoneView;
    public TextView urlView;
    public LinearLayout phoneLayout;
    public LinearLayout urlLayout;

    /**
     * The location on screen, null until one comes from the arguments or the view model; most show
     * methods do nothing while it is null.
     */
    public Location location;
    public String label;
    /**
     * Holds the last result of buildAddress, which updateMap reads for the marker snippet and the
     * info window.
     */
    public String address;
    /**
     * -1 means no id is known; bindViews and onEmptyStateRetry load only when it is not -1.
     */
    public int locationId;
    /**
     * Set by showDistance, rounded to two decimals, and reused by updateMap.
     */
    public double distanceMiles;
    public GoogleMap map;
    public ProgressBar progressBar21;
    public RelativeLayout mapFragmentLayout;
    public ListAspectRatioImageViewWithFixedWidth imageView;
    public Toolbar toolbar;
    /**
     * Counts updateLocationUi passes; the map container is chosen and re-requested only while it
     * is below 2.
     */
    public int loadCount;
    /**
     * Map shown under the image; appBarMapFragment is the one inside the app bar. Both report to
     * onMapReady.
     */
    public SupportMapFragment mapFragment;
    public SupportMapFragment appBarMapFragment;

    public CollapsingToolbarLayout collapsingToolbar;

    public LocationDetailsFragment() {
        label = "";
        address = "";
        locationId = -1;
        loadCount = 0;
    }

    /**
     * For callers that know only the id; bindViews then asks the view model to fetch the location.
     */
    public static LocationDetailsFragment newInstanceWithId(int id, String label) {
        LocationDetailsFragment fragment = new LocationDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_LOCATION_ID, id);
        args.putString(EXTRA_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For callers that already hold the location. readArguments copies its id into locationId, so
     * unless that id is -1, bindViews still asks the view model to load it.
     */
    public static LocationDetailsFragment newInstance(Location location, String label) {
        LocationDetailsFragment fragment = new LocationDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LOCATION, location);
        args.putString(EXTRA_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs in onCreate so location and locationId are set before bindViews reads locationId in
        // onCreateView.
        readArguments();
    }

    /**
     * Shows the description only when it is non-empty and hides the view otherwise; with no
     * location the view is left as it is.
     */
    private void showDescription() throws Exception {
        try {
            if (location != null) {
                if (!TextUtils.isEmpty(location.getDescription())) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(location.getDescription());
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sets the aspect ratio before loading so the view is sized before the bitmap arrives, then
     * preloads the image into a CustomTarget. The progress bar shows when loading starts and hides
     * on success or failure.
     */
    private void loadImage() throws Exception {
        try {
            if (location != null) {
                if (!TextUtils.isEmpty(location.getImageUrl())) {
                    imageView.setVisibility(View.VISIBLE);
                    if (location.getImage() != null && location.getImage().getAspectRatio() != null) {
                        imageView.setAspectRatio(location.getImage().getAspectRatio());
                    }
                    CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                try {
                                    progressBar21.setVisibility(View.GONE);
                                    imageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                                    // Blurry works asynchronously and writes the blurred copy into
                                    // the same imageView, so the sharp bitmap set just above shows
                                    // only until the blur finishes. The blur source comes from a
                                    // second scaleBitmap call.
                                    Blurry.with(getActivity())
                                            .async()
                                            .radius(10)
                                            .sampling(8)
                                            .from(BitmapUtils.scaleBitmap(bitmap))
                                            .into(imageView);
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressBar21.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            // With no image, the toolbar gets the solid background colour instead.
                            toolbar.setBackgroundColor(getToolbarBackgroundColor());
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar21.setVisibility(View.VISIBLE);
                        }
                    };
                    ImageLoader.getInstance().preload(getActivity(), location.getImageUrl(), bitmapTarget);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void showTitle() throws Exception {
        try {
            if (location != null) {
                titleView.setText(location.getName());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * If there are no arguments, the constructor defaults stay. The id key is read after the
     * location, so an explicit id overrides the parcelable's id when both are present. A missing
     * label falls back to a string resource.
     */
    private void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_LOCATION)) {
                location = getArguments().getParcelable(EXTRA_LOCATION);
                if (location != null) {
                    locationId = location.getId();
                }
            }
            if (getArguments().containsKey(EXTRA_LABEL)) {
                label = getArguments().getString(EXTRA_LABEL);
            } else {
                label = getActivity().getResources().getString(StringResources.activity_locations);
            }
            if (getArguments().containsKey(EXTRA_LOCATION_ID)) {
                locationId = getArguments().getInt(EXTRA_LOCATION_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            // The language is applied before views are bound; a failure is logged and binding
            // still goes ahead.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }

        // All four calls share one try, so if bindViews throws, no observer is registered.
        try {
            bindViews();
            observeState();
            observeErrors();
            observeLocation();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    /**
     * Both maps are requested here; if one answers before a location exists, onMapReady only
     * stores it.
     */
    private void bindViews() throws Exception {
        mapFragmentLayout = (RelativeLayout) rootView.findViewById(ViewIds.map_fragment_lay);
        // Both map fragments are looked up in the child fragment manager, so the layout must
        // declare them under these ids.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
        appBarMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.appBarMap);

        titleView = (TextView) rootView.findViewById(ViewIds.tvTitle);
        addressView = ((TextView) rootView.findViewById(ViewIds.tvAddress));
        descriptionView = ((TextView) rootView.findViewById(ViewIds.tvDescription));
        phoneView = ((TextView) rootView.findViewById(ViewIds.tvPhoneNo));
        phoneLayout = (LinearLayout) rootView.findViewById(ViewIds.linPhone);
        urlView = ((TextView) rootView.findViewById(ViewIds.tvUrl));
        urlLayout = (LinearLayout) rootView.findViewById(ViewIds.linUrl);
        toolbar = (Toolbar) rootView.findViewById(ViewIds.app_bar);
        imageView = (ListAspectRatioImageViewWithFixedWidth) rootView.findViewById(ViewIds.ivImage);
        progressBar21 = (ProgressBar) rootView.findViewById(ViewIds.loader);

        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(ViewIds.toolbar_layout);

        setupToolbar();

        mapFragment.getMapAsync(this);
        appBarMapFragment.getMapAsync(this);

        if (locationId != -1) {
            viewModel.loadLocation(locationId);
        }
    }

    private void observeErrors() throws Exception {
        // Bound to the view lifecycle, so delivery stops when the view is destroyed.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            handleError(error);
        });
    }

    private void observeState() throws Exception {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleViewState);
    }

    public final void observeLocation() {
        viewModel.getLocationLiveData().observe(getViewLifecycleOwner(), this::onLocationChanged);
    }

    private void handleViewState(LoadingState2 viewState) {
        try {
            applyState(viewState);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Only LOADING and LOADING_COMPLETED change the screen; every other state is ignored.
     */
    private void applyState(LoadingState2 viewState) throws Exception {
        switch (viewState) {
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

    /**
     * Installs the toolbar as the action bar with an empty title and an up arrow. The collapsing
     * toolbar's background, content scrim and status bar scrim all get one colour; its title is
     * later set by showDistance.
     */
    private void setupToolbar() throws Exception {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setBackgroundColor(getToolbarBackgroundColor());
        collapsingToolbar.setContentScrimColor(getToolbarBackgroundColor());
        collapsingToolbar.setStatusBarScrimColor(getToolbarBackgroundColor());
    }

    @Override
    public Class<DetailViewModel> getViewModelClass() {
        return DetailViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets the application, the activity and the raw arguments bundle.
        return new DetailViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public boolean shouldUseToast() {
        // Returns true only while a location is held.
        return location != null;
    }

    @Override
    public void applyFragmentTheme() {

    }

    public void setUpListeners() throws Exception {

    }

    private void updateLocationUi() throws Exception {
        // The current container is hidden first; updateMap shows it again only when the
        // coordinates are usable.
        mapFragmentLayout.setVisibility(View.GONE);
        // The map sits below the image when there is one, otherwise inside the app bar
        if (loadCount < 2) {
            if (location == null || location.getImageUrl() == null || TextUtils.isEmpty(location.getImageUrl())) {
                mapFragmentLayout = (RelativeLayout) rootView.findViewById(ViewIds.appBarMap_fragment_lay);
                appBarMapFragment.getMapAsync(this);
            } else {
                mapFragmentLayout = (RelativeLayout) rootView.findViewById(ViewIds.map_fragment_lay);
                mapFragment.getMapAsync(this);
            }
        }
        loadCount++;
        showTitle();
        loadImage();
        showDescription();
        // loadAddress runs buildAddress synchronously, and showDistance sets distanceMiles, both
        // before updateMap reads address and distanceMiles.
        loadAddress();
        showPhone();
        showUrl();
        showDistance();
        updateMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both map fragments call this, so map holds whichever answered last.
        map = googleMap;
        try {
            if (location != null) {
                // Shown here, but updateLocationUi hides it at once and may switch to the other
                // container.
                mapFragmentLayout.setVisibility(View.VISIBLE);
                updateLocationUi();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onPermissionDenied(int viewState) {
    }

    public void refreshView() {
    }

    @Override
    public void onEmptyStateRetry() {
        // Retries only when an id is known; a location passed without a usable id cannot be
        // reloaded.
        if (locationId != -1) {
            viewModel.loadLocation(locationId);
        }
    }

    public final void loadAddress() throws Exception {
        // buildAddress() runs right here, on the calling thread, because it is evaluated before
        // the stream is built. Only its result is then delivered to the callback on the scheduler
        // given to observeOn(). An empty result leaves addressView as it was; it is not hidden.
        Observable.just(buildAddress()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String addressValue) {
                if (!TextUtils.isEmpty(addressValue)) {
                    addressView.setVisibility(View.VISIBLE);
                    addressView.setText(addressValue);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only errors inside the stream arrive here; an exception from buildAddress
                // happens before subscribe and reaches the caller.
                Utilities.Log(e);
            }

            @Override
            public void onComplete() {
            }
        });

    }

    public final void showDistance() throws Exception {
        try {
            if (location != null) {
                // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and gives 3.14.
                // A distance of 0 or less clears the toolbar title.
                distanceMiles = (double) Math.round(location.getDistance() * 100.0) / 100;
                final String distanceLabel = getResources().getString(StringResources.distance_miles, distanceMiles);
                if (distanceMiles > 0) {
                    collapsingToolbar.setTitle(distanceLabel);
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    /**
     * As a side effect, the result is stored in address, which updateMap reads later.
     */
    public final String buildAddress() throws Exception {
        address = AppHelper.formatFullAddress(location);
        return address;
    }

    /**
     * Hides the info window, then returns false so the map's default marker-click handling still
     * runs.
     */
    public static boolean dismissMarkerInfo(Marker marker) {
        marker.hideInfoWindow();
        return false;
    }

    public final void openMapsApp(Marker marker) {
        if (location != null && location.getCoordinates() != null) {
            // Coordinates 51.5 and -0.12 with name Park give "geo:51.5,-0.12?q=51.5,-0.12(Park)",
            // which labels the pin in the maps app.
            String openMapsUri = "geo:" + location.getCoordinates().getLatitude() + "," + location.getCoordinates().getLongitude() + "?q=" + location.getCoordinates().getLatitude() + "," + location.getCoordinates().getLongitude() + "(" + location.getName() + ")";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openMapsUri)));
        }
    }

    /**
     * A coordinate of exactly 0 counts as missing. Latitude 0.0 with longitude 32.5 hides the map
     * container, as do missing coordinates.
     */
    public final void updateMap() throws Exception {
        try {
            double latitude = 0;
            double longitude = 0;

            if (location != null && location.getCoordinates() != null) {
                if (location.getCoordinates().getLatitude() != 0) {
                    latitude = location.getCoordinates().getLatitude();
                }
                if (location.getCoordinates().getLongitude() != 0) {
                    longitude = location.getCoordinates().getLongitude();
                }
            }

            if (latitude != 0 && longitude != 0) {
                if (mapFragmentLayout.getVisibility() != View.VISIBLE) {
                    mapFragmentLayout.setVisibility(View.VISIBLE);
                }

                LatLng markerLatLng = new LatLng(latitude, longitude);
                // The camera jumps to zoom 15, then animates out to zoom 10 over 2000 ms.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLatLng, 15.0F));
                map.animateCamera(CameraUpdateFactory.zoomTo(10.0F), 2000, null);

                // Each pass (every map ready and the fetched location) draws the marker afresh.
                map.clear();
                if (location != null && location.getCoordinates() != null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(location.getCoordinates().getLatitude(), location.getCoordinates().getLongitude()));
                    markerOptions.title("");
                    markerOptions.snippet(address + "\n"
                            + getString(StringResources.distance) + distanceMiles + getString(StringResources.miles));
                    map.addMarker(markerOptions);
                }
                map.setOnMarkerClickListener(LocationDetailsFragment::dismissMarkerInfo);

                // Picks an adapter for address plus distance, distance only, or address only. When
                // both are empty, no adapter is set here and any earlier one stays.
                if (address.length() > 0 && distanceMiles > 0) {
                    map.setInfoWindowAdapter(new InfoWindowAdapter(address, getString(StringResources.distance) + distanceMiles
                            + getString(StringResources.miles)));
                } else if (address.length() == 0 && distanceMiles > 0) {
                    map.setInfoWindowAdapter(new InfoWindowAdapter("", getString(StringResources.distance) + distanceMiles
                            + getString(StringResources.miles)));
                } else if (address.length() > 0 && distanceMiles == 0) {
                    map.setInfoWindowAdapter(new InfoWindowAdapter(address, ""));
                }

                // Tapping the info window hands the location to an external maps app through
                // openMapsApp.
                map.setOnInfoWindowClickListener(this::openMapsApp);
            } else {
                mapFragmentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Unlike showUrl, there is no else branch: with no phone, the layout's visibility is left
     * unchanged. The debounced listener wraps dialPhone.
     */
    public final void showPhone() throws Exception {
        try {
            if (location != null && !TextUtils.isEmpty(location.getPhone())) {
                phoneLayout.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText("" + location.getPhone());
                phoneView.setOnClickListener(new DebouncedClickListener(v -> dialPhone(v)));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * ACTION_DIAL opens the dialler with the number filled in; it places no call. The listener is
     * set only when location is non-null.
     */
    public final void dialPhone(View v) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + location.getPhone()));
        startActivity(callIntent);
    }

    public final void showUrl() throws Exception {
        try {
            if (location != null) {
                if (!TextUtils.isEmpty(location.getUrl())) {
                    urlView.setVisibility(View.VISIBLE);
                    urlLayout.setVisibility(View.VISIBLE);
                    urlView.setText(location.getUrl());
                    urlView.setOnClickListener(new DebouncedClickListener(v -> openUrl(v)));
                } else {
                    urlView.setVisibility(View.GONE);
                    urlLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void openUrl(View v) {
        final String currentUrl = location.getUrl();
        String formattedUrl = currentUrl;
        if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")) {
            formattedUrl = "http://" + currentUrl;
        }
        HubUtils.openPublicLink(getActivity(), formattedUrl, "", false);
    }

    /**
     * Null locations are ignored. The UI is filled only after a map is ready. If the map arrives
     * later, onMapReady does the filling instead.
     */
    public final void onLocationChanged(Location location) {
        // Null values are dropped and the current location stays; a non-null value replaces it
        // even when no map exists yet.
        if (location != null) {
            try {
                this.location = location;
                if (map != null) {
                    mapFragmentLayout.setVisibility(View.VISIBLE);
                    updateLocationUi();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_loaction_details;
    }

    /**
     * Supplies info-window content built from the address and distance text chosen in updateMap.
     */
    public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public final View infoView;
        public String title;
        public String distance;

        public InfoWindowAdapter(final String address,
                                 final String distance) {
            // The view is inflated once per adapter and reused for every marker. Each call to getInfoContents()
            // overwrites the same two TextViews.
            infoView = getLayoutInflater().inflate(LayoutRes.custom_info_contents, null);
            this.title = address;
            this.distance = distance;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // Returning null makes the map use its default window frame and ask getInfoContents
            // for the content.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            final TextView titleTxt = (TextView) infoView.findViewById(ViewIds.tvAddress);
            final TextView distanceTxt = (TextView) infoView.findViewById(ViewIds.tvDistance);
            // An empty string leaves that TextView's text as it was from the layout or an earlier
            // call.
            if (title.length() > 0)
                titleTxt.setText(title);
            if (distance.length() > 0)
                distanceTxt.setText(distance);
            return infoView;
        }
    }
}
