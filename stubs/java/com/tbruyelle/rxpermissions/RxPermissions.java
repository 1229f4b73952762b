package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions: request(..) emits true once every permission is granted. Granted
 * ones answer at once; missing ones are asked of the system through a headless support fragment
 * added to the activity, which emits whether the user granted them all. An activity that is not a
 * FragmentActivity cannot receive the answer: the system is asked and false is emitted.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsRequest";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The question is asked when the result is subscribed to. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            String[] asked = missing.toArray(new String[0]);
            if (!(activity instanceof FragmentActivity)) {
                ActivityCompat.requestPermissions(activity, asked, PermissionRequestFragment.REQUEST_CODE);
                return Observable.just(false);
            }
            PublishSubject<Boolean> result = PublishSubject.create();
            PermissionRequestFragment fragment = new PermissionRequestFragment();
            fragment.permissions = asked;
            fragment.result = result;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
            return result;
        });
    }

    /**
     * Asks for the permissions once it is created and removes itself with the answer. One recreated
     * by the system has no one waiting for it and just removes itself.
     */
    public static class PermissionRequestFragment extends Fragment {

        static final int REQUEST_CODE = 42;

        String[] permissions;
        PublishSubject<Boolean> result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (result == null) {
                removeSelf();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> waiting = result;
            result = null;
            removeSelf();
            waiting.onNext(allGranted);
            waiting.onCompleted();
        }

        private void removeSelf() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
