// Stand-in for a runtime-permission helper library, which no registry here serves: asks the
// activity for the permissions not yet granted and hands the answer, split into granted, denied
// and denied forever, to the FullCallback (after the AskAgainCallback, when askAgain is set and
// some were denied but not forever).
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManager {
    private static final int REQUEST_CODE = 4711;
    private static PermissionManager pending;

    private final ArrayList<PermissionEnum> permissions = new ArrayList<PermissionEnum>();
    private boolean askAgain;
    private AskAgainCallback askAgainCallback;
    private FullCallback callback;

    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager askAgainCallback(AskAgainCallback askAgainCallback) {
        this.askAgainCallback = askAgainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void ask(Activity activity) {
        ArrayList<String> missing = new ArrayList<String>();
        for (PermissionEnum p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p.getPermission())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.getPermission());
            }
        }
        if (missing.isEmpty()) {
            deliver(new ArrayList<PermissionEnum>(permissions), new ArrayList<PermissionEnum>(),
                    new ArrayList<PermissionEnum>());
            return;
        }
        pending = this;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void handleResult(final Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults) {
        final PermissionManager manager = pending;
        if (requestCode != REQUEST_CODE || manager == null) {
            return;
        }
        pending = null;
        final ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
        final ArrayList<PermissionEnum> denied = new ArrayList<PermissionEnum>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<PermissionEnum>();
        for (PermissionEnum p : manager.permissions) {
            int i = Arrays.asList(permissions).indexOf(p.getPermission());
            int result = i >= 0 && i < grantResults.length ? grantResults[i]
                    : ContextCompat.checkSelfPermission(activity, p.getPermission());
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getPermission())) {
                denied.add(p);
            } else {
                deniedForever.add(p);
            }
        }
        if (manager.askAgain && manager.askAgainCallback != null && !denied.isEmpty()) {
            manager.askAgainCallback.showRequestPermission(new AskAgainCallback.UserResponse() {
                @Override
                public void result(boolean askAgain) {
                    if (askAgain) {
                        manager.ask(activity);
                    } else {
                        manager.deliver(granted, denied, deniedForever);
                    }
                }
            });
        } else {
            manager.deliver(granted, denied, deniedForever);
        }
    }

    private void deliver(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                         ArrayList<PermissionEnum> deniedForever) {
        if (callback != null) {
            callback.result(granted, denied, deniedForever, new ArrayList<PermissionEnum>(permissions));
        }
    }
}
