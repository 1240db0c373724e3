/*
 * Shows a swipeable pager of category images passed in as JSON. The user can set the shown image
 * as the home screen wallpaper, the lock screen wallpaper or both, or save it as a PNG. Pages
 * gated behind a purchase send the user to BillingActivity instead. init reads the intent, fills
 * categoryimages and wires the listeners. The download button goes through a storage permission
 * check to DialogDownload, and each of its options starts one AsyncTask, which downloads in the
 * background, then sets or saves the image on the UI thread and runs a five-second CountDownTimer
 * that fills number_progress_bar before the buttons work again. runningTask, mCountDownTimer, i
 * and bitmap are shared by all four task types.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.adapter.ImageAdapter;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ImageShowToolbar;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The activity is handed to ImageAdapter as its last argument, which gives the adapter a way to
 * reach ImageShowToolbar(View) below.
 */
public class WallpaperDetailActivity extends BaseActivity implements ImageShowToolbar {

    private ImageView iv_back;
    private LinearLayout ll_dialog_lockscreen, ll_dialog_wallpaper, ll_dialog_both, ll_dialog_save_photos;
    private ViewPager vp_images;
    TextView tv_fildname, txt_permium;
    Button bt_download;
    private RelativeLayout lout_toolbar;
    /**
     * Image from the most recent task; each onPostExecute stores its result here before checking
     * it, so a failed download leaves null.
     */
    Bitmap bitmap;
    /**
     * Request code passed by GetStorage_Permission; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int GALLEY = 101;

    /**
     * Latest task started from DialogDownload, kept so a newer option or the back button can
     * cancel it; it is not cleared when the task ends.
     */
    AsyncTask<Void, Void, Bitmap> runningTask;

    private NumberProgressBar number_progress_bar;
    /**
     * Timer of the latest successful set or save; the back button cancels it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Tick counter shared by every timer; each option in DialogDownload resets it to 0, and each
     * tick raises the bar by 20 through i * 100 / 5.
     */
    int i = 0;

    private int position;
    private String array;
    LinearLayout lout_perminum;
    /**
     * Non-null entries of the list from the intent; page indexes of vp_images index into this
     * list.
     */
    ArrayList<CategoryListImageModel> categoryimages = new ArrayList<>();
    /**
     * Page index, set from the intent position and then kept in step by the page listener.
     */
    int current_pos = 0;
    ImageView iv_permium, mPremium;
    PrefManager prefManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);


        vp_images = findViewById(R.id.vp_images);
        iv_back = findViewById(R.id.iv_back);
        tv_fildname = findViewById(R.id.tv_fildname);
        bt_download = findViewById(R.id.btn_download);
        number_progress_bar = findViewById(R.id.number_progress_bar);
        lout_toolbar = findViewById(R.id.lout_toolbar);
        lout_perminum = findViewById(R.id.lout_perminum);
        txt_permium = findViewById(R.id.txt_permium);
        iv_permium = findViewById(R.id.iv_permium);
        mPremium = findViewById(R.id.premium);


        prefManager = new PrefManager(this);
        // The premium icon shows only while isPurchase returns false.
        if (!prefManager.isPurchase()) {
            mPremium.setVisibility(View.VISIBLE);
        } else {
            mPremium.setVisibility(View.GONE);
        }

        mPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current page and the whole list as JSON under the same "position" and
                // "categoryimages" keys that init reads from its own intent.
                int currentItem = vp_images.getCurrentItem();
                Intent in = new Intent(WallpaperDetailActivity.this, BillingActivity.class);
                in.putExtra("position", currentItem);
                in.putExtra("categoryimages", new Gson().toJson(categoryimages));
                startActivity(in);
            }
        });
        // Hidden here and then set per page in init, after the pager has its starting page.
        lout_perminum.setVisibility(View.GONE);
        init();

    }


    private void init() {

        position = getIntent().getIntExtra("position", 0);
        array = getIntent().getExtras().getString("categoryimages");

        Gson gson = new Gson();
        // A TypeToken carries the generic element type, so Gson builds CategoryListImageModel
        // objects instead of plain maps.
        Type type = new TypeToken<ArrayList<CategoryListImageModel>>() {
        }.getType();
        ArrayList<CategoryListImageModel> myModels = gson.fromJson(array, type);
        // Set up front, so whatever started this activity for a result sees RESULT_OK when it
        // finishes.
        setResult(RESULT_OK);
        // Null elements, as Gson gives for null entries in the JSON array, are skipped.
        for (int itrate = 0; itrate < myModels.size(); itrate++) {
            if (myModels.get(itrate) != null)
                categoryimages.add(myModels.get(itrate));
        }
        ImageAdapter adp = new ImageAdapter(this, getSupportFragmentManager(), categoryimages, this);
        vp_images.setAdapter(adp);

        // setCurrentItem follows setAdapter so the pager has pages to move to; the title is read
        // from the same index.
        vp_images.setCurrentItem(position);
        current_pos = position;
        tv_fildname.setText(categoryimages.get(current_pos).getName());
        if (!prefManager.isPurchase()) {
            // Without a purchase only pages 1, 3, 5, 7, 9 and 11 show the Download button. Any
            // other page, such as 0, 4 or 12, hides the button and shows lout_perminum instead.
            // With a purchase every page shows Download.
            if (position == 1 || position == 3 || position == 5 || position == 7 || position == 9 || position == 11) {

                bt_download.setText("Download");
                lout_perminum.setVisibility(View.GONE);
                bt_download.setVisibility(View.VISIBLE);
            } else {

                bt_download.setText("Purchase to Download");
                lout_perminum.setVisibility(View.VISIBLE);
                bt_download.setVisibility(View.GONE);
            }

        } else {
            bt_download.setText("Download");
            lout_perminum.setVisibility(View.GONE);
            bt_download.setVisibility(View.VISIBLE);

        }
        // onPageSelected repeats the same gate for each newly selected page, so the button and
        // lout_perminum follow the swipe; the other two callbacks are empty.
        vp_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current_pos = position;
                tv_fildname.setText(categoryimages.get(position).getName());

                if (!prefManager.isPurchase()) {

                    if (current_pos == 1 || current_pos == 3 || current_pos == 5 || current_pos == 7 || current_pos == 9 || current_pos == 11) {
                        bt_download.setText("Download");
                        lout_perminum.setVisibility(View.GONE);
                        bt_download.setVisibility(View.VISIBLE);

                    } else {
                        bt_download.setText("Purchase to Download");
                        lout_perminum.setVisibility(View.VISIBLE);
                        bt_download.setVisibility(View.GONE);

                    }
                } else {
                    bt_download.setText("Download");
                    lout_perminum.setVisibility(View.GONE);
                    bt_download.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the held task and timer stops their callbacks from touching views of
                // a finishing activity. Back is unclickable while a task runs, so this mostly
                // covers a task or timer left from earlier.
                if (runningTask != null) {
                    runningTask.cancel(true);
                }

                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }

                finish();


            }
        });

        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is read from the pager at click time. Free pages go straight to the
                // permission check. On other pages a user without a purchase goes to
                // BillingActivity, and one with a purchase gets the same permission check. When
                // permission is missing, isStoragePermissionGranted shows its dialog and returns
                // false, and the choice sheet opens later from onRequestPermissionsResult.
                int position = vp_images.getCurrentItem();
                if (position == 1 || position == 3 || position == 5 || position == 7 || position == 9 || position == 11) {
                    if (isStoragePermissionGranted()) {
                        DialogDownload();
                    }


                } else {

                    if (!prefManager.isPurchase()) {

                        Intent in = new Intent(WallpaperDetailActivity.this, BillingActivity.class);
                        in.putExtra("position", position);
                        in.putExtra("categoryimages", new Gson().toJson(categoryimages));
                        startActivity(in);

                    } else if (isStoragePermissionGranted()) {
                        DialogDownload();
                    }

                }

            }
        });

        txt_permium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // txt_permium and iv_permium open BillingActivity with the same extras as the
                // premium icon in onCreate.
                int currentItem = vp_images.getCurrentItem();
                Intent in = new Intent(WallpaperDetailActivity.this, BillingActivity.class);
                in.putExtra("position", currentItem);
                in.putExtra("categoryimages", new Gson().toJson(categoryimages));
                startActivity(in);
            }
        });

        iv_permium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = vp_images.getCurrentItem();
                Intent in = new Intent(WallpaperDetailActivity.this, BillingActivity.class);
                in.putExtra("position", currentItem);
                in.putExtra("categoryimages", new Gson().toJson(categoryimages));
                startActivity(in);

            }
        });
    }

    @Override
    public void ImageShowToolbar(View view) {

        // Toggles the toolbar only while number_progress_bar is gone, so a tap on a page during a
        // set or save leaves the toolbar as it is.
        if (number_progress_bar.getVisibility() == View.GONE) {
            if (lout_toolbar.getVisibility() == View.VISIBLE) {
                lout_toolbar.setVisibility(View.GONE);
            } else {
                lout_toolbar.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Opens a bottom sheet with four choices. The option views are looked up after show() and
     * stored in fields, replaced each time the sheet opens. Each option follows the same steps:
     * dismiss the sheet, make download and back unclickable, reset i and the bar to 0, show the
     * bar, cancel any previous task and start its own. The buttons stay unclickable until that
     * task's timer finishes or showFailure runs.
     */
    private void DialogDownload() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_select_download);
        // A transparent window background leaves only the layout's own background drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.show();

        ll_dialog_lockscreen = dialog.findViewById(R.id.ll_dialog_lockscreen);
        ll_dialog_wallpaper = dialog.findViewById(R.id.ll_dialog_wallpaper);
        ll_dialog_both = dialog.findViewById(R.id.ll_dialog_both);
        ll_dialog_save_photos = dialog.findViewById(R.id.ll_dialog_save_photos);

        ll_dialog_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bt_download.setClickable(false);
                iv_back.setClickable(false);
                // The timer counts up from whatever i holds, so a value left from the last run
                // would start the bar past 0.
                i = 0;
                number_progress_bar.setProgress(i);
                number_progress_bar.setVisibility(View.VISIBLE);
                // The task is built here on the UI thread, so its current field captures the page
                // shown at this moment.
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new LockScreen();
                runningTask.execute();

            }
        });
        ll_dialog_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bt_download.setClickable(false);
                iv_back.setClickable(false);
                i = 0;
                number_progress_bar.setProgress(i);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new Wallpaper();
                runningTask.execute();
            }
        });
        ll_dialog_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bt_download.setClickable(false);
                iv_back.setClickable(false);
                i = 0;
                number_progress_bar.setProgress(i);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new Both();
                runningTask.execute();
            }
        });
        ll_dialog_save_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bt_download.setClickable(false);
                iv_back.setClickable(false);
                i = 0;
                number_progress_bar.setProgress(i);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new SaveImage();
                runningTask.execute();

            }
        });

    }

    /**
     * Downloads the image of the captured page and sets it as the home screen wallpaper only.
     */
    private final class Wallpaper extends AsyncTask<Void, Void, Bitmap> {
        // The page shown when the option was tapped, read on the UI thread.
        private final int current = vp_images.getCurrentItem();

        @Override
        protected Bitmap doInBackground(final Void... params) {
            // A bad download URL throws MalformedURLException, which is an IOException, so it also
            // lands in the catch and gives null.
            try {

                // The URL comes from the page shown when the option was tapped. A failed connection
                // yields null, and so does a stream BitmapFactory cannot decode.
                HttpURLConnection connection = (HttpURLConnection) new URL(categoryimages.get(current).getDownurl()).openConnection();
                connection.setDoInput(true);
                connection.connect();

                // try-with-resources closes the stream after decoding, whether or not decoding
                // yields an image.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (final IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap1) {
            // Runs on the UI thread, so the views and WallpaperManager can be used here directly.
            bitmap = bitmap1;
            if (bitmap == null) {
                showFailure("Download Failed");
                return;
            }
            WallpaperManager manager = WallpaperManager.getInstance(WallpaperDetailActivity.this);
            try {
                // Home screen only
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);

                // The timer starts only after setBitmap has returned. If setBitmap throws
                // IOException, no timer runs and the failure is shown instead.
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + i + millisUntilFinished);
                        i++;
                        // With i reset to 0, the first tick shows 20 and the second 40; onFinish
                        // then sets 100 whatever count was reached.
                        number_progress_bar.setProgress(i * 100 / 5);

                    }

                    @Override
                    public void onFinish() {
                        i++;
                        number_progress_bar.setProgress(100);
                        Toast.makeText(WallpaperDetailActivity.this, "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
                        // Download and back become clickable again here, at the end of the
                        // timer (or at once on a failure), not when the wallpaper call returns.
                        iv_back.setClickable(true);
                    }
                };
                mCountDownTimer.start();
            } catch (IOException e) {
                e.printStackTrace();
                showFailure("Set Wallpaper Failed");
            }
        }
    }

    /**
     * Same download as Wallpaper, but the image goes to the lock screen only, with the same timer
     * and failure handling.
     */
    private final class LockScreen extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Captured when the task is built, on the UI thread, before the sheet's option finishes
         * its click.
         */
        private final int current = vp_images.getCurrentItem();

        @Override
        protected Bitmap doInBackground(final Void... params) {
            try {

                HttpURLConnection connection = (HttpURLConnection) new URL(categoryimages.get(current).getDownurl()).openConnection();
                connection.setDoInput(true);
                connection.connect();

                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (final IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap1) {
            bitmap = bitmap1;
            if (bitmap == null) {
                showFailure("Download Failed");
                return;
            }
            WallpaperManager manager = WallpaperManager.getInstance(WallpaperDetailActivity.this);
            try {
                // Lock screen only
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + i + millisUntilFinished);
                        i++;

                        number_progress_bar.setProgress(i * 100 / 5);

                    }

                    @Override
                    public void onFinish() {
                        i++;
                        number_progress_bar.setProgress(100);
                        Toast.makeText(WallpaperDetailActivity.this, "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
                        iv_back.setClickable(true);

                    }
                };
                mCountDownTimer.start();
            } catch (IOException e) {
                e.printStackTrace();
                showFailure("Set Wallpaper Failed");
            }

        }
    }

    /**
     * Downloads once and sets the image through two WallpaperManager calls in sequence.
     */
    private final class Both extends AsyncTask<Void, Void, Bitmap> {
        private final int current = vp_images.getCurrentItem();

        @Override
        protected Bitmap doInBackground(final Void... params) {
            try {

                HttpURLConnection connection = (HttpURLConnection) new URL(categoryimages.get(current).getDownurl()).openConnection();
                connection.setDoInput(true);
                connection.connect();

                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (final IOException e) {
                return null;

            }

        }

        @Override
        protected void onPostExecute(final Bitmap bitmap1) {
            bitmap = bitmap1;
            if (bitmap == null) {
                showFailure("Download Failed");
                return;
            }
            WallpaperManager manager = WallpaperManager.getInstance(WallpaperDetailActivity.this);
            try {
                // The one-argument setBitmap goes first; if it throws, the lock screen call is
                // skipped and the failure toast shows.
                manager.setBitmap(bitmap);

                // Set the same image on the lock screen as well
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                // Built only after both calls have returned.
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + i + millisUntilFinished);
                        i++;
                        number_progress_bar.setProgress(i * 100 / 5);
                    }

                    @Override
                    public void onFinish() {
                        i++;
                        number_progress_bar.setProgress(100);
                        Toast.makeText(WallpaperDetailActivity.this, "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
                        iv_back.setClickable(true);
                    }
                };
                mCountDownTimer.start();
            } catch (IOException e) {
                e.printStackTrace();
                showFailure("Set Wallpaper Failed");
            }

        }
    }

    /**
     * Downloads the image and writes it to storage through saveBitmap, passing its captured index,
     * so the file name matches the downloaded image even if the user has swiped since.
     */
    private final class SaveImage extends AsyncTask<Void, Void, Bitmap> {
        private final int current = vp_images.getCurrentItem();

        @Override
        protected Bitmap doInBackground(final Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(categoryimages.get(current).getDownurl()).openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (final IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap1) {
            bitmap = bitmap1;
            if (bitmap == null) {
                showFailure("Download Failed");
                return;
            }
            // A failed write ends here with a toast and starts no timer.
            if (!saveBitmap(bitmap, current)) {
                showFailure("Save Image Failed");
                return;
            }
            mCountDownTimer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress" + i + millisUntilFinished);
                    i++;
                    number_progress_bar.setProgress(i * 100 / 5);

                }

                @Override
                public void onFinish() {
                    i++;
                    number_progress_bar.setProgress(100);
                    // Same timer as the wallpaper tasks, with a save-specific message.
                    Toast.makeText(WallpaperDetailActivity.this, "Save Image Successfully", Toast.LENGTH_SHORT).show();
                    number_progress_bar.setVisibility(View.GONE);
                    bt_download.setClickable(true);
                    iv_back.setClickable(true);
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Ends a set or save that failed: the bar hides, download and back work again and a toast
     * tells the user.
     */
    private void showFailure(String message) {
        // Called from all four tasks, for both download and set or save failures.
        number_progress_bar.setVisibility(View.GONE);
        bt_download.setClickable(true);
        iv_back.setClickable(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the image of page current, and returns false when the file cannot be written.
     */
    private boolean saveBitmap(Bitmap bitmap, int current) {
        // The folder is named after the app_name string at the root of external storage. mkdir
        // makes only this last level; if it fails, opening the file below throws and the method
        // returns false.
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        OutputStream fos;
        try {
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }
            // For a page named Sky the file is Wallpaper_Sky.png in that folder. Saving the same
            // name again replaces the file, since FileOutputStream truncates it.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + "Wallpaper_"+categoryimages.get(current).getName()+".png");
            String path = file.toString();
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            this.sendBroadcast(intent);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isStoragePermissionGranted() {
        // Both read and write must be granted. If either is missing, the explanation dialog opens
        // and the caller gets false, so the click does not open DialogDownload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(WallpaperDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(WallpaperDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                showPermissionDialog();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void showPermissionDialog() {

        final Dialog dialog = new Dialog(WallpaperDetailActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permission);
        // Not cancelable, so it closes only through its buttons: Not now just dismisses, and Allow
        // dismisses and asks the system for the permissions.
        dialog.setCancelable(false);

        TextView txtLabel = dialog.findViewById(R.id.txt_dialog_label);
        TextView btnnotnow = dialog.findViewById(R.id.dialaog_notnow);
        TextView btnAllow = dialog.findViewById(R.id.dialog_Allow);

        txtLabel.setText(R.string.permission);

        btnnotnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GetStorage_Permission();
            }
        });

        dialog.show();
    }

    private void GetStorage_Permission() {
        // requestPermissions is an API 23 method, hence the version check; the answer arrives in
        // onRequestPermissionsResult under GALLEY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, GALLEY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case GALLEY:
                // The length check keeps an empty result, which the system can return when the
                // request is interrupted, from reaching grantResults[0]. Only the first result,
                // READ_EXTERNAL_STORAGE in the order requested, is read before the choice sheet
                // opens.
                if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogDownload();
                }
                break;
        }
    }
}
