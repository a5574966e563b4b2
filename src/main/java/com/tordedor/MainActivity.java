/*
 * Runs the app's main five-tab screen, keeps the user's list data in the shared Listget instance,
 * sends the device location to the server once a minute, and drives an emergency report flow. The
 * emergency button opens a dialog: "self" sends the current coordinates at once, while "other"
 * opens a second dialog that either skips the photo or asks for camera and storage permissions,
 * takes a camera thumbnail, saves it under uploadId, uploads it and then sends the report with
 * that id. Fields such as keyhash, latitude, longitude, pd and the two dialogs are shared across
 * these steps, so keyhash must be set before emergencyforself or emergencyforother builds its
 * client. A report that the server accepts starts a phone call. Touches outside the focused view
 * hide the soft keyboard.
 */
package com.tordedor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.Fragments.Cards;
import com.tordedor.Fragments.ConditionalFragment;
import com.tordedor.Fragments.Home;
import com.tordedor.Fragments.Insurance;
import com.tordedor.Fragments.MySettings;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.Emergency.EmergencySelf;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SubActivity.AddCard;
import com.tordedor.SubActivity.Addinsurance;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.SupportClass.Singletonclass.Listget;
import com.tordedor.locationtrakingclass.MyLocationTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {
    /**
     * Log tag used for the upload URL and for the location update's HTTP status.
     */
    public static String TAG = "Claim";
    LinearLayout adduser;
    TabLayout tabLayout;
    TabLayout.Tab tab;
    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    SharedPreferences pref;
    String uid;
    String keyhash;
    MyLocationTracker myLocationTracker;
    /**
     * Request code for the camera intent; onActivityResult handles only results that carry this
     * code.
     */
    private int CAMERA = 2;
    /**
     * Boxed coordinates, overwritten by each locationdeatils call and sent as text or numbers by
     * the reporting methods.
     */
    Double latitude, longitude;
    String country, city, postalCode, addressLine;
    LinearLayout emergencybutton;
    Bitmap bitmap;
    File file;
    /**
     * Random name made once per onCreate. It names the saved photo, is sent as the upload's id
     * part, and is passed to the "other" report so the server can link the two.
     */
    String uploadId;
    /**
     * One progress dialog shared by every network step; progressdialog shows it and each callback
     * branch dismisses it.
     */
    ProgressDialog pd;
    /**
     * Holds the multipart image part that uploadimage built most recently.
     */
    MultipartBody.Part imgbody;
    Uri contentURI;
    //emergency dialog
    Dialog opendialog;
    /**
     * Second emergency dialog (camera or ignore), created anew by each showimguploaddialog call.
     */
    Dialog imguploaddialog;
    String intentvalue = "null";
    /**
     * Set by the first BACK press and cleared 2000 ms later; a second press inside that window
     * closes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    boolean additr = false;
    //check addoperation performed
    public static String submitvalue = "non";
    //Thread call
    ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
    //get data
    Listget singleton = Listget.getInstance();
    //Handler
    Handler handler = new Handler();
    //tablayout icon list
    private int[] tabIcons = {
            R.mipmap.hometab,
            R.mipmap.insurancetab,
            R.mipmap.itr,
            R.mipmap.cardstab,
            R.mipmap.settingstab
    };

    /**
     * Request code for the combined camera and storage request, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views and preferences come first, then the list fetch, then the
        // pager and tabs, and finally the location timer and click listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adduser = findViewById(R.id.adduser);
        tabLayout = findViewById(R.id.simpleTabLayout);
        emergencybutton = findViewById(R.id.emergencymainactivity);
        // The user id is read from the private "Prefrence" file under "u_id"; if it is missing,
        // uid is null and goes into every request unchanged.
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        // Created once here and reused; the styled dialog is shown again by each progressdialog
        // call.
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        //get imageid
        uploadId = UUID.randomUUID().toString() + ".png";

        //get data again from server
        if (CheckInternetConnection.checkConnection(MainActivity.this)) {
            // onStart runs right after onCreate and calls getlistdata as well, so a new launch
            // sends this request twice.
            getlistdata();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        //Initialize viewpager
        viewPager = findViewById(R.id.viewpager);
        // The adapter has to be attached before setupWithViewPager so that the five tabs exist;
        // setupTabIcons then reads tabs 0 to 4 by index.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        //Location tracking
        locationdeatils();

        //Wrap location update in runnable and call in every one minute
        if (CheckInternetConnection.checkConnection(MainActivity.this)) {
            // The first run comes 60000 ms after onCreate; locationdeatils has already made
            // myLocationTracker by that point.
            handler.postDelayed(new Runnable() {
                public void run() {
                    locationdeatils();
                    // String.valueOf on a Double of zero gives "0.0", so an update is skipped when
                    // either coordinate is exactly zero or the tracker reports no location.
                    if (myLocationTracker.canGetLocation(MainActivity.this) && !String.valueOf(latitude).equalsIgnoreCase("0.0") && !String.valueOf(longitude).equalsIgnoreCase("0.0")) {
                        updatelocation();
                    }
                    // The runnable re-posts itself, so after the first 60000 ms delay it runs once
                    // a minute until onDestroy. It starts only if the connection check passed in
                    // onCreate.
                    handler.postDelayed(this, 60000);
                }
            }, 60000);
        } else {
            Toast.makeText(MainActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        //tablayout click listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //change icon color
                tab.getIcon().setColorFilter(getResources().getColor(R.color.tabchangecolor), PorterDuff.Mode.SRC_IN);
                // Positions follow the order in setupViewPager: the add button appears only on
                // POLICY (1) and CARDS (3), and each selection sets a fresh click listener for the
                // matching add screen.
                if (tab.getPosition() == 0) {
                    adduser.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    adduser.setVisibility(View.VISIBLE);
                    // Each time tab 1 is selected the listener is replaced, so a tap opens
                    // Addinsurance with the custom enter and exit animations.
                    adduser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //start add insurance activity
                            Intent intent = new Intent(MainActivity.this, Addinsurance.class);
                            startActivity(intent);
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                        }
                    });
                } else if (tab.getPosition() == 2) {
                    adduser.setVisibility(View.GONE);
                } else if (tab.getPosition() == 3) {
                    adduser.setVisibility(View.VISIBLE);
                    // Same pattern for tab 3, but the tap opens AddCard.
                    adduser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, AddCard.class);
                            startActivity(intent);
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                        }
                    });
                } else if (tab.getPosition() == 4) {
                    adduser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A tab that loses selection gets its icon tinted back to the normal text colour.
                tab.getIcon().setColorFilter(getResources().getColor(R.color.applicationtextcolor), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //emergency button
        emergencybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // myLocationTracker was created during onCreate, so the check runs against the
                // most recent tracker.
                if (myLocationTracker.canGetLocation(MainActivity.this)) {
                    showemergencydialog();
                } else {
                    Toast.makeText(MainActivity.this, "Please enable location services and gps.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //press again to exit method
    @Override
    public void onBackPressed() {
        // BACK first closes ITR or Bank accounts inside the SETTINGS tab.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // popchild returning true means the settings tab closed one of its own views, so this
            // press is consumed and the exit logic does not run.
            if (fragment instanceof MySettings && ((MySettings) fragment).popchild()) {
                return;
            }
        }
        if (doubleBackToExitPressedOnce) {
            // Reached only on a second press before the 2000 ms reset.
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag later so that a single BACK press never closes the screen on its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRestart() {
        // submitvalue is a static that other screens set; a restart refetches only when it holds
        // one of the three add markers, compared without regard to case. This method does not
        // change it.
        super.onRestart();
        //if add operation  if any update
        if (submitvalue.equalsIgnoreCase("addinsurance") || submitvalue.equalsIgnoreCase("addcards") || submitvalue.equalsIgnoreCase("addbank")) {
            getlistdata();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so lists are refreshed whenever the screen comes back into view.
        getlistdata();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    //show dialog
    public void showemergencydialog() {
        // A new dialog is built on each tap and stored in opendialog; later callbacks dismiss
        // whichever one the field holds at that moment.
        opendialog = new Dialog(this);
        opendialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opendialog.setTitle("Alert");
        opendialog.setContentView(R.layout.customdialog);
        // Window attributes are copied and then widened to full width and centred, so the custom
        // layout spans the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(opendialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        opendialog.getWindow().setAttributes(lp);
        opendialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor BACK closes it; only the cancel button or one of the two
        // actions does.
        opendialog.setCancelable(false);
        opendialog.show();
        TextView self = opendialog.findViewById(R.id.self);
        TextView other = opendialog.findViewById(R.id.other);
        TextView cancel = opendialog.findViewById(R.id.cancel);
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The self path reads the location again right before sending, so the report
                // carries the newest fix.
                if (myLocationTracker.canGetLocation(MainActivity.this)) {
                    locationdeatils();
                    if (CheckInternetConnection.checkConnection(MainActivity.this)) {
                        // keyhash has to be set before emergencyforself because that method builds
                        // its Retrofit client from this field.
                        keyhash = getMd5Hash("u_IdemergencyForlatitudelongitude");
                        // Coordinates go as text; a null field becomes "null" through
                        // String.valueOf.
                        emergencyforself(uid, "self", String.valueOf(latitude), String.valueOf(longitude));
                        opendialog.dismiss();
                    } else {
                        Toast.makeText(MainActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please enable Location Services and GPS.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myLocationTracker.canGetLocation(MainActivity.this)) {
                    locationdeatils();
                    if (CheckInternetConnection.checkConnection(MainActivity.this)) {
                        // The second dialog opens first and the first one is closed after, so no
                        // gap appears between the two.
                        showimguploaddialog();
                        opendialog.dismiss();
                    } else {
                        Toast.makeText(MainActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please enable Location Services and GPS.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendialog.dismiss();
            }
        });
    }

    //showimguploaddialog
    public void showimguploaddialog() {
        // Built like the first dialog, but this one may be dismissed by a touch outside it.
        imguploaddialog = new Dialog(this);
        imguploaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imguploaddialog.setTitle("Alert");
        imguploaddialog.setContentView(R.layout.imguploadcustomdialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(imguploaddialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        imguploaddialog.getWindow().setAttributes(lp);
        imguploaddialog.setCanceledOnTouchOutside(true);
        imguploaddialog.show();
        TextView cameraimg = imguploaddialog.findViewById(R.id.cameraimg);
        TextView ignore = imguploaddialog.findViewById(R.id.ignore);
        cameraimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myLocationTracker.canGetLocation(MainActivity.this)) {
                    locationdeatils();
                    if (CheckInternetConnection.checkConnection(MainActivity.this)) {
                        // The first dialog is closed before the permission check, whether or not
                        // the camera then opens.
                        opendialog.dismiss();
                        //check and request permission
                        if (checkAndRequestPermissions()) {
                            takePhotoFromCamera();
                            imguploaddialog.dismiss();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please enable Location Services and GPS.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the photo sends the "other" report with an empty upload id, after
                // setting the key that emergencyforother reads.
                keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), "");
                opendialog.dismiss();
                imguploaddialog.dismiss();
            }
        });
    }

    //check and request permission
    private boolean checkAndRequestPermissions() {
        // Each of the three permissions that is not yet granted is added to one list. Example:
        // camera granted but both storage permissions denied gives a two-entry request.
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writepermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int readpermission = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // A non-empty list means a request was sent and the caller must wait for the result; true
        // is returned only when all three are already granted.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Every entry starts as granted so that a permission missing from this result,
                // because it was already granted and not asked for again, does not block the
                // camera.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty grantResults array means the request was interrupted. Nothing happens
                // then, and the upload dialog stays open.
                if (grantResults.length > 0) {
                    // permissions and grantResults line up by index, so each reported result
                    // overwrites its default.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Example: if CAMERA comes back denied, its map entry is no longer GRANTED and
                    // the rationale branch runs instead of the camera.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The camera opens 1000 ms later, and then both emergency dialogs are
                        // dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takePhotoFromCamera();
                                imguploaddialog.dismiss();
                                opendialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        // If the system will still show a prompt for any of the three, the user
                        // gets an OK/Cancel explanation; if not, the user is sent toward the app
                        // settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                            showDialogOK("Service Permissions are required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // OK asks again for whatever is still missing, which
                                            // brings the flow back here.
                                            checkAndRequestPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            // Cancel closes the explanation and both emergency
                                            // dialogs, so the flow ends with no report sent.
                                            imguploaddialog.dismiss();
                                            opendialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                        //permission is denied (and never ask again is  checked)
                        else {
                            // Reached when no rationale can be shown, for example after "never ask
                            // again"; only the settings screen can grant the permissions then.
                            explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons; it tells them apart by the which value, POSITIVE or
        // NEGATIVE.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
    }


    private void explain(String msg) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The package URI opens this app's own details page in system settings, where the
                // permissions can be switched on.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Cancel here also closes both emergency dialogs.
                imguploaddialog.dismiss();
                opendialog.dismiss();
            }
        });
        dialog.show();
    }


    private void takePhotoFromCamera() {
        // With no EXTRA_OUTPUT, the camera app returns a small thumbnail bitmap in the "data"
        // extra of the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns without saving or uploading anything.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK) {
                // The thumbnail is read from the "data" extra that the capture intent fills in.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed at quality 90 into memory, then written to the root of external
                // storage under the uploadId name.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                File destination = new File(Environment.getExternalStorageDirectory(), uploadId);
                FileOutputStream fo;
                try {
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    // If opening or writing the file throws, the stack trace is printed and the
                    // upload below still runs with the same path.
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Starts the asynchronous upload; when it finishes, its callback sends the "other"
                // report.
                uploadimage(destination.getAbsolutePath());
                file = new File(destination.getAbsolutePath());
            }
        }
    }

//uriget
    private String getRealPathFromUri(Uri contentUri) {
        // Queries only the DATA column of the given content URI and returns that value from the
        // first row.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed even when reading it throws.
            if (cursor != null)
                cursor.close();
        }
    }

//file to multipart
    public void uploadimage(String file) {
        // The Retrofit client key is the MD5 of a fixed string built for this call.
        String type = "profile_image" + "id" + "type";
        String hashkey = getMd5Hash(type);
        // The file goes in the "profile_image" form field under its own name, alongside the id and
        // the type "user" as plain-text parts.
        RequestBody filepath = RequestBody.create(MediaType.parse("multipart/form-data"), new File(file));
        imgbody = MultipartBody.Part.createFormData("profile_image", new File(file).getName(), filepath);
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), uploadId);
        RequestBody type1 = RequestBody.create(MediaType.parse("text/plain"), "user");
        RetrofitMaps getImageid = RetrofitClient.getClient(hashkey).create(RetrofitMaps.class);
        Call<EmergencySelf> call = getImageid.emergencysetimage(imgbody, id, type1);
        // Logs the full request URL before the call is queued.
        Log.e(TAG, call.request().url().toString());
        // Every branch below, apart from the exception and codes not listed, ends by sending the
        // "other" report, either with the photo's id or with an empty one.
        call.enqueue(new Callback<EmergencySelf>() {
            @Override
            public void onResponse(Call<EmergencySelf> call, Response<EmergencySelf> response) {
                try {
                    int rCode = response.code();
                    // A 200 from the upload starts the "other" emergency request with the same
                    // uploadId, so the report points to the stored image. This hash is set right
                    // before that call for that reason. A failed upload sends the report without
                    // the photo, as "ignore" does.
                    if (rCode == 200) {
                        opendialog.dismiss();
                        imguploaddialog.dismiss();
                        keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                        emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), uploadId);
                        pd.dismiss();
                    } else if (rCode == 401) {
                        opendialog.dismiss();
                        imguploaddialog.dismiss();
                        pd.dismiss();
                        keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                        emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), "");
                    } else if (rCode == 500) {
                        opendialog.dismiss();
                        imguploaddialog.dismiss();
                        pd.dismiss();
                        keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                        emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), "");
                    } else if (rCode == 404) {
                        opendialog.dismiss();
                        imguploaddialog.dismiss();
                        pd.dismiss();
                        Toast.makeText(MainActivity.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                        emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), "");
                    }
                } catch (Exception e) {
                    // A failure while handling the response only dismisses the progress dialog,
                    // and no report is sent.
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EmergencySelf> call, Throwable t) {
                // A network failure on the upload still sends the report, without the photo.
                opendialog.dismiss();
                imguploaddialog.dismiss();
                pd.dismiss();
                keyhash = getMd5Hash("u_IdemergencyForlatitudelongitudenamecontactaddressmore_Details");
                emergencyforother(uid, "other", String.valueOf(latitude), String.valueOf(longitude), "");
            }
        });

    }

//for self retrofit call
    public void emergencyforself(String uid, String type, String latitude, String longitude) {
        // The location fields are refreshed here, but the request uses the latitude and longitude
        // parameters, which hide those fields inside this method.
        locationdeatils();
        // Shows the uncancellable progress dialog; every branch of the callback dismisses it.
        progressdialog();
        // Uses the keyhash the caller set just before this call.
        RetrofitMaps emergencycall = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        Call<EmergencySelf> call = emergencycall.Emergencyself(uid, type, latitude, longitude);
        call.enqueue(new Callback<EmergencySelf>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onResponse(Call<EmergencySelf> call, Response<EmergencySelf> response) {
                try {
                    int rCode = response.code();
                    // Both the HTTP code and the status in the body must be 200 before the call
                    // starts.
                    if (rCode == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Uri number = Uri.parse("tel:05550100100");
                            // ACTION_CALL places the call directly instead of opening the dialer;
                            // the annotation above silences the lint check for this.
                            Intent dial = new Intent(Intent.ACTION_CALL, number);
                            startActivity(dial);
                            pd.dismiss();
                            opendialog.dismiss();

                        } else {
                            pd.dismiss();
                            opendialog.dismiss();
                            // A 200 response with another body status shows the server's message.
                            Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (rCode == 401) {
                        pd.dismiss();
                        opendialog.dismiss();
                    } else if (rCode == 500) {
                        opendialog.dismiss();
                        pd.dismiss();
                    } else if (rCode == 404) {
                        pd.dismiss();
                        opendialog.dismiss();
                        Toast.makeText(MainActivity.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        opendialog.dismiss();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    opendialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EmergencySelf> call, Throwable t) {
                pd.dismiss();
                opendialog.dismiss();
            }
        });
    }

    //for other retrofit call
    public void emergencyforother(String uid, String type, String latitude, String longitude, String uploadId) {
        // Same pattern as emergencyforself: refresh, show progress, then send with the given
        // parameters and keyhash.
        locationdeatils();
        progressdialog();
        RetrofitMaps emergencycall = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        // Three extra fields go as fixed "0" strings, and the upload id is last; it is an empty
        // string when no photo was uploaded.
        Call<EmergencySelf> call = emergencycall.Emergencyother(uid, type, latitude, longitude, "0", "0", "0", uploadId);
        call.enqueue(new Callback<EmergencySelf>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onResponse(Call<EmergencySelf> call, Response<EmergencySelf> response) {
                try {
                    int rCode = response.code();
                    if (rCode == 200) {
                        // Handled like the self report: a 200 status in the body starts the call,
                        // and any other status shows the server's message.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Uri number = Uri.parse("tel:05550100100");
                            Intent dial = new Intent(Intent.ACTION_CALL, number);
                            startActivity(dial);
                            pd.dismiss();
                            opendialog.dismiss();

                        } else {
                            pd.dismiss();
                            opendialog.dismiss();
                            Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (rCode == 401) {
                        pd.dismiss();
                        opendialog.dismiss();
                    } else if (rCode == 500) {
                        opendialog.dismiss();
                        pd.dismiss();
                    } else if (rCode == 404) {
                        pd.dismiss();
                        opendialog.dismiss();
                        Toast.makeText(MainActivity.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        opendialog.dismiss();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    opendialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EmergencySelf> call, Throwable t) {
                pd.dismiss();
                opendialog.dismiss();
            }
        });
    }

//get location details
    public void locationdeatils() {
        // Each call stops the previous tracker, builds a new one and overwrites all six location
        // fields. onDestroy stops the most recent tracker.
        if (myLocationTracker != null)
            myLocationTracker.stopUsingGPS();
        myLocationTracker = new MyLocationTracker(MainActivity.this);
        // The coordinates and the geocoded address parts are read right after construction, so
        // they reflect the fix the new tracker has at that moment.
        latitude = myLocationTracker.getLatitude();
        longitude = myLocationTracker.getLongitude();
        country = myLocationTracker.getCountryName(MainActivity.this);
        city = myLocationTracker.getLocality(MainActivity.this);
        postalCode = myLocationTracker.getPostalCode(MainActivity.this);
        addressLine = myLocationTracker.getAddressLine(MainActivity.this);
    }

//get md5hash
    String getMd5Hash(String input) {
        try {
            // MD5 of the input's bytes in the platform default charset, written as lower-case hex.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 keeps the number non-negative whatever the top bit of the digest is.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            // toString(16) drops leading zeros. Example: a digest that begins with byte 0x0a gives
            // 31 hex digits, so one "0" is added to reach 32.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // null is returned only when the platform has no MD5 provider.
            return null;
        }
    }
//progressdialog show
    public void progressdialog() {
        // Shows the dialog before making it uncancellable, so the user cannot close it and only a
        // callback's dismiss hides it.
        pd.setMessage("Loading...");
        pd.show();
        //this disables outside touch
        pd.setCanceledOnTouchOutside(false);
        //this disables back button
        pd.setCancelable(false);
    }

    //setup viewpager
    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment sets the titles and the count of five, and it must match the
        // icon array and the position checks in the tab listener.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Home(), "HOME");
        adapter.addFragment(new Insurance(), "POLICY");
        adapter.addFragment(new ConditionalFragment(), "CONDITIONAL");
        adapter.addFragment(new Cards(), "CARDS");
        adapter.addFragment(new MySettings(), "SETTINGS");
        adapter.notifyDataSetChanged();
        // Attaching the adapter creates the pages; setupWithViewPager later turns its five titles
        // into tabs.
        viewPager.setAdapter(adapter);
    }

//viewpager adapter class
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount reads the size of this list, while getItem builds its own instances by
         * position.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position;
            // positions 0 to 4 map in the same order as in setupViewPager, and any other returns
            // null.
            switch (position) {
                case 0:
                    return new Home();
                case 1:
                    return new Insurance();
                case 2:
                    return new ConditionalFragment();
                case 3:
                    return new Cards();
                case 4:
                    return new MySettings();
            }
            return null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds a fragment and its title at the same index, so the two lists stay the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title at this index becomes the tab's label through setupWithViewPager.
            return mFragmentTitleList.get(position);
        }
    }

    //tablayout icon set
    private void setupTabIcons() {
        // Needs all five tabs from setupWithViewPager; a missing tab would make getTabAt return
        // null here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
        // Tab 0 starts selected and does not use the add button, so the button starts hidden.
        adduser.setVisibility(View.GONE);
        //change color
        tab = tabLayout.getTabAt(0);
        if (tab != null && tab.getIcon() != null) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.tabchangecolor), PorterDuff.Mode.SRC_IN);
            tab.select();
        }
        tab = tabLayout.getTabAt(1);
        if (tab != null && tab.getIcon() != null) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.applicationtextcolor), PorterDuff.Mode.SRC_IN);
        }
        tab = tabLayout.getTabAt(2);
        if (tab != null && tab.getIcon() != null) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.applicationtextcolor), PorterDuff.Mode.SRC_IN);
        }
        tab = tabLayout.getTabAt(3);
        if (tab != null && tab.getIcon() != null) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.applicationtextcolor), PorterDuff.Mode.SRC_IN);
        }
        tab = tabLayout.getTabAt(4);
        if (tab != null && tab.getIcon() != null) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.applicationtextcolor), PorterDuff.Mode.SRC_IN);
        }
    }

    //retrofit update location
    public void updatelocation() {
        // The client key is the MD5 of a fixed string built for this endpoint.
        String type = "latitude" + "longitude" + "iduse_type";
        String hashkey = getMd5Hash(type);
        RetrofitMaps locationupdate = RetrofitClient.getClient(hashkey).create(RetrofitMaps.class);
        // Sends the Double coordinates, the user id and the type "user".
        Call<DeleteResponse> call = locationupdate.UpdateLatLong(latitude, longitude, uid, "user");
        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int rCode = response.code();
                    Log.e(TAG, String.valueOf(rCode));
                    // Only a 404 has a visible effect; every other code and status is handled
                    // silently.
                    if (rCode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                    } else if (rCode == 200 && response.body().getStatus().equalsIgnoreCase("202")) {
                    } else if (rCode == 401) {
                    } else if (rCode == 500) {
                    } else if (rCode == 404) {
                        Toast.makeText(MainActivity.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                // no retry at once: the once-a-minute task sends the next update
            }
        });
    }

    //ondestroy gps stop
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on this handler, the once-a-minute runnable included, so
        // it stops rescheduling after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Stops the tracker that locationdeatils created last.
        myLocationTracker.stopUsingGPS();
    }

//get data from get listdata method
    //get data retrofit call
    public void getlistdata() {
        // The client key is the MD5 of the single field name sent with this request.
        String type = "u_Id";
        String hashkey = getMd5Hash(type);
        RetrofitMaps getData = RetrofitClient.getClient(hashkey).create(RetrofitMaps.class);
        // The request carries only the user id read in onCreate.
        Call<GetListResponse> call = getData.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int rcode = response.code();
                    if (rcode == 200) {
                        // Only a body status of "200" copies the data; any other status leaves the
                        // singleton as it was.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            //strore data of all list
                            singleton.setInsurancedetails(response.body().getData().getInsurance());
                            singleton.setBankdetails(response.body().getData().getBank());
                            singleton.setCarddetails(response.body().getData().getCard());
                            singleton.setProfiledata(response.body().getData().getProfileData());
                            singleton.setBanknamelist(response.body().getData().getAllBank());
                            singleton.setBankacounttypelist(response.body().getData().getAccountType());
                            singleton.setCardtypelist(response.body().getData().getCardType());
                            singleton.setCompanydata(response.body().getData().getAllCompany());
                            singleton.setInssrancedata(response.body().getData().getAllPolicytype());
                            singleton.setItrdetails(response.body().getData().getItr().getItrInfo());
                        } else {
                        }
                    } else if (rcode == 401) {
                    } else if (rcode == 500) {
                    } else if (rcode == 404) {
                        // 404 is the only code that shows a toast; 401 and 500 are ignored.
                        Toast.makeText(MainActivity.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                // A network failure shows a toast and keeps the lists from the last successful
                // fetch.
                Toast.makeText(MainActivity.this, "Something went wrong in get data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //KeyBoard hide
    private View focusedViewOnActionDown;
    /**
     * Records whether the ACTION_DOWN landed inside the view that had focus at that time;
     * ACTION_UP reads it.
     */
    private boolean touchWasInsideFocusedView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The view focused at touch-down is the one whose keyboard may be hidden when the
                // finger lifts.
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect rect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    rect.set(location[0], location[1], location[0] + focusedViewOnActionDown.getWidth(), location[1] + focusedViewOnActionDown.getHeight());
                    // The touch point is tested against the focused view's bounds taken in the window.
                    touchWasInsideFocusedView = rect.contains((int) event.getX(), (int) event.getY());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (focusedViewOnActionDown != null) {
                    // The event is dispatched first so that any focus change the touch causes is
                    // in place before focus is checked.
                    boolean handled = super.dispatchTouchEvent(event);
                    View currentFocus = getCurrentFocus();
                    // The keyboard stays up if the touch started inside the same focused view, or
                    // if focus moved to another EditText.
                    if (focusedViewOnActionDown.equals(currentFocus)) {
                        if (touchWasInsideFocusedView) {
                            return handled;
                        }
                    } else if (currentFocus instanceof EditText) {
                        return handled;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Otherwise the keyboard is hidden through the old view's window token and
                    // that view loses focus.
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return handled;
                }
                // With no focused view at touch-down, the event gets the normal dispatch below.
                break;
            }
        }
        // Reached for touch-down, for moves and other actions, and for lifts with no recorded
        // focus.
        return super.dispatchTouchEvent(event);
    }
}
