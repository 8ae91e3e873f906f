/*
 * Runs the app's home screen: three buttons send the user to the camera, the gallery or the album
 * screen, and a captured or picked image is handed to CropImageActivity through CropImageHolder.
 * When the device is online at creation, three Volley requests fetch XML app lists one after
 * another, tracked by the static feedStage, filling featuredApps, AppListHolder.moreApps and
 * AppListHolder.highApps. Apps already installed are filtered out against
 * AppListHolder.installedPackages, which is refreshed on create and after every activity result.
 * Back press shows an exit dialog built from the first four featured apps when online, or finishes
 * at once when offline.
 */
package com.midevex.ghostprank;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.ghostprank.crop.CropImageActivity;
import com.midevex.ghostprank.crop.CropImageHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    //---------------Static variable for application--------------------

    static Context appContext;


    //   -------- Variables for Main Activity------------

    LinearLayout cameraButton, galleryButton, albumButton;

    /**
     * File URI of frame.jpg, set by the camera click; launchCamera needs it non-null and wraps it
     * through the FileProvider on Android N and later.
     */
    Uri cameraOutputUri;
    /**
     * Static so onActivityResult can rebuild the camera result from it, since the capture is
     * written to this file rather than returned in the result intent.
     */
    public static File frameFile;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells camera results from
     * gallery results only by these values.
     */
    int cameraRequestCode = 121, galleryRequestCode = 212;


    // ---------------For Exit Dialouge----------------

    private Dialog exitDialog;
    /**
     * showExitDialog recomputes all four on every call from the current display metrics.
     */
    static int screenWidth, screenHeight, dialogHeight, dialogWidth;


    //  ---------- static List for showing apps ---------------

    public static ArrayList<AppItem> featuredApps;

    private int displayWidth, displayHeight;

    /**
     * Created only when the second feed stage succeeds and null until then, so onActivityResult
     * checks it before notifying.
     */
    public static AppAdapter adapter;
    //******  XML Parsing Objects ******

    static boolean isOnline = false;

    /**
     * Says which feed the next successful response belongs to: 0 featured, 1 more apps, 2 high
     * apps. It must be reset to 0 before a new chain starts, as onCreate and onBackPressed do.
     */
    static int feedStage = 0;
    /**
     * Created lazily on the first request from appContext and reused for every later one.
     */
    static RequestQueue requestQueue;
    static String primaryFeedUrl = "http://feeds.example/pf2.xml";
    static String highAppsFeedUrl = "http://feeds.example/highapps.xml";
    static String latestAppsFeedUrl = "http://feeds.example/latestapps.xml";

    static ArrayList<AppItem> cachedApps = new ArrayList<>(),
            previousApps = new ArrayList<>();

    /**
     * One instance is shared by all four exit dialog images.
     */
    private Animation pulseAnimation;


    //======================DashBoard Recycler view
    //------------Recycler View Components----------------
    static RecyclerView moreAppsList;


    private InternetChecker networkChecker;


    /**
     * Tests the FLAG_SYSTEM bit, so preinstalled system packages are left out of the installed
     * list.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Returns the text of the first child node of the first element named tag under element. If
     * the tag is absent or empty, a null node is dereferenced and the call throws, which the
     * caller's catch turns into dropping the whole feed.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    //Main Activity Banner Ad
    private void loadBannerAd() {
        // Any failure while building or loading the banner is only logged, so the screen still
        // opens without an ad.
        try {
            ((LinearLayout) findViewById(R.id.banner_lin_main)).setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((RelativeLayout) findViewById(R.id.bannerspace_main)).getLayoutParams();
            // Leaves a 5 dp gap below the banner space.
            params.bottomMargin = SplashScreen.dpToPx(5);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            ((FrameLayout) findViewById(R.id.banner_main)).addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
            Log.e("adview", mAdView.getAdUnitId());
        } catch (Exception e) {
            Log.e("Info", "MainActivity Ad Display Error" + e.getMessage());
        }
    }


    /**
     * Asks for storage read and write access; refusing finishes the activity, while granting needs
     * no further step.
     */
    private void requestStoragePermissions() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                finish();
            }

            @Override
            public void onPermissionGranted() {
            }

        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }


    /**
     * Collects package names of every non-system package, logging each; onCreate and
     * onActivityResult store the result in AppListHolder.installedPackages for the filter below.
     */
    public static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> res = new ArrayList<>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                String packageName = p.packageName;
                Log.e("       PackageName   ", " info  " + packageName);

                res.add(packageName);
            }

        }
        return res;
    }


    public static ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> undownloadedApp) {
        ArrayList<AppItem> filteredApps = new ArrayList<>();
        if (undownloadedApp.size() > 0)
            for (int i = 0; i < undownloadedApp.size(); i++) {

                String packageName = undownloadedApp.get(i).getAppUrl().split("=")[1];

                Log.e("info ", "URl==>" + packageName);

                // Depends on installedPackages already being filled, which onCreate does before
                // any feed request.
                if (!(AppListHolder.installedPackages.contains(packageName))) {
                    filteredApps.add(undownloadedApp.get(i));
                }
            }
        return filteredApps;
    }


    /**
     * Fetches one XML feed and, on success, stores it according to feedStage and then requests the
     * next feed, so the three feeds load strictly one after another. A failure at any stage ends
     * the chain, leaving the later lists as they were.
     */
    public static void xmlParsingUsingVolley(final String feedUrl) {

        StringRequest feedRequest = new StringRequest(com.android.volley.Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    //---------For XML Parsing------------------------------------------------
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Entity references are left unexpanded while the feed text is parsed.
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));

                    Document doc = db.parse(is);

                    // Every app element, in document order, becomes one AppItem with name, url and
                    // image; a missing tag in any element aborts the whole feed.
                    NodeList nodeList = doc.getElementsByTagName("app");
                    ArrayList<AppItem> tempApps = new ArrayList<>();
                    tempApps.clear();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);

                        AppItem item = new AppItem();
                        item.setAppName(getXmlValue("name", element));
                        item.setAppUrl(getXmlValue("url", element));
                        item.setImgUrl(getXmlValue("image", element));

                        tempApps.add(item);
                    }

                    // Each stage loads the next feed when it is done
                    switch (feedStage) {
                        // Stage 0 fills the exit dialog's featured apps without filtering out
                        // installed ones.
                        case 0:
                            featuredApps.addAll(tempApps);

                            feedStage++;
                            xmlParsingUsingVolley(highAppsFeedUrl);

                            break;

                        case 1:
                            // Stage 1 appends the not-yet-installed apps to moreApps and binds a
                            // new adapter to the horizontal list; Volley delivers responses on the
                            // main thread, so touching the view here is allowed.
                            AppListHolder.moreApps.addAll(loadUndowloadedApp(tempApps));
                            adapter = new AppAdapter(appContext, AppListHolder.moreApps
                            );

                            moreAppsList.setAdapter(adapter);

                            // Advancing the stage before issuing the next request makes that
                            // response land in case 2.
                            feedStage++;
                            xmlParsingUsingVolley(latestAppsFeedUrl);
                            break;

                        case 2:
                            // Stage 2 replaces highApps rather than appending, and starts no
                            // further request.
                            AppListHolder.highApps.clear();
                            AppListHolder.highApps.addAll(loadUndowloadedApp(tempApps));
                            break;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("info", " Info Error " + e.getMessage() + "\n **** " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeout and no-connection errors are logged; other errors pass silently,
                // and in every case the chain stops here.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Info", "Error in Parssing " + error.getMessage());
                }
            }
        });
        // appContext must already be set, which onCreate does before the first call.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext);
        requestQueue.add(feedRequest);
    }


    /**
     * Builds and shows the exit dialog, sizing its parts from the screen. On a 1080 x 1920 screen
     * dialogWidth is 1080 - 108 = 972 and dialogHeight is 1920 - 80 = 1840.
     */
    void showExitDialog() {


        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        dialogWidth = screenWidth - (screenWidth / 10);

        dialogHeight = screenHeight - (screenHeight / 24);

        LinearLayout masterLinear = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        // 1840 / 1.3 gives a root height of 1415.
        masterLinear.getLayoutParams().height = (int) (dialogHeight / 1.3);

        LinearLayout linear442 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        linear442.getLayoutParams().width = dialogWidth;
        // Integer parts come first: 1840 / 10 = 184 and 1840 / 12 = 153, so 184 + 153 * 4.5 =
        // 872.5, cut to 872.
        linear442.getLayoutParams().height = (int) (dialogHeight / 10 + ((dialogHeight / 12) * 4.5));


        LinearLayout linear22 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = dialogWidth;
        // 153 * 6 = 918 pixels high.
        linear22.getLayoutParams().height = (dialogHeight / 12) * 6;


        RelativeLayout real12 = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        real12.getLayoutParams().width = dialogWidth;
        // 1840 / 15 is an integer division giving 122, so the height is 122 * 1.8 = 219.6, cut to
        // 219; real22 below gets 122 * 1.5 = 183.
        real12.getLayoutParams().height = (int) (dialogHeight / 15 * 1.8);


        RelativeLayout real22 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        real22.getLayoutParams().width = dialogWidth;
        real22.getLayoutParams().height = (int) (dialogHeight / 15 * 1.5);

        View view2 = exitDialog.findViewById(R.id.view2);
        view2.getLayoutParams().width = dialogWidth;
        view2.getLayoutParams().height = dialogHeight / 11;

        ImageView firstImage, secondImage, thirdImage, forthImage;

        firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Each square image is a third of the dialog width less 20 pixels: 972 / 3 - 20 = 304.
        firstImage.getLayoutParams().width = (dialogWidth / 3) - 20;
        firstImage.getLayoutParams().height = (dialogWidth / 3) - 20;

        secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = (dialogWidth / 3) - 20;
        secondImage.getLayoutParams().height = (dialogWidth / 3) - 20;

        thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = (dialogWidth / 3) - 20;
        thirdImage.getLayoutParams().height = (dialogWidth / 3) - 20;

        forthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        forthImage.getLayoutParams().width = (dialogWidth / 3) - 20;
        forthImage.getLayoutParams().height = (dialogWidth / 3) - 20;


        Button btn_exit = (Button) exitDialog.findViewById(R.id.exitImage);
        // Buttons are a quarter of the dialog width wide and a sixth high: 243 by 162 for a width
        // of 972.
        btn_exit.getLayoutParams().width = dialogWidth / 4;
        btn_exit.getLayoutParams().height = dialogWidth / 6;

        Button btn_cancel = (Button) exitDialog.findViewById(R.id.cancelImage);
        btn_cancel.getLayoutParams().width = dialogWidth / 4;
        btn_cancel.getLayoutParams().height = dialogWidth / 6;



        // The pulse starts even when no featured apps are loaded, so the stub slots animate too.
        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        forthImage.startAnimation(pulseAnimation);

        TextView first_text, second_text, third_text, fourth_text;

        first_text = (TextView) exitDialog.findViewById(R.id.firstText);
        second_text = (TextView) exitDialog.findViewById(R.id.secondText);
        third_text = (TextView) exitDialog.findViewById(R.id.thirdText);
        fourth_text = (TextView) exitDialog.findViewById(R.id.fourthText);

        // Names and images are filled only with at least four featured apps; otherwise the
        // layout's own content stays.
        if (featuredApps != null && featuredApps.size() >= 4) {
            first_text.setText(featuredApps.get(0).getAppName());
            second_text.setText(featuredApps.get(1).getAppName());
            third_text.setText(featuredApps.get(2).getAppName());
            fourth_text.setText(featuredApps.get(3).getAppName());

        }


        if (featuredApps != null && featuredApps.size() >= 4) {
            // Glide shows ic_stub while loading and on failure.
            Glide.
                    with(getApplicationContext()).
                    load(featuredApps.get(0).getImgUrl()).
                    placeholder(R.drawable.ic_stub).
                    error(R.drawable.ic_stub).
                    into(firstImage);

            Glide.
                    with(getApplicationContext()).
                    load(featuredApps.get(1).getImgUrl()).
                    placeholder(R.drawable.ic_stub).
                    error(R.drawable.ic_stub).
                    into(secondImage);


            Glide.
                    with(getApplicationContext()).
                    load(featuredApps.get(2).getImgUrl()).
                    placeholder(R.drawable.ic_stub).
                    error(R.drawable.ic_stub).
                    into(thirdImage);


            Glide.
                    with(getApplicationContext()).
                    load(featuredApps.get(3).getImgUrl()).
                    placeholder(R.drawable.ic_stub).
                    error(R.drawable.ic_stub).
                    into(forthImage);


            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            forthImage.startAnimation(pulseAnimation);


        }

        // Image taps open an app's store URL only when online at creation and four apps are
        // loaded; otherwise the images do nothing.
        if (isOnline) {
            if (featuredApps != null && featuredApps.size() >= 4) {
                firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list is static and may be replaced by a new feed chain, so its size
                        // is checked again at tap time.
                        if (featuredApps != null && featuredApps.size() >= 1) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(0).getAppUrl()));


                            startActivity(intent1);
                        }
                    }
                });

                secondImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (featuredApps != null && featuredApps.size() >= 2) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(1).getAppUrl()));

                            startActivity(intent1);
                        }
                    }
                });

                thirdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (featuredApps != null && featuredApps.size() >= 3) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(2).getAppUrl()));

                            startActivity(intent1);
                        }
                    }
                });

                forthImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (featuredApps != null && featuredApps.size() >= 4) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(3).getAppUrl()));

                            startActivity(intent1);
                        }
                    }
                });
            }
        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitDialog.dismiss();

            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Dismissing first closes the dialog's window before the activity finishes.
                MainActivity.this.finish();

            }
        });
        // Back press cannot close it; only the two buttons do.
        exitDialog.setCancelable(false);

        exitDialog.show();

    }


    /**
     * Starts a camera app that writes the photo to cameraOutputUri's file. Before Android N the
     * file URI is passed as is; from N on, handing a file URI to another app throws, so it is
     * wrapped by the FileProvider with authority packageName + ".provider".
     */
    public void launchCamera() {


        Intent takePictureCam = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            takePictureCam.putExtra(MediaStore.EXTRA_OUTPUT,
                    cameraOutputUri);

        } else {
            File mFile = new File(cameraOutputUri.getPath());
            Uri photoURI = FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".provider",
                    mFile);
            takePictureCam.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }

        // Grants the receiving camera app read access on the passed URI.
        takePictureCam.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no app able to capture, nothing starts and nothing is reported.
        if (takePictureCam.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(takePictureCam, cameraRequestCode);
        }


    }




    /**
     * Both buttons only close the dialog; the Material alert theme is used from Lollipop on.
     */
    public void no_Internet_Dialouge() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        builder.setMessage("Sorry No Internet Connection please try again later");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.create();
        builder.show();

    }


    /**
     * Hands the chosen image to CropImageActivity through the static CropImageHolder.imageUri,
     * with AppListHolder.fromCamera telling which source it came from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri resultUri;

        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {

            // A camera given EXTRA_OUTPUT returns no image in data, so the URI is rebuilt from the
            // frameFile set in onClick.
            resultUri = Uri.fromFile(frameFile);

            AppListHolder.fromCamera = true;
            CropImageHolder.imageUri = resultUri;
            Intent cropImageActivity = new Intent(appContext, CropImageActivity.class);

            cropImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(cropImageActivity);


        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {

            // A failure while starting the crop screen is only logged.
            try {

                AppListHolder.fromCamera = false;
                Intent cropImageActivity = new Intent(appContext, CropImageActivity.class);
                cropImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CropImageHolder.imageUri = data.getData();

                startActivity(cropImageActivity);


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }


        } else {


            Log.e(" Null VAlue ", " Null");

        }


        // Drop apps from the list that have been installed meanwhile
        AppListHolder.installedPackages = getInstalledApps(this);

        // moreApps is copied into previousApps because it is cleared before being refilled from
        // that copy; this runs for cancelled and unknown results too.
        previousApps.clear();

        previousApps.addAll(AppListHolder.moreApps);

        AppListHolder.moreApps.clear();

        AppListHolder.moreApps.addAll(loadUndowloadedApp(previousApps));


        // adapter is still null if the second feed never arrived.
        if (adapter != null)

            adapter.notifyDataSetChanged();

    }


    /**
     * Online with four featured apps shows the exit dialog. Online with fewer restarts the feed
     * chain from stage 0 and shows the dialog at once, before any response arrives, so it opens
     * without featured content and its images get no click handlers. Offline finishes directly.
     */
    @Override
    public void onBackPressed() {

        if (isOnline) {
            if (featuredApps != null && featuredApps.size() >= 4) {

                showExitDialog();
            } else {

                feedStage = 0;
                featuredApps = new ArrayList<>();
                AppListHolder.moreApps.clear();
                AppListHolder.highApps.clear();

                MainActivity.xmlParsingUsingVolley(MainActivity.primaryFeedUrl);
                showExitDialog();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View view) {


        // The camera case fixes frame.jpg in the external storage root, overwriting any earlier
        // capture, and sets cameraOutputUri before launchCamera reads it.
        switch (view.getId()) {

            case R.id.lin1_cam:

                File frameDir = new File(Environment.getExternalStorageDirectory() + File.separator);

                frameFile = new File(frameDir, "frame.jpg");

                Log.e("Info", "file Path==>" + frameFile.getAbsolutePath());

                cameraOutputUri = Uri.fromFile(frameFile);

                Log.e("Info", "output URI Path==>" + cameraOutputUri);


                launchCamera();

                break;
            // The picked image's URI is read from data.getData() in onActivityResult.
            case R.id.lin1_gal:

                Intent pickImgIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImgIntent, galleryRequestCode);

                break;

            case R.id.lin1_alubm:
                startActivity(new Intent(this, Albums.class));
                break;


        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Scales from 100% to 90% about the centre over 300 ms, reversing on each repeat without
        // end.
        pulseAnimation = new ScaleAnimation(1, 0.90f, 1, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        // Set before the installed list and any feed request, both of which use it; network state
        // is sampled once below, and every later online check reads that stored value.
        appContext = this;
        AppListHolder.installedPackages = getInstalledApps(appContext);
        networkChecker = new InternetChecker(getApplicationContext());
        isOnline = networkChecker.isConnectingToInternet();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        Typeface font = Typeface.createFromAsset(getApplication().getAssets(),
                "fonts/Atlantis the lost City.ttf");


        // Runtime storage permission is requested only from Android M on, where it must be granted
        // at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        ((TextView) findViewById(R.id.toolbar_title)).setTypeface(font);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        moreAppsList = (RecyclerView) findViewById(R.id.more_apps_recl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        moreAppsList.setLayoutManager(linearLayoutManager);
        moreAppsList.setHasFixedSize(true);
        // A tap opens the store URL of the moreApps entry at that position; long presses are
        // ignored.
        moreAppsList.addOnItemTouchListener(new RecyclerItemClickListener(this, moreAppsList,
                new RecyclerItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        if (AppListHolder.moreApps != null) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppListHolder.moreApps.get(position).getAppUrl()));

                            startActivity(intent1);
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
        TextView textMoreApps = (TextView) findViewById(R.id.text_ads);
        cameraButton = (LinearLayout) findViewById(R.id.lin1_cam);
        galleryButton = (LinearLayout) findViewById(R.id.lin1_gal);
        albumButton = (LinearLayout) findViewById(R.id.lin1_alubm);


        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        // Only when online are feeds requested, the banner loaded and the more-apps list and its
        // title made visible.
        if (isOnline) {

            // Resetting the stage and lists first lets a re-created activity start a fresh chain
            // without duplicating earlier entries.
            feedStage = 0;
            featuredApps = new ArrayList<>();
            AppListHolder.moreApps.clear();
            AppListHolder.highApps.clear();
            xmlParsingUsingVolley(primaryFeedUrl);
            loadBannerAd();

            textMoreApps.setVisibility(View.VISIBLE);
            moreAppsList.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns true for the two handled items and passes others to the superclass. Both open a
     * store link only when online; otherwise the no-internet dialog is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.more) {

            if (isOnline) {

                try {
                    // Opens a publisher search in the store; a failure to start it is only
                    // printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String packges = "market://search?q=pub:Sample+Studio";

                    intent.setData(Uri.parse(packges));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                no_Internet_Dialouge();
            }


        } else if (id == R.id.action_like) {
            if (isOnline) {
                // Opens this app's own store page by its package name.
                Intent appShare = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(appShare);
            } else {
                no_Internet_Dialouge();

            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (featuredApps == null) {
        }
    }

}
