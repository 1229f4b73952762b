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
import com.rentebex.rateam.views.component.MarkerInfoWindowAdapter;

import java.util.List;

/**
 * The companies of a CompaniesTabFragment on a map: a marker per company at its location, with
 * the company as the marker's tag and its rates in the info window. The arguments hold the "type"
 * (0 banks, 1 exchange points) and the companies under "data".
 */
public class MapFragment extends Fragment {
    public static final String TAG = MapFragment.class.getName();
    static final LatLng YEREVAN = new LatLng(40.1792, 44.4991);
    static final float ZOOM = 13f;

    private MapView mapView;
    private GoogleMap map;
    private int type;
    private List<CompanyModel> companies;

    public static MapFragment newInstance(Bundle args) {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        type = getArguments().getInt("type");
        if (companies == null) {
            companies = (List<CompanyModel>) getArguments().getSerializable("data");
        }
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this::onMapReady);
        return view;
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getContext()));
        if (companies != null) {
            showCompanies(companies);
        }
    }

    /**
     * Puts a marker for each company with a location and moves the camera to the first one, or to
     * Yerevan when there is none.
     */
    public void showCompanies(List<CompanyModel> companies) {
        this.companies = companies;
        if (map == null) {
            return;
        }
        map.clear();
        LatLng first = null;
        for (CompanyModel company : companies) {
            if (company.getLocation() == null) {
                continue;
            }
            LatLng position = company.getLocation().toLatLng();
            // The info window loads the storage logo only for position 0, as the list does for banks.
            company.setPosition(type);
            map.addMarker(new MarkerOptions().position(position).title(company.getTitle())).setTag(company);
            if (first == null) {
                first = position;
            }
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(first != null ? first : YEREVAN, ZOOM));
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
