/*
 * Shows an image held in a static field of MainCategoryFragment and shares the file whose path
 * arrives in the "filepath" extra. Every click builds an ACTION_SEND intent for an image with a
 * FileProvider content URI; the Facebook, WhatsApp and Instagram buttons aim it at one app's
 * package, while the two general share buttons open a chooser with extra text. Before sending,
 * each share path checks that the file exists and shows a toast if it does not.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.fragment.MainCategoryFragment;

import java.io.File;

public class ShareCartoonActivity extends AppCompatActivity
        implements View.OnClickListener {

    private ImageView iv_image;

    private int i;
    AsyncTask<Void, Void, Bitmap> runningTask;
    private LinearLayout sendimage, shareFacebook, shareWhatsapp, shareInstagram;
    private ImageView iv_back;
    private Button bt_share;
    private LinearLayout ll_dialog_both, ll_dialog_wallpaper, ll_dialog_lockscreen, ll_dialog_save_photos;

    private Uri uri;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cartoon);
        iv_image = findViewById(R.id.iv_image);
        iv_back = findViewById(R.id.iv_back);
        shareFacebook = findViewById(R.id.shareFacebook);

        shareWhatsapp = findViewById(R.id.shareWhatsapp);
        shareInstagram = findViewById(R.id.shareInstagram);
        sendimage = findViewById(R.id.sendimage);
        bt_share = findViewById(R.id.bt_share);
        init();

    }

    private void init() {

        Intent intent = getIntent();
        if (intent != null) {
            // The path is read once here and used by every click in onClick.
            filePath = intent.getStringExtra("filepath");
        }

        // The preview comes from a bitmap stored in MainCategoryFragment, not from the file, so it
        // shows whatever that field held when this screen opened.
        Bitmap bitmap = MainCategoryFragment.resizedBitmap;
        Glide.with(this).load(bitmap).placeholder(R.drawable.placeholder).into(iv_image);
        shareFacebook.setOnClickListener(this);
        shareWhatsapp.setOnClickListener(this);
        shareInstagram.setOnClickListener(this);
        sendimage.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bt_share.setOnClickListener(this);
    }

    /**
     * Only existence is checked; a file that exists but is empty or partial still passes.
     */
    private boolean checkFileDownloaded(File file) {
        if (file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        File file = new File(filePath);
        // The authority, the package name plus ".provider", must match a FileProvider declared for
        // this app whose paths include the file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The share intent is built before the switch, so the back button also builds it before
        // finishing.
        switch (v.getId()) {
            case R.id.shareFacebook:
                if (checkFileDownloaded(file)) {
                    // setPackage limits the send to that one app; if it is not installed,
                    // startActivity throws ActivityNotFoundException and a toast says so.
                    share.setPackage("com.facebook.katana");
                    try {
                        startActivity(share);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareCartoonActivity.this, "Facebook not installed !!!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ShareCartoonActivity.this, "File not downloaded !!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareWhatsapp:
                if (checkFileDownloaded(file)) {
                    share.setPackage("com.whatsapp");
                    try {
                        startActivity(share);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareCartoonActivity.this, "WhatsApp not installed !!!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ShareCartoonActivity.this, "File not downloaded !!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareInstagram:
                if (checkFileDownloaded(file)) {
                    share.setPackage("com.instagram.android");
                    try {
                        startActivity(share);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareCartoonActivity.this, "Instagram not installed !!!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ShareCartoonActivity.this, "File not downloaded !!!", Toast.LENGTH_SHORT).show();
                }
                break;

            // Both general share buttons fall through to this case: they add the app name and a
            // store link as text and let the user pick any app from a chooser.
            case R.id.sendimage:
            case R.id.bt_share:
                if (checkFileDownloaded(file)) {
                    String text = getResources().getString(R.string.app_name) + " Created By :";
                    String appstoreapplink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, text+"\n"+appstoreapplink);
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share with..."));
                }else{
                    Toast.makeText(ShareCartoonActivity.this, "File not downloaded !!!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

}
