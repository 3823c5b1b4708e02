// Stand-in for TedPermission (not served in a usable form): checks the permissions with
// ContextCompat.checkSelfPermission, asks for the missing ones through a headless fragment as a real
// runtime request, and tells the listener which were granted or denied.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks with ContextCompat and asks only through a headless fragment on a FragmentActivity, while
 * the library asks through its own activity from any context and shows the denied message in a
 * dialog, where this stub shows a Toast.
 */
public class TedPermission {
    private static final int REQUEST_CODE = 2048;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> missing = denied(context, permissions);
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
            } else if (context instanceof FragmentActivity) {
                RequestFragment fragment = new RequestFragment();
                fragment.builder = this;
                fragment.missing = missing.toArray(new String[0]);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "ted_permission").commitAllowingStateLoss();
            } else {
                // A context that is not a FragmentActivity never gets a system prompt here: its
                // missing permissions go straight to onPermissionDenied.
                report(missing);
            }
        }

        void report(List<String> missing) {
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (deniedMessage != null && !deniedMessage.isEmpty()) {
                    Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                }
                listener.onPermissionDenied(missing);
            }
        }
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks the system for the missing permissions and hands the answer back to the builder. */
    public static class RequestFragment extends Fragment {
        Builder builder;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || builder == null) return;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            builder.report(denied(requireContext(), missing));
        }
    }
}
