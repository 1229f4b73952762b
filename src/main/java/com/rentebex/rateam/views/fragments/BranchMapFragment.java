/*
 * Draws SearchBranchesActivity's found branches as map markers, keeping only those of the
 * activity's search type. The list comes from the "data" argument or from setBranches and is kept
 * in a field, because the GoogleMap arrives later through getMapAsync; onMapReady then replays
 * setBranches with the stored list. Each marker carries as its tag a CompanyModel built from its
 * branch, which MarkerInfoWindowAdapter reads for the info window. The MapView gets the fragment's
 * lifecycle calls forwarded, and onDestroyView drops the map so later setBranches calls only store
 * the list.
 */
package com.rentebex.rateam.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentebex.rateam.R;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.model.SearchBranch;
import com.rentebex.rateam.views.activity.SearchBranchesActivity;
import com.rentebex.rateam.views.component.MarkerInfoWindowAdapter;

import java.util.List;

/**
 * The found branches of SearchBranchesActivity on a map: a marker per branch of the activity's
 * search type, its info window showing the branch's rates. The arguments hold the branches under
 * "data".
 */
public class BranchMapFragment extends Fragment {
    public static final String FRAGMENT_TAG = BranchMapFragment.class.getName();

    private MapView mapView;
    private GoogleMap map;
    /**
     * Kept across view recreation, since the fragment object outlives its view; the last list set
     * here is the one drawn when a new map is ready.
     */
    private List<SearchBranch> branches;

    public static BranchMapFragment newInstance(Bundle args) {
        BranchMapFragment fragment = new BranchMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Arguments are read only while no list is set, so a list given through setBranches before
        // the view exists, or kept from an earlier view, wins over the arguments.
        if (branches == null && getArguments() != null) {
            branches = (List<SearchBranch>) getArguments().getSerializable("data");
        }
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // The map is not ready yet; markers are added in onMapReady.
        mapView.getMapAsync(this::onMapReady);
        return view;
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getContext()));
        if (branches != null) {
            setBranches(branches);
        }
    }

    /**
     * Shows the branches of the current search type (0 banks, 1 exchange points, 3 all) around the
     * searched place.
     */
    public void setBranches(List<SearchBranch> branches) {
        this.branches = branches;
        // Without a ready map the list is only stored; the host must be SearchBranchesActivity
        // because it supplies the search type and the searched place.
        if (map == null || !(getActivity() instanceof SearchBranchesActivity)) {
            return;
        }
        SearchBranchesActivity activity = (SearchBranchesActivity) getActivity();
        int searchType = activity.getSearchType();
        // Cleared first so a new list replaces the old markers instead of adding to them.
        map.clear();
        LatLng first = null;
        for (SearchBranch branch : branches) {
            // Branches without a location cannot be placed; with search type 1, for example, a
            // branch of type 0 is skipped, while type 3 keeps every type.
            if (branch.getLocation() == null || (searchType != 3 && branch.getType() != searchType)) {
                continue;
            }
            LatLng position = branch.getLocation().toLatLng();
            // The info window adapter reads companies; position 0 loads the bank's logo.
            CompanyModel company = new CompanyModel().setId(branch.getBranchId()).setOrganizationId(branch.getOrganizationId())
                .setTitle(branch.getTitle()).setLogo(branch.getLogo()).setBuy(branch.getBuy()).setSell(branch.getSell())
                .setLocation(branch.getLocation()).setPosition(branch.getType());
            map.addMarker(new MarkerOptions().position(position).title(branch.getTitle())).setTag(company);
            if (first == null) {
                first = position;
            }
        }
        // The camera goes to the searched place, else to the first branch, else to Yerevan.
        LatLng centre = activity.getLatitude() != 0.0 ? new LatLng(activity.getLatitude(), activity.getLongitude()) : first;
        // A latitude of exactly 0.0 counts as no searched place; MapFragment's default centre and
        // zoom are shared so both maps open alike.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre != null ? centre : MapFragment.YEREVAN, MapFragment.ZOOM));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        // Cleared so a setBranches call between view destruction and the next onMapReady only
        // stores the list instead of drawing on a released map.
        map = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
