/*
 * Checks runtime permissions and requests the ones not yet granted, optionally showing a rationale
 * dialog first. Callers go through a staged builder whose interfaces force the order activity,
 * request code, listener, permissions, then an optional rationale and build. build validates the
 * collected values and copies them into the helper. checkAndRequest then either reports success at
 * once through the listener or asks the system, using the Activity or Fragment to send the
 * request.
 */
package com.caltenex.permissionmadeeasy.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caltenex.permissionmadeeasy.enums.PermissionType;
import com.caltenex.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

public class PermissionHelper {
  private Fragment fragment;
  private Activity activity;
  private boolean useFragment;
  private int requestCode;
  private String rationale;
  private PermissionListener listener;
  private android.content.Context context;
  private boolean shownRationale;
  private ArrayList<String> permissions;

  /**
   * Starts the staged builder at its first step, setActivity.
   */
  public static ActivityStep builder() {
    return new PermissionBuilder();
  }

  /**
   * Returns true only if every permission is granted; an empty list gives true.
   */
  private boolean hasPermissions(android.content.Context context, String... permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * The system delivers the user's answer to the host's onRequestPermissionsResult with this
   * request code, not to the listener held here.
   */
  private void requestPermissions() {
    if (useFragment) {
      fragment.requestPermissions(permissions.toArray(new String[0]), requestCode);
    } else {
      ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
  }

  /**
   * Sets shownRationale when any permission needs an explanation. The flag is never reset to
   * false, so once set it stays true for later calls on the same helper.
   */
  private boolean shouldShowRationale(String... permissions) {
    if (useFragment) {
      for (String permission : permissions) {
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
          shownRationale = true;
        }
      }
    } else {
      for (String permission : permissions) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
          shownRationale = true;
        }
      }
    }
    return shownRationale;
  }

  /**
   * When all permissions are already granted, the listener is told immediately with the request
   * code and list. Otherwise the request goes out either straight away or after the rationale
   * dialog.
   */
  public void checkAndRequest() {
    if (!hasPermissions(context, permissions.toArray(new String[0]))) {
      // Explain why the permissions are needed before asking again
      if (shouldShowRationale(permissions.toArray(new String[0]))
          && rationale != null) {
        AlertDialogHelper.getInstance().showAlertDialog(context,
            null,
            0,
            rationale,
            "OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // The request is sent only after the user taps OK on the rationale.
                requestPermissions();
              }
            }, null, false);
      } else {
        requestPermissions();
      }
    } else {
      listener.onPermissionsGranted(requestCode, permissions);
    }
  }

  /**
   * shownRationale is not copied from the builder, so every new helper starts with it false.
   */
  private PermissionHelper(PermissionBuilder builder) {
    this.fragment = builder.fragment;
    this.activity = builder.activity;
    this.requestCode = builder.requestCode;
    this.rationale = builder.rationale;
    this.permissions = builder.permissions;
    this.listener = builder.listener;
    this.context = builder.context;
    this.useFragment = builder.useFragment;
  }

  /**
   * The fixed step order is setActivity, setRequestCode, setListener and setPermissions, then an
   * optional setRationale, then build.
   */
  public interface PermissionsStep {
    RationaleStep setPermissions(PermissionType... permissions);
  }

  public interface RationaleStep {
    RationaleStep setRationale(String rationale);

    PermissionHelper build();
  }

  public interface ActivityStep {
    RequestCodeStep setActivity(Activity activity);
  }

  public interface RequestCodeStep {
    ListenerStep setRequestCode(int requestCode);
  }

  public interface ListenerStep {
    PermissionsStep setListener(PermissionListener listener);
  }

  public static class PermissionBuilder implements ActivityStep, RequestCodeStep, ListenerStep, PermissionsStep, RationaleStep {

    Fragment fragment;
    Activity activity;
    boolean useFragment;
    /**
     * -1 marks a request code that was never set, and build rejects it, so -1 cannot be used as a
     * real code.
     */
    int requestCode = -1;
    String rationale;
    ArrayList<String> permissions;
    PermissionListener listener;
    Context context;

    @Override
    public RationaleStep setRationale(String rationale) {
      this.rationale = rationale;
      return this;
    }

    @Override
    public PermissionHelper build() {
      // Checks run in this order: listener, context, non-empty permissions, request code. The
      // first failure is the one thrown.
      if (listener == null) {
        throw new NullPointerException("Permission listener can not be null");
      }
      if (context == null) {
        throw new NullPointerException("Context can not be null");
      }

      // Example: setPermissions() with no arguments, or with only SENSORS on a device below API
      // 20, leaves the list empty and fails here.
      if (permissions.size() == 0) {
        throw new IllegalArgumentException("Not asking for any permission." +
            " At least one permission is expected before calling build()");
      }
      if (requestCode == -1) {
        throw new IllegalArgumentException("Request code is missing");
      }
      return new PermissionHelper(this);
    }

    @Override
    public RequestCodeStep setActivity(Activity activity) {
      this.activity = activity;
      // The activity doubles as the context used for permission checks and the rationale dialog.
      this.context = activity;
      this.useFragment = false;
      return this;
    }

    @Override
    public ListenerStep setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    @Override
    public PermissionsStep setListener(PermissionListener listener) {
      this.listener = listener;
      return this;
    }

    @Override
    public RationaleStep setPermissions(PermissionType... permissionTypes) {
      // Each call starts a fresh list, so only the last call's permissions are kept. Duplicates
      // are not removed: passing CAMERA twice adds it twice.
      permissions = new ArrayList<>();
      for (PermissionType permissionType : permissionTypes) {
        switch (permissionType) {
          case CALENDAR:
            permissions.add(Manifest.permission.WRITE_CALENDAR);
            break;

          case CAMERA:
            permissions.add(Manifest.permission.CAMERA);
            break;

          case CONTACTS:
            permissions.add(Manifest.permission.READ_CONTACTS);
            break;

          case LOCATION:
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            break;

          case MICROPHONE:
            permissions.add(Manifest.permission.RECORD_AUDIO);
            break;

          case PHONE:
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            break;

          case SENSORS:
            // BODY_SENSORS is added only on API 20 or later; on older devices this type adds
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
              permissions.add(Manifest.permission.BODY_SENSORS);
            }
            break;

          case SMS:
            permissions.add(Manifest.permission.SEND_SMS);
            break;

          case STORAGE:
            // STORAGE adds two entries, so setPermissions(CAMERA, STORAGE) yields three permission
            // strings.
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            break;
        }
      }
      return this;
    }
  }
}
