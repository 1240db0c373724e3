/*
 * Hosts the app's three main pages in a ViewPager tied to a TabLayout, with icons swapped so only
 * the selected tab shows its highlighted picture. The pager opens on the middle page. Swipes and
 * tab taps drive each other through two listeners, and the back button either asks for a rating or
 * asks to confirm the exit, chosen by a stored preference value.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.PrefManagerRateUs;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.adapter.MainAdapter;

public class MainActivity extends BaseActivity {

    private TabLayout tb_tablayoutmain;
    private ViewPager vp_viewpagermain;
    private Button dialaog_cancel, dialog_exit;
    private LinearLayout dialaogcancel, dialogok;
    private PrefManager prefManager;
    PrefManagerRateUs prefManagerRateUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vp_viewpagermain = findViewById(R.id.vp_viewpagermain);
        tb_tablayoutmain = findViewById(R.id.tb_tablayoutmain);
        init();
        // Called after init so the adapter exists; page 1 is the middle of the three tabs, whose
        // highlighted icon is already set in init.
        vp_viewpagermain.setCurrentItem(1);

    }

    private void init() {
        prefManagerRateUs = new PrefManagerRateUs(getApplicationContext());
        prefManager = new PrefManager(this);
        // Tabs are added in the order category, home, settings, giving positions 0, 1 and 2; the
        // switch below relies on this order.
        TabLayout.Tab tab = tb_tablayoutmain.newTab();
        tab.setIcon(R.drawable.vpcategoryunclick);
        tb_tablayoutmain.addTab(tab);

        tab = tb_tablayoutmain.newTab();
        tab.setIcon(R.drawable.vphomeclick);
        tb_tablayoutmain.addTab(tab);

        tab = tb_tablayoutmain.newTab();
        tab.setIcon(R.drawable.vpsettingunclick);
        tb_tablayoutmain.addTab(tab);

        // The adapter is given the tab count, 3 here, to match the number of pages.
        final MainAdapter adapter = new MainAdapter(getSupportFragmentManager(), tb_tablayoutmain.getTabCount());
        vp_viewpagermain.setAdapter(adapter);
        // A limit of 1 keeps one page on each side of the current one alive; from the middle page
        // that holds all three.
        vp_viewpagermain.setOffscreenPageLimit(1);
        // Swiping the pager selects the matching tab, and the tab listener below moves the pager
        // when a tab is tapped, so the two stay in step.
        vp_viewpagermain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tb_tablayoutmain));

        tb_tablayoutmain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_viewpagermain.setCurrentItem(tab.getPosition());
                // Each case sets the chosen tab to its clicked icon and the other two to their
                // unclicked icons, so exactly one highlighted icon shows at a time.
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.vpcategoryclick);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.vphomeunclick);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.vpsettingunclick);
                        break;

                    case 1:
                        tab.setIcon(R.drawable.vphomeclick);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.vpsettingunclick);
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.vpcategoryunclick);
                        break;
                    case 2:
                        tab.setIcon(R.drawable.vpsettingclick);
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.vpcategoryunclick);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.vphomeunclick);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void AskForRateUs() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.WideDialog);
        dialog.setContentView(R.layout.dialog_rate_us);
        // Taps outside the dialog leave it open; it closes through its buttons or the close icon.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background removes the default frame behind the custom layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        dialaogcancel = dialog.findViewById(R.id.dialaog_cancel);
        dialogok = dialog.findViewById(R.id.dialaog_ok);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);

        dialogok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is recorded with setRateUs(false) before the store opens, whether or
                // not the store launch succeeds.
                prefManagerRateUs.setRateUs(false);
                // The market scheme opens the store app; if no app handles it,
                // ActivityNotFoundException leads to the same page on the web store.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
            }
        });

        // Declining to rate closes the dialog and ends the activity, while the close icon below
        // only closes the dialog and leaves the user here.
        dialaogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void AskForExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        // The exit dialog cannot be dismissed with back or an outside tap, so the user must pick
        // Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // A stored value of 1 from getFromInt shows the rating dialog instead of the exit
        // question; any other value goes straight to the exit question.
        if (prefManagerRateUs.getFromInt(this) == 1) {
            AskForRateUs();
        } else {
            AskForExit();
        }
    }

}
