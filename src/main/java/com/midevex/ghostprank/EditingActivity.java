/*
 * Lets the user lay a semi-transparent ghost overlay on a background photo and save the result.
 * The background comes from a shared bitmap, a camera shot written to a fixed file, or a gallery
 * pick. The overlay comes from a horizontal list, and its alpha is set by a seek bar. Four bottom
 * tabs drive everything through onClick, which routes to launchCamera, the gallery picker or save.
 * onCreate must run first: it fills the static appContext and screen sizes that the dialog, thumb
 * scaling and camera code read. save snapshots the on-screen layout to a JPEG, registers it with
 * MediaStore and opens FinalScreenActivity, possibly after an interstitial ad.
 */
package com.midevex.ghostprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.ghostprank.colorPicker.ColorPickerDialog;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the click listener for the four tab layouts registered in onCreate, so every tab tap
 * arrives in onClick below.
 */
public class EditingActivity extends AppCompatActivity implements OnClickListener {

	// Static Variables
	static Context appContext;
	/**
	 * Filled from display metrics in onCreate; exitDialog and scalethumb size their views from
	 * these values.
	 */
	static int screenHeight;
	static int screenWidth;
	/**
	 * Latest decoded camera or gallery photo, held in a static so it is not tied to this activity
	 * instance.
	 */
	public static Bitmap galleryBitmap;
	/**
	 * Fixed path frame.jpg at the external storage root, where the camera writes its output and
	 * onActivityResult reads it back.
	 */
	public static File frameFile;
	File albumDir, savedFile;
	String folderPath, fileName;

	// ImageViews
	ImageView bokehImageView, galleryImageView;

	// Camera Variables
	Uri frameUri;

	// LinearLayout Section
	LinearLayout saveLayout, textLayout, frameLayout, effectsLayout;

	// Dialog Variables
	Dialog dialog;
	TextView titleText;
	Button exitButton, cancelButton;

	RelativeLayout savedLayout;
	TextView userTextView, effectsLabel, frameLabel, textLabel, saveLabel;

	GhostImageAdapter effectAdapter;

	// Toolbar
	Toolbar toolbar;

	// SeekBar
	SeekBar effectSeekBar;

	// RecyclerViews
	RecyclerView colorRecyclerView, effectRecyclerView;

	// Relative Layout
	RelativeLayout galleryLayout;
	/**
	 * compositeBitmap holds the layout snapshot taken in save, and rotatedBitmap the
	 * EXIF-corrected camera shot.
	 */
	Bitmap compositeBitmap, rotatedBitmap;

	// Typeface
	Typeface defaultTypeface;

	// File OutputStream
	FileOutputStream outputStream;

	private InternetChecker internetChecker;
	/**
	 * Read once in onCreate, so a later change in connectivity is not seen when save decides
	 * whether to try the ad.
	 */
	private Boolean isConnected = false;

	String[] colorHexes = { "", "#293375", "#4f70b0", "#489ebf", "#87ccde",
			"#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200" };

	/**
	 * Reads the EXIF orientation tag and returns the bitmap turned upright, or the same bitmap for
	 * normal or unrecognised orientations. When a rotation applies, rotateBitmap recycles the
	 * passed-in bitmap, so the caller must use only the returned one.
	 */
	static private Bitmap applyExifRotation(Context context, Bitmap bitmap,
			Uri uri) throws IOException {
		ExifInterface ei;
		Bitmap rotatedBitmap = bitmap;
		InputStream inputStream = appContext.getContentResolver()
				.openInputStream(uri);
		// The stream constructor is used from Nougat on; older releases read EXIF from the URI's
		// path, which only works for file URIs like the camera's.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
			ei = new ExifInterface(inputStream);
		else
			ei = new ExifInterface(uri.getPath());
		// ExifInterface reads its attributes while it is being constructed, so the stream can be
		// closed before the tag is queried.
		inputStream.close();
		// A missing tag falls back to ORIENTATION_NORMAL and lands in the default branch, which
		// leaves the bitmap unrotated.
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			// For example, a 4000x3000 shot tagged ROTATE_90 comes back as 3000x4000, turned 90
			// degrees clockwise.
			rotatedBitmap = rotateBitmap(bitmap, 90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotatedBitmap = rotateBitmap(bitmap, 180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotatedBitmap = rotateBitmap(bitmap, 270);
			break;
		default:
			break;
		}
		return rotatedBitmap;
	}

	int currentIndex = 0;
	/**
	 * Asset paths for bundled fonts; onCreate loads only the first entry, as defaultTypeface.
	 */
	String[] fontPaths = { "fonts/AlanisHand.ttf", "fonts/Architex.ttf",
			"fonts/Aspire-DemiBold.ttf", "fonts/AvenirLTStdRoman.otf",
			"fonts/BendyStraw.ttf", "fonts/Bradley Gratis.ttf",
			"fonts/comic_andy.ttf", "fonts/DelicateSansBold.ttf",
			"fonts/Eutemia.ttf", "fonts/FatCow-Italic.otf",
			"fonts/Flatstock.ttf", "fonts/GelPenHeavy.ttf",
			"fonts/GOODDP__.TTF", "fonts/HOMOARAK.TTF",
			"fonts/James Almacen.ttf", "fonts/JeanSunHo.ttf",
			"fonts/KODYZ.ttf", "fonts/LemonCookieSans.ttf",
			"fonts/LemonCookieSansBold.ttf",
			"fonts/LemonCookieSansBoldCondensed.ttf", "fonts/maiden.TTF",
			"fonts/NegativeSpace.ttf", "fonts/PajamaPantsLight.ttf",
			"fonts/peach-sundress.ttf", "fonts/Peterbuilt.ttf",
			"fonts/Precious.ttf", "fonts/Quikhand.ttf",
			"fonts/Scrappy-looking_demo.ttf", "fonts/TeamSpiritNF.otf",
			"fonts/UndergroundNF.otf" };

	// Alpha values applied to the effect image, indexed by seek bar progress
	int alphaValues[] = { 40, 50, 60, 70, 80, 90, 95, 100, 130, 150, 250 };

	/**
	 * Starting text colour; openColorDialog passes it to the picker and then replaces it with the
	 * chosen colour.
	 */
	int textColor = Color.parseColor("#ff0099");

	/**
	 * Inserts a MediaStore row that points at the saved JPEG by its file path, with the current
	 * time as the date taken, so gallery apps can list it.
	 */
	public static void addImageToGallery(final String imageFilePath,
			Context context) {
		ContentValues values = new ContentValues();
		values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.DATA, imageFilePath);
		context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	int noRequest = 0, cameraRequestCode = 121, galleryRequestCode = 212;

	String[] fontStyles = { "Regular", "Bold", "Italic", "BoldItalic" };

	/**
	 * Resets all four labels to black, then colours one: 1 is effects, 2 frame, 3 text. Tab 0, or
	 * any other value, leaves every label black, and the save label is never highlighted.
	 */
	private void highlightTab(int tab) {

		effectsLabel.setTextColor(getResources().getColor(R.color.black));
		frameLabel.setTextColor(getResources().getColor(R.color.black));
		textLabel.setTextColor(getResources().getColor(R.color.black));
		saveLabel.setTextColor(getResources().getColor(R.color.black));

		switch (tab) {
		case 0:
			break;

		case 1:
			effectsLabel.setTextColor(getResources().getColor(
					R.color.appclrclk));
			break;
		case 2:
			frameLabel.setTextColor(getResources()
					.getColor(R.color.appclrclk));
			break;
		case 3:
			textLabel.setTextColor(getResources().getColor(
					R.color.appclrclk));
			break;
		default:
			break;
		}
	}

	/**
	 * Order matches adapter positions, because the item click handler indexes this array by
	 * position.
	 */
	int[] ghostImages = { R.drawable.ghost1, R.drawable.ghost2,
			R.drawable.ghost3, R.drawable.ghost4, R.drawable.ghost5,
			R.drawable.ghost6, R.drawable.ghost7, R.drawable.ghost8,
			R.drawable.ghost9, R.drawable.ghost10, R.drawable.ghost11,
			R.drawable.ghost12, R.drawable.ghost13, R.drawable.ghost14 };

	/**
	 * Width is screenWidth / 1.2, so a 1080 px screen gives a 900 px dialog. Since it is not
	 * cancelable, back presses and outside taps do nothing and only the two buttons close it.
	 */
	public void exitDialog() {
		dialog = new Dialog(EditingActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		dialog.getWindow().setLayout((int) (screenWidth / 1.2),
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round); 
		dialog.show();
		dialog.setCancelable(false);
		titleText = (TextView) dialog.findViewById(R.id.txt_title);
		titleText.setText("Do you want to exit?");
		cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
		cancelButton.setText("Cancel");
		exitButton = (Button) dialog.findViewById(R.id.btn_exit);
		exitButton.setText("Exit");
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the static clip-art selection before finishing, just as onCreate does on
				// entry.
				ClipArt.current = null;
				finish();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	int defaultMode = 1;

	public void launchCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, frameUri);
		} else {
			File file = new File(frameUri.getPath());
			Uri contentUri = FileProvider.getUriForFile(appContext, appContext
					.getPackageName() + ".provider", file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		}

		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (cameraIntent.resolveActivity(appContext.getPackageManager()) != null) {
			startActivityForResult(cameraIntent, cameraRequestCode);
		}
	}

	/**
	 * The camera branch reloads frameFile, corrects its rotation and shows the result. If decoding
	 * or rotation throws, rotatedBitmap keeps its previous value. The gallery branch shows the
	 * picked image without rotation. Cancelled results and other request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (requestCode == cameraRequestCode
				&& resultCode == Activity.RESULT_OK) {
			Uri imageUri = Uri.fromFile(frameFile);
			try {
				galleryBitmap = MediaStore.Images.Media.getBitmap(
						appContext.getContentResolver(), imageUri);
				rotatedBitmap = applyExifRotation(this, galleryBitmap, imageUri);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			SplashScreen.cameraUsed = true;
			galleryImageView.setImageBitmap(rotatedBitmap);
		} else if (requestCode == galleryRequestCode
				&& resultCode == Activity.RESULT_OK) {
			try {
				SplashScreen.cameraUsed = false;
				galleryBitmap = MediaStore.Images.Media.getBitmap(
						appContext.getContentResolver(),
						returnedIntent.getData());
				galleryImageView.setImageBitmap(galleryBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Image  Error", "****" + e.getMessage());
			}
		}
	}

	/**
	 * Back asks for confirmation through exitDialog instead of finishing straight away.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		exitDialog();
	}

	/**
	 * Effects tab cycles the panel: if the panel is hidden, it shows it with the list and seek
	 * bar. If the panel is shown but the list is hidden, it reveals the list. If both are shown,
	 * it hides the panel and clears the highlight.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linedit_effects:
			// #80000000 is black at half alpha, so the photo stays visible behind the effects
			// panel.
			galleryLayout.setBackgroundColor(Color.parseColor("#80000000"));
			if (galleryLayout.getVisibility() == View.VISIBLE) {
				if (effectRecyclerView.getVisibility() == View.VISIBLE) {
					galleryLayout.setVisibility(View.GONE);
					highlightTab(0);
					bokehImageView
							.setOnTouchListener(new ImageTouchListener(false));
				} else {
					effectRecyclerView.setVisibility(View.VISIBLE);
					bokehImageView
							.setOnTouchListener(new ImageTouchListener(true));
					effectSeekBar.setVisibility(View.VISIBLE);
					highlightTab(1);
				}
			} else {
				galleryLayout.setVisibility(View.VISIBLE);
				highlightTab(1);
				effectSeekBar.setVisibility(View.VISIBLE);
				effectRecyclerView.setVisibility(View.VISIBLE);
				bokehImageView
						.setOnTouchListener(new ImageTouchListener(true));
			}
			break;
		// This tab rebuilds frameFile and frameUri at the same fixed path each time, then starts
		// the camera.
		case R.id.linedit_frm:
			galleryLayout.setBackgroundColor(Color.WHITE);
			effectSeekBar.setVisibility(View.GONE);
			bokehImageView.setOnTouchListener(new ImageTouchListener(false));
			File frameImageFile = new File(Environment
					.getExternalStorageDirectory() + File.separator);
			frameFile = new File(frameImageFile, "frame.jpg");
			Log.e("Info", "file Path==>" + frameFile.getAbsolutePath());
			frameUri = Uri.fromFile(frameFile);
			launchCamera();
			break;
		// This tab opens the gallery picker; its result arrives under galleryRequestCode.
		case R.id.linedit_text:
			galleryLayout.setBackgroundColor(Color.WHITE);
			galleryLayout.setVisibility(View.VISIBLE);
			effectSeekBar.setVisibility(View.GONE);
			effectRecyclerView.setVisibility(View.GONE);
			bokehImageView.setOnTouchListener(new ImageTouchListener(false));
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					galleryRequestCode);
			break;
		// Hides every panel part and resets the tabs before saving, because save captures whatever
		// is on screen.
		case R.id.linedit_save:
			highlightTab(0);
			galleryLayout.setBackgroundColor(Color.WHITE);
			galleryLayout.setVisibility(View.GONE);
			effectSeekBar.setVisibility(View.GONE);
			effectRecyclerView.setVisibility(View.GONE);
			bokehImageView.setOnTouchListener(new ImageTouchListener(false));
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * appContext and the screen size are filled before scalethumb and the adapter, which both read
	 * screenWidth.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_act);
		appContext = this;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		internetChecker = new InternetChecker(getApplicationContext());
		isConnected = internetChecker.isConnectingToInternet();
		savedLayout = (RelativeLayout) findViewById(R.id.rel_saved);
		toolbar = (Toolbar) findViewById(R.id.toolbar_edit);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.getOverflowIcon().setColorFilter(Color.WHITE,
				PorterDuff.Mode.MULTIPLY);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bokehImageView = (ImageView) findViewById(R.id.bokehImage);
		galleryImageView = (ImageView) findViewById(R.id.galleryImage);
		effectsLabel = (TextView) findViewById(R.id.efects_txt_edit);
		frameLabel = (TextView) findViewById(R.id.frm_txt_edit);
		textLabel = (TextView) findViewById(R.id.txt_txt_edit);
		saveLabel = (TextView) findViewById(R.id.sav_txt_edit);
		highlightTab(0);
		galleryLayout = (RelativeLayout) findViewById(R.id.rel_galvalsshow);
		userTextView = (TextView) findViewById(R.id.userText);
		effectSeekBar = (SeekBar) findViewById(R.id.seek_effect);
		// Replaces the seek bar thumb before the listener is attached.
		scalethumb(effectSeekBar);

		effectSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress indexes the 11-entry alphaValues array, so it must stay within
						// 0 to 10; progress 7, for example, sets alpha 100.
						bokehImageView.setAlpha(alphaValues[progress]);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		saveLayout = (LinearLayout) findViewById(R.id.linedit_save);
		textLayout = (LinearLayout) findViewById(R.id.linedit_text);
		frameLayout = (LinearLayout) findViewById(R.id.linedit_frm);
		effectsLayout = (LinearLayout) findViewById(R.id.linedit_effects);

		saveLayout.setOnClickListener(this);
		textLayout.setOnClickListener(this);
		frameLayout.setOnClickListener(this);
		effectsLayout.setOnClickListener(this);

		ClipArt.current = null;

		colorRecyclerView = (RecyclerView) findViewById(R.id.colorrecyclerview);
		effectRecyclerView = (RecyclerView) findViewById(R.id.efctrecyl);

		try {
			// Uses a bitmap handed over through AppListHolder as the initial background when one
			// is present.
			if (AppListHolder.sharedBitmap != null) {
				galleryImageView.setImageBitmap(AppListHolder.sharedBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		effectRecyclerView.setHasFixedSize(true);
		// A single-row horizontal grid, with a view cache as large as the image count so no item
		// is ever rebound while scrolling.
		StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL);
		effectRecyclerView.setLayoutManager(llm);
		effectRecyclerView.setItemViewCacheSize(ghostImages.length);

		effectAdapter = new GhostImageAdapter(EditingActivity.this,
				ghostImages, screenWidth, screenHeight);

		effectRecyclerView.setAdapter(effectAdapter);
		effectRecyclerView
				.addOnItemTouchListener(new RecyclerItemClickListener(
						getApplicationContext(), effectRecyclerView,
						new RecyclerItemClickListener.ClickListener() {
							@Override
							public void onClick(View view, int position) {
								// Resets the overlay to fill its parent on every pick, then
								// reapplies the alpha for the current seek position so a new image
								// keeps the chosen transparency.
								bokehImageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT));
								bokehImageView
										.setOnTouchListener(new ImageTouchListener(
												true));
								try {
									bokehImageView
											.setImageResource(ghostImages[position]);

								} catch (Exception e) {
									e.printStackTrace();
								}

								bokehImageView.setAlpha(alphaValues[effectSeekBar
										.getProgress()]);
							}

							@Override
							public void onLongClick(View view, int position) {
							}
						}));

		folderPath = Environment.getExternalStorageDirectory().toString();
		folderPath += File.separator + getString(R.string.app_name);
		albumDir = new File(folderPath);
		// The result of mkdirs is not checked; if the folder is missing, the FileOutputStream in
		// save throws and the "Image not saved" toast appears.
		if (!albumDir.isDirectory()) {
			albumDir.mkdirs();
		}

		File frameImageFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator);
		frameFile = new File(frameImageFile, "frame.jpg");

		defaultTypeface = Typeface.createFromAsset(getAssets(), fontPaths[0]);
	}

	/**
	 * Both callbacks do the same thing, so a colour chosen either way updates the text view and
	 * the stored textColor.
	 */
	public void openColorDialog(View view) {
		new ColorPickerDialog(EditingActivity.this, textColor,
				new ColorPickerDialog.ColorSelectListener() {
					@Override
					public void onColorSelected(int color) {
						textColor = color;
						userTextView.setTextColor(color);
					}

					@Override
					public void onColorSelected(int color, Boolean fromPicker) {
						textColor = color;
						userTextView.setTextColor(color);
					}
				}).show();
	}

	/**
	 * Rotates by angle degrees with filtering on, then recycles source, so the input must not be
	 * drawn afterwards.
	 */
	private static Bitmap rotateBitmap(Bitmap source, int angle) {

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
				source.getWidth(), source.getHeight(), matrix, true);
		source.recycle();
		return rotatedBitmap;
	}

	/**
	 * Any clip-art selection is passed to ClipArt.disableAll before the capture. The drawing cache
	 * is copied with createBitmap before the cache is disabled, because disabling the cache
	 * releases the cached bitmap.
	 */
	public void save() {
		if (ClipArt.current != null)
			ClipArt.disableAll();
		savedLayout.setDrawingCacheEnabled(true);
		compositeBitmap = Bitmap.createBitmap(savedLayout.getDrawingCache());
		savedLayout.setDrawingCacheEnabled(false);
		// The name has one-second resolution, so two saves within the same second produce the same
		// name and the earlier file is deleted.
		DateFormat df = new SimpleDateFormat("ddMMyy_HHmmss");
		String date = df.format(Calendar.getInstance().getTime());
		fileName = "Image-" + date + ".jpg";
		savedFile = new File(albumDir, fileName);
		if (savedFile.exists()) {
			savedFile.delete();
		}
		outputStream = null;
		Log.e("Info", " Path==> " + savedFile);
		try {
			outputStream = new FileOutputStream(savedFile);
			// JPEG at quality 90. The path is registered with MediaStore and Albums only after the
			// stream is closed.
			compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
					outputStream);
			outputStream.flush();
			outputStream.close();
			Toast.makeText(getApplicationContext(), "Image saved successfully",
					Toast.LENGTH_SHORT).show();
			addImageToGallery(savedFile.getAbsolutePath(), appContext);
			Albums.update(savedFile.getAbsolutePath(), false);

			// The next screen opens straight away when offline or when no ad is loaded; otherwise
			// it opens only when the shown ad is closed.
			if (isConnected) {
				if (SplashScreen.interstitialAd != null
						&& SplashScreen.interstitialAd.isLoaded()) {
					SplashScreen.interstitialAd.show();
					SplashScreen.interstitialAd
							.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();
									startIntent();
								}
							});
				} else {
					startIntent();
				}
			} else {
				startIntent();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image not saved",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales the ic_seek drawable to a square of screenWidth / 16, e.g. 1080 / 16 = 67 px. The
	 * drawable must be a BitmapDrawable, or the cast throws.
	 */
	public void scalethumb(SeekBar seek) {
		Resources res = getResources();
		Bitmap bitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_seek))
				.getBitmap();

		// set the width and height we want to change it to
		int width = screenWidth / 16;
		int height = screenWidth / 16;
		// scale the image
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

		Drawable thumb = new BitmapDrawable(res, bitmap);
		thumb.setBounds(0, 0, thumb.getIntrinsicWidth(),
				thumb.getIntrinsicHeight());

		seek.setThumb(thumb);
	}

	/**
	 * Needs savedFile to have been set by save first; it hands over its absolute path under
	 * "final_image_path".
	 */
	public void startIntent() {
		Intent i = new Intent(appContext, FinalScreenActivity.class);
		i.putExtra("final_image_path", savedFile.getAbsolutePath());
		startActivity(i);
	}

}
