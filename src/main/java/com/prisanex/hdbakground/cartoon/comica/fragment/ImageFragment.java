/*
 * Shows one wallpaper from a list, at a given index, as a pager page, loading its preview with
 * Glide and letting the user set the full image as the lock screen, the home screen or both, or
 * save it to external storage. A download tap first checks the index against the free set and the
 * purchase flag, and unpaid items go to BillingActivity. Otherwise it checks storage permission
 * and then opens the bottom sheet. Each choice starts an AsyncTask, kept in runningTask, that
 * decodes the download URL into a Bitmap in the background and applies it in onPostExecute. A
 * five-second CountDownTimer then fills the progress bar and makes the button clickable again. The
 * back button and onDestroy cancel the shared runningTask.
 */
package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.BillingActivity;
import com.prisanex.hdbakground.cartoon.comica.activity.ShareCartoonActivity;
import com.prisanex.hdbakground.cartoon.comica.activity.WallpaperDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.adapter.CategoryImageTagAdapter;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ImageShowToolbar;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

public class ImageFragment extends BaseFragment implements OnProgressBarListener {

    private Button bt_edit, bt_download;
    private ImageView iv_image;
    private TextView tv_fildname;
    /**
     * Index into categoryimages of the shown item; it also decides whether the item is free, and
     * every task reads the item's download URL through it.
     */
    int position;
    ArrayList<CategoryListImageModel> categoryimages;
    private LinearLayoutManager layoutManager;
    private CategoryImageTagAdapter adapter;
    private ImageView iv_back;
    /**
     * Holds the result of the latest task to reach onPostExecute, including null when the download
     * failed.
     */
    Bitmap bitmap;
    private NumberProgressBar number_progress_bar;
    /**
     * Counts timer ticks and is reset to 0 before each task starts, so the bar shows progress *
     * 100 / 5 percent.
     */
    int progress = 0;
    /**
     * The most recently started timer; only this one can be cancelled from the back button.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Path of the last saved PNG, handed to the share screen as the "filepath" extra.
     */
    private String newFilePath;
    private LinearLayout ll_dialog_lockscreen, ll_dialog_wallpaper, ll_dialog_both, ll_dialog_save_photos;
    private PrefManager prefManager;
    private ImageView mPlaceHolder;
    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int GALLEY = 101;
    private Timer timer;
    WallpaperDetailActivity wallpaperDetailActivity;
    ImageShowToolbar imageShowToolbar;

    /**
     * Leaves the list and the callback null, and init reads the list, so a page that is actually
     * shown must come from the three-argument constructor.
     */
    public ImageFragment() {
    }

    /**
     * Keeps the caller's list object and callback as given; position must be a valid index into
     * that list, because init reads that item at once.
     */
    public ImageFragment (ArrayList<CategoryListImageModel> categoryimages, int position, ImageShowToolbar imageShowToolbar){
        this.position = position;
        this.categoryimages = categoryimages;
        this.imageShowToolbar = imageShowToolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_image, container, false);

        // The views are looked up before init runs, because init reads every one of them.
        iv_image = v.findViewById(R.id.iv_image);
        bt_download = v.findViewById(R.id.bt_download);
        tv_fildname = v.findViewById(R.id.tv_fildname);
        iv_back = v.findViewById(R.id.iv_back);
        number_progress_bar = v.findViewById(R.id.number_progress_bar);
        mPlaceHolder = v.findViewById(R.id.placeHolder);

        init();
        return v;
    }

    private void init() {
        prefManager = new PrefManager(getActivity());

        // The placeholder stays visible until Glide reports the preview ready; on a failed load
        // nothing hides it.
        mPlaceHolder.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(categoryimages.get(position).getPreview())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // iv_image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mPlaceHolder.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into iv_image after
                        // the placeholder is hidden.
                        return false;
                    }
                })
                .into(iv_image);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view to the host's callback, which decides what a tap on the
                // picture does.
                imageShowToolbar.ImageShowToolbar(v);
            }
        });
        // The same name later becomes part of the saved file name.
        tv_fildname.setText(categoryimages.get(position).getName());

        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions 1, 3, 5, 7, 9 and 11 are free; the others need a purchase
                if (position != 1 && position != 3 && position != 5 && position != 7 && position != 9 && position != 11) {
                    // For a paid item without a purchase, the billing screen gets the index and
                    // the whole list as JSON. For example, position 2 with isPurchase false opens
                    // billing, while position 3 goes straight to the permission check.
                    if (!prefManager.isPurchase()) {
                        Intent intent = new Intent(getContext(), BillingActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("categoryimages", new Gson().toJson(categoryimages));
                        startActivity(intent);
                    } else {
                        // If permission is missing, the check shows its own dialog and returns
                        // false; the sheet can then open later from onRequestPermissionsResult.
                        if (isStoragePermissionGranted()) {
                            DialogDownload();
                        }
                    }
                } else {
                    if (isStoragePermissionGranted()) {
                        DialogDownload();
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task and the timer are cancelled before the activity finishes, so neither
                // callback runs against a closing screen.
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                getActivity().finish();
            }
        });
    }


    /**
     * Only one task is tracked; each new choice cancels the earlier one, and a cancelled AsyncTask
     * gets onCancelled instead of onPostExecute, so its result is dropped.
     */
    AsyncTask<Void, Void, Bitmap> runningTask;
    /**
     * Bottom sheet with four targets: lock screen, wallpaper, both, or save to storage. Each
     * choice disables the download button, and it is made clickable again in the timer's
     * onFinish, or at once when the task fails.
     */
    private void DialogDownload() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(R.layout.dialog_select_download);
        // The transparent window background lets the sheet layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // These lookups only work after setContentView above; the four rows are kept in fields.
        ll_dialog_lockscreen = dialog.findViewById(R.id.ll_dialog_lockscreen);
        ll_dialog_wallpaper = dialog.findViewById(R.id.ll_dialog_wallpaper);
        ll_dialog_both = dialog.findViewById(R.id.ll_dialog_both);
        ll_dialog_save_photos = dialog.findViewById(R.id.ll_dialog_save_photos);

        ll_dialog_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Blocking the button keeps a second sheet from opening while this task and its
                // timer run; progress restarts at 0 so the ticks fill the bar from empty.
                bt_download.setClickable(false);
                progress = 0;
                number_progress_bar.setProgress(progress);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                // execute() runs on AsyncTask's shared serial executor, so the new download waits
                // until any earlier doInBackground has returned, even one that was just cancelled.
                runningTask = new LockScreen().execute();
            }
        });
        ll_dialog_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same steps as the lock-screen row, but it starts Wallpaper, which sets only the
                // home screen.
                bt_download.setClickable(false);
                progress = 0;
                number_progress_bar.setProgress(progress);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new Wallpaper().execute();
            }
        });
        ll_dialog_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same steps again, starting Both, which sets the home screen and then the lock
                // screen.
                bt_download.setClickable(false);
                progress = 0;
                number_progress_bar.setProgress(progress);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new Both().execute();
            }
        });
        ll_dialog_save_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same steps again, starting SaveImage, which writes the file and opens the share
                // screen.
                bt_download.setClickable(false);
                progress = 0;
                number_progress_bar.setProgress(progress);
                number_progress_bar.setVisibility(View.VISIBLE);
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                runningTask = new SaveImage().execute();
            }
        });
    }
    public boolean isStoragePermissionGranted() {
        // From API 23 on, both read and write must be granted at runtime before the sheet may
        // open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The rationale dialog is shown and false is returned, so the current tap does
                // nothing further.
                showPermissionDialog();

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permission);
        // Not cancelable, so the user has to choose Not now or Allow.
        dialog.setCancelable(false);

        TextView txt_dialog_label = dialog.findViewById(R.id.txt_dialog_label);
        TextView dialaog_notnow = dialog.findViewById(R.id.dialaog_notnow);
        TextView dialog_Allow = dialog.findViewById(R.id.dialog_Allow);

        txt_dialog_label.setText(R.string.permission);

        dialaog_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_Allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The system request runs only after the user agrees in this dialog.
                GetStorage_Permission();

            }
        });
        dialog.show();
    }
    private void GetStorage_Permission() {
        // The fragment's own requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult under GALLEY.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLEY);
    }
    private final class SaveImage extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Runs on a background thread and reads the shared list and index directly.
                URL url = new URL(categoryimages.get(position).getDownurl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null takes the same "Download Failed" path as a network error.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                return myBitmap;

            } catch (IOException e) {
                // A malformed URL, a failed connection or an HTTP error status raised by
                // getInputStream all arrive here as IOException and become null.
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bitmap = result;
            if (result == null) {
                showFailure("Download Failed");
                return;
            }
            // On success, saveBitmap has already opened the share screen, so the progress
            // animation runs behind it.
            if (!saveBitmap(result)) {
                showFailure("Save Image Failed");
                return;
            }
            // The timer runs 5000 ms with a tick every 1000 ms, and each tick adds 20: 1 gives 20,
            // 2 gives 40, 4 gives 80. onFinish forces 100 whether four or five ticks arrived.
            mCountDownTimer = new CountDownTimer(5000, 1000) {

                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress" + progress + millisUntilFinished);
                    progress++;
                    number_progress_bar.setProgress(progress * 100 / 5);

                }

                @Override
                public void onFinish() {
                    progress++;
                    number_progress_bar.setProgress(100);
                    // getContext is null once the fragment is detached, and then the toast is
                    // skipped.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Save Image Successfully", Toast.LENGTH_SHORT).show();
                    }
                    number_progress_bar.setVisibility(View.GONE);
                    // The button is clickable again only after the animation ends.
                    bt_download.setClickable(true);
                }
            };
            mCountDownTimer.start();

        }
    }

    private final class LockScreen extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL url = new URL(categoryimages.get(position).getDownurl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                return myBitmap;

            } catch (IOException e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bitmap = result;
            if (result == null) {
                showFailure("Download Failed");
                return;
            }
            // The manager is taken from the fragment's context on the main thread, after the
            // download has finished.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            try {
                // FLAG_LOCK limits the change to the lock screen; null means no crop hint and true
                // allows backup.
                wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + progress + millisUntilFinished);
                        progress++;
                        number_progress_bar.setProgress(progress * 100 / 5);

                    }

                    @Override
                    public void onFinish() {
                        progress++;
                        number_progress_bar.setProgress(100);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        }
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
                    }
                };
                mCountDownTimer.start();

            } catch (IOException e) {
                e.printStackTrace();
                showFailure("Set Wallpaper Failed");
            }

        }
    }

    private final class Both extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL url = new URL(categoryimages.get(position).getDownurl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                return myBitmap;

            } catch (IOException e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The result is kept in the shared field before the null check, as in the other tasks.
            bitmap = result;
            if (result == null) {
                showFailure("Download Failed");
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            try {
                // The home wallpaper is set first. If this call throws, the lock-screen call and
                // the timer are skipped together.
                wallpaperManager.setBitmap(result);

                // The same bitmap then goes to the lock screen only.
                wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + progress + millisUntilFinished);
                        progress++;
                        number_progress_bar.setProgress(progress * 100 / 5);

                    }

                    @Override
                    public void onFinish() {
                        progress++;
                        number_progress_bar.setProgress(100);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        }
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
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
     * Sets only the home-screen wallpaper.
     */
    private final class Wallpaper extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL url = new URL(categoryimages.get(position).getDownurl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                return myBitmap;

            } catch (IOException e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bitmap = result;
            if (result == null) {
                showFailure("Download Failed");
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            try {
                // FLAG_SYSTEM targets the home screen and leaves the lock screen unchanged.
                wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_SYSTEM);
                mCountDownTimer = new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Log.v("Log_tag", "Tick of Progress" + progress + millisUntilFinished);
                        progress++;
                        number_progress_bar.setProgress(progress * 100 / 5);

                    }

                    @Override
                    public void onFinish() {
                        progress++;
                        number_progress_bar.setProgress(100);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show();
                        }
                        number_progress_bar.setVisibility(View.GONE);
                        bt_download.setClickable(true);
                    }
                };
                mCountDownTimer.start();

            } catch (IOException e) {
                // Set failures share the failure path with download failures; only the message
                // differs.
                e.printStackTrace();
                showFailure("Set Wallpaper Failed");
            }

        }
    }
    /**
     * Ends a set or save that failed: the bar hides, download works again and a toast tells the
     * user.
     */
    private void showFailure(String message) {
        number_progress_bar.setVisibility(View.GONE);
        bt_download.setClickable(true);
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the image as <external storage>/<app_name>/Wallpaper_<name>.png, and returns false
     * when nothing is written. Only one directory level is created, so the storage root must
     * already exist.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        FileOutputStream fOut;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!file.exists()) {
                // The result of mkdir is ignored. If the folder is missing, the FileOutputStream
                // below throws and the catch returns false with no file.
                file.mkdir();
            }
            // The item name is used as-is inside the file name.
            File file2 = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) +
                    "/Wallpaper_" + categoryimages.get(position).getName() + ".png");
            // Both paths are resolved to canonical form, and the file must lie directly under the
            // app folder. For example, a name of "../x" resolves to "<root>/Wallpaper_../x.png"
            // collapsing out of the folder, so false is returned and nothing is written.
            if (!file2.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                return false;
            }
            String path = file2.toString();
            fOut = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
            // The media scanner broadcast lets gallery apps list the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file2));
            getActivity().sendBroadcast(intent);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            newFilePath = path;
            // The saved picture goes on to the share screen, which previews resizedBitmap.
            MainCategoryFragment.resizedBitmap = bitmap;
            // The share screen receives the saved path; this happens before true is returned and
            // before SaveImage starts its timer.
            startActivity(new Intent(getActivity(), ShareCartoonActivity.class).putExtra("filepath", newFilePath));
            return true;
        } catch (IOException e) {
            // Any IOException, from the stream or from canonical path resolution, ends up in
            // SaveImage showing "Save Image Failed".
            return false;
        }
    }

    @Override
    public void onProgressChange(int current, int max) {
        if(current == max){
            number_progress_bar.setProgress(0);
            number_progress_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, which given the request order in GetStorage_Permission is
        // READ_EXTERNAL_STORAGE; a grant reopens the bottom sheet directly.
        if (requestCode == GALLEY) {
            if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DialogDownload();
            }
        }
    }

    /**
     * A page dropped by the pager, or the closed screen, cancels its running download, whose
     * result could no longer reach a detached fragment.
     */
    @Override
    public void onDestroy() {
        if (runningTask != null) {
            runningTask.cancel(true);
        }
        super.onDestroy();
    }
}
