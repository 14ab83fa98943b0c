/*
 * Callers fill permissions and callbacks, then call request. It filters out the permissions
 * already granted; if none remain every callback hears at once, otherwise a headless
 * RequestFragment is added to the activity, launches the system dialog for the missing ones in
 * onCreate, and on the answer removes itself and calls notifyResult with those refused. Each
 * denied callback gets a new PermissionToken over this same request, so calling request through it
 * again asks only for what is still missing.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks Android for the runtime permissions in {@link #permissions} on behalf of an activity and
 * tells each of {@link #callbacks} whether all were granted or which were denied.
 */
public final class PermissionRequest {
    public static final String FRAGMENT_TAG = "app.permission.PermissionRequest";

    public final FragmentActivity activity;
    public final ArrayList<String> permissions = new ArrayList<>();
    public final ArrayList<PermissionCallback> callbacks = new ArrayList<>();

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Permissions already held are not asked for again; when all are held the callbacks hear at
     * once. Otherwise a headless fragment asks the system and reports its answer.
     */
    public void request() {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions list also lands here, and notifyResult takes the empty list as all
        // granted.
        if (missing.isEmpty()) {
            notifyResult(missing);
            return;
        }
        final RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.toAsk = missing.toArray(new String[0]);
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, where commit would throw.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public void notifyResult(ArrayList<String> denied) {
        // Iterates over a copy, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        for (PermissionCallback callback : new ArrayList<>(callbacks)) {
            if (denied.isEmpty()) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied(new PermissionToken(this, denied), denied);
            }
        }
    }

    /**
     * Launches the system's permission request once it is created and removes itself when the
     * answer comes.
     */
    public static final class RequestFragment extends Fragment {
        public PermissionRequest request;
        public String[] toAsk;
        /**
         * Registered as a field initializer because registerForActivityResult must be called
         * before the fragment is created.
         */
        public final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // recreated by the system without its request: nothing to ask
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(toAsk);
        }

        public void onResult(Map<String, Boolean> result) {
            final ArrayList<String> denied = new ArrayList<>();
            // Only the permissions asked for are checked, and one absent from the result map
            // counts as denied.
            for (String permission : toAsk) {
                Boolean granted = result.get(permission);
                if (granted == null || !granted) {
                    denied.add(permission);
                }
            }
            // Removed before notifyResult so the fragment does not stay attached after its single
            // answer.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.notifyResult(denied);
        }
    }
}
