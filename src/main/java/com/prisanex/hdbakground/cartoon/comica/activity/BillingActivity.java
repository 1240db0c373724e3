/*
 * Shows three subscription plans, lets the user pick one, and buys it through the Checkout billing
 * library, then marks the app as purchased. onCreate wires two parallel sets of plan selectors
 * that both write the shared index mSelectedID (0, 1 or 2, used as an index into SKUS). It then
 * preselects index 2, starts the checkout and loads the subscription inventory. The inventory
 * callback fills the price labels and the list that the buy button searches. A successful or
 * already-owned purchase sets the purchase flag and either returns RESULT_OK to the caller or
 * opens the detail screen with the image list and position this screen was given.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.WallpApp;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.ResponseCodes;
import org.solovyev.android.checkout.Sku;

public class BillingActivity extends AppCompatActivity {
    /**
     * Order matters here: the index held in mSelectedID picks an entry from this list at purchase
     * time. The inventory callback writes the prices of entries 0, 1 and 2 into mrs1, mrs2 and
     * mrs3 respectively.
     */
    private static final List<String> SKUS = Arrays.asList(
            "com.prisanex.hdbackground.cartoon.comica_6month_60", "com.prisanex.hdbackground.cartoon.comica_1month_12", "com.prisanex.hdbackground.cartoon.comica_1year_96"
    );

    private ImageView iv_back;
    private RelativeLayout bt_buy;
    TextView most, populer;
    private LinearLayout linear2, linear3, linear4;
    RelativeLayout mP1;
    RelativeLayout mP2;
    RelativeLayout mP3;
    AppCompatTextView mrs1;
    AppCompatTextView mrs2;
    AppCompatTextView mrs3;
    /**
     * Image list decoded from the launching intent and encoded again for the detail screen after a
     * purchase. When it is empty or null, a purchase returns a result to the caller instead of
     * opening that screen.
     */
    ArrayList<CategoryListImageModel> categorymain = new ArrayList<>();
    TextView txt_per_1, txt_per_2, txt_per_3;
    /**
     * Holds the whole inventory result from the last load, while the purchase path reads
     * skuItemArrayList.
     */
    Inventory.Products mSkuDetailsList;
    private ActivityCheckout mCheckout;
    private String categoryImages;
    private int position;
    private PrefManager prefManager;
    RelativeLayout lout_yearly,lout_monthly,lout_weekly;
    AppCompatImageView radio_month, radio_week, radio_yearly;
    /**
     * 99 stands for no plan chosen, and the buy handler refuses to purchase while it holds.
     * onCreate replaces it with 2 before any click listener is attached.
     */
    int mSelectedID = 99;
    /**
     * Filled during the inventory load with every subscription SKU the store returned, including
     * any whose code matches no entry of SKUS. The buy button searches it by code.
     */
    ArrayList<Sku> skuItemArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        iv_back = findViewById(R.id.iv_back);
        bt_buy = findViewById(R.id.bt_buy);
        most = findViewById(R.id.most);
        populer = findViewById(R.id.populer);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear4 = findViewById(R.id.linear4);

        mP1 = findViewById(R.id.p1);
        mP2 = findViewById(R.id.p2);
        mP3 = findViewById(R.id.p3);

        mrs1 = findViewById(R.id.txt_week);
        mrs2 = findViewById(R.id.txt_month);
        mrs3 = findViewById(R.id.txt_year);

        txt_per_1 = findViewById(R.id.txt_per_1);
        txt_per_2 = findViewById(R.id.txt_per_2);
        txt_per_3 = findViewById(R.id.txt_per_3);

        radio_week = findViewById(R.id.radio_week);
        radio_month = findViewById(R.id.radio_month);
        radio_yearly = findViewById(R.id.radio_yearly);
        lout_yearly = findViewById(R.id.lout_yearly);
        lout_monthly = findViewById(R.id.lout_monthly);
        lout_weekly = findViewById(R.id.lout_weekly);
        // The field starts at 99, so this block always runs on create. It preselects the yearly
        // row (index 2), highlights it and shows only its txt_per_3 label.
        if (mSelectedID != 2) {
            mSelectedID = 2;
            radio_week.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
            radio_month.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
            radio_yearly.setImageDrawable(getResources().getDrawable(R.drawable.iv_selected));
            mrs1.setTextColor(getResources().getColor(R.color.black));
            mrs2.setTextColor(getResources().getColor(R.color.black));
            mrs3.setTextColor(getResources().getColor(R.color.newPrimary));
            lout_weekly.setBackgroundColor(getResources().getColor(R.color.white));
            lout_monthly.setBackgroundColor(getResources().getColor(R.color.white));
            lout_yearly.setBackground(getResources().getDrawable(R.drawable.bg_subscribe));
            txt_per_1.setVisibility(View.GONE);
            txt_per_2.setVisibility(View.GONE);
            txt_per_3.setVisibility(View.VISIBLE);
        }
        // Each of these three rows repaints all three rows, not just itself, so exactly one radio,
        // price colour, highlighted background and per-period label is active at a time. The guard
        // skips the repaint when the row is already selected.
        lout_weekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 0) {
                    mSelectedID = 0;
                    radio_week.setImageDrawable(getResources().getDrawable(R.drawable.iv_selected));
                    radio_month.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    radio_yearly.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    mrs1.setTextColor(getResources().getColor(R.color.newPrimary));
                    mrs2.setTextColor(getResources().getColor(R.color.black));
                    mrs3.setTextColor(getResources().getColor(R.color.black));
                    lout_weekly.setBackground(getResources().getDrawable(R.drawable.bg_subscribe));
                    lout_monthly.setBackgroundColor(getResources().getColor(R.color.white));
                    lout_yearly.setBackgroundColor(getResources().getColor(R.color.white));
                    txt_per_1.setVisibility(View.VISIBLE);
                    txt_per_2.setVisibility(View.GONE);
                    txt_per_3.setVisibility(View.GONE);
                }
            }
        });
        lout_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 1) {
                    mSelectedID = 1;
                    radio_week.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    radio_month.setImageDrawable(getResources().getDrawable(R.drawable.iv_selected));
                    radio_yearly.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    mrs1.setTextColor(getResources().getColor(R.color.black));
                    mrs2.setTextColor(getResources().getColor(R.color.newPrimary));
                    mrs3.setTextColor(getResources().getColor(R.color.black));
                    lout_weekly.setBackgroundColor(getResources().getColor(R.color.white));
                    lout_yearly.setBackgroundColor(getResources().getColor(R.color.white));
                    lout_monthly.setBackground(getResources().getDrawable(R.drawable.bg_subscribe));
                    txt_per_1.setVisibility(View.GONE);
                    txt_per_2.setVisibility(View.VISIBLE);
                    txt_per_3.setVisibility(View.GONE);
                }
            }
        });
        lout_yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 2) {
                    mSelectedID = 2;
                    radio_week.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    radio_month.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio));
                    radio_yearly.setImageDrawable(getResources().getDrawable(R.drawable.iv_selected));
                    mrs1.setTextColor(getResources().getColor(R.color.black));
                    mrs2.setTextColor(getResources().getColor(R.color.black));
                    mrs3.setTextColor(getResources().getColor(R.color.newPrimary));
                    lout_weekly.setBackgroundColor(getResources().getColor(R.color.white));
                    lout_monthly.setBackgroundColor(getResources().getColor(R.color.white));
                    lout_yearly.setBackground(getResources().getDrawable(R.drawable.bg_subscribe));
                    txt_per_1.setVisibility(View.GONE);
                    txt_per_2.setVisibility(View.GONE);
                    txt_per_3.setVisibility(View.VISIBLE);
                }
            }
        });

        // This second set of selectors writes the same mSelectedID as the rows above but only
        // swaps the p1 to p3 backgrounds. It does not repaint the lout_ rows, and those rows do
        // not repaint p1 to p3, so the last click in either set decides which SKU is bought.
        linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 0) {
                    mSelectedID = 0;
                    changeBG(mP1, mP2, mP3);
                    most.setTextColor(getResources().getColor(R.color.DarkGray));
                    populer.setTextColor(getResources().getColor(R.color.DarkGray));
                }
            }
        });


        linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 1) {
                    mSelectedID = 1;
                    changeBG(mP2, mP1, mP3);
                    most.setTextColor(getResources().getColor(R.color.DarkGray));
                    populer.setTextColor(getResources().getColor(R.color.DarkGray));
                }
            }
        });


        linear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedID != 2) {
                    mSelectedID = 2;
                    changeBG(mP3, mP2, mP1);
                    // Only index 2 turns the most and populer labels white; the other two indexes
                    // set them to DarkGray.
                    most.setTextColor(getResources().getColor(R.color.white));
                    populer.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });


        // init attaches the back and buy handlers and reads the intent first. The checkout is
        // started before the inventory request that uses it and is stopped in onDestroy.
        init();
        mCheckout = Checkout.forActivity(this, WallpApp.get(this).getBilling());
        mCheckout.start();
        reloadInventory();
    }

    private void reloadInventory() {
        // Requests both the owned subscriptions and the details of the three SKUS. The callback
        // runs only when the store answers, so until then the prices keep their layout text and
        // the buy list stays empty.
        final Inventory.Request request = Inventory.Request.create();
        request.loadPurchases(ProductTypes.SUBSCRIPTION);
        request.loadSkus(ProductTypes.SUBSCRIPTION, SKUS);
        mCheckout.loadInventory(request, new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                mSkuDetailsList = products;
                Inventory.Product subscriptions = products.get(ProductTypes.SUBSCRIPTION);
                List<Sku> skuList = subscriptions.getSkus();
                for (Sku mSkuDetailsList : skuList) {
                    skuItemArrayList.add(mSkuDetailsList);
                    // Codes are compared case-insensitively. An unmatched SKU is still added to
                    // skuItemArrayList but gets no price label.
                    if (mSkuDetailsList.id.code.equalsIgnoreCase(SKUS.get(0))) {
                        mrs1.setText(mSkuDetailsList.price);
                    } else if (mSkuDetailsList.id.code.equalsIgnoreCase(SKUS.get(1))) {
                        mrs2.setText(mSkuDetailsList.price);
                    } else if (mSkuDetailsList.id.code.equalsIgnoreCase(SKUS.get(2))) {
                        mrs3.setText(mSkuDetailsList.price);
                    }
                }
            }
        });
    }

    /**
     * The first argument gets the selected drawable and the other two get the plain one, so the
     * order of the last two arguments does not matter.
     */
    private void changeBG(RelativeLayout mSelected, RelativeLayout mUnselected, RelativeLayout mUnselected2) {
        mSelected.setBackgroundResource(R.drawable.btn_bg_selected);
        mUnselected.setBackgroundResource(R.drawable.btn_bg);
        mUnselected2.setBackgroundResource(R.drawable.btn_bg);
    }

    private void init() {
        // Without extras, position keeps its default 0 and categorymain stays the empty list. With
        // extras, a missing position becomes -1, and a missing categoryimages string makes Gson
        // return null, leaving categorymain null. The purchase handlers check both cases.
        if (getIntent().getExtras() != null) {
            position = getIntent().getIntExtra("position", -1);
            categoryImages = getIntent().getExtras().getString("categoryimages");
            Gson gsonb = new Gson();
            Type type2 = new TypeToken<ArrayList<CategoryListImageModel>>() {
            }.getType();
            categorymain = gsonb.fromJson(categoryImages, type2);
        }

        prefManager = new PrefManager(getApplicationContext());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses while no plan index is set; otherwise it looks up the SKUS entry for the
                // selected index among the loaded SKUs, matching by code.
                if (mSelectedID == 99) {
                    Toast.makeText(BillingActivity.this, "Please select subscription plan!", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty list means the inventory has not loaded yet or returned nothing. If
                    // it is loaded but the chosen code is absent, sku stays null and the click
                    // does nothing.
                    if (skuItemArrayList != null && skuItemArrayList.size() != 0) {
                        Sku sku = null;
                        for (Sku detail : skuItemArrayList) {
                            if (detail.id.code.equalsIgnoreCase(SKUS.get(mSelectedID))) {
                                sku = detail;
                                break;
                            }
                        }
                        // The null argument is the developer payload. The store result comes back
                        // through onActivityResult, which hands it to mCheckout, and from there it
                        // reaches PurchaseListener.
                        if (sku != null) mCheckout.startPurchaseFlow(sku, null, new PurchaseListener());
                    } else
                        Toast.makeText(BillingActivity.this, "Currently there are no subscription plan available!", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the checkout receives the billing result before the base class
        // handles it.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        // Ends the checkout started in onCreate before the base teardown runs.
        mCheckout.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the purchase time moved forward by the selected plan's period, as a string of
     * milliseconds. Index 0 adds 7 days, 1 adds one month, 2 adds one year, and any other value
     * leaves the time unchanged. Calendar clamps month ends, so a purchase on 31 January plus one
     * month lands on the last day of February.
     */
    public String getDate(long originalTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(originalTime);
        if (mSelectedID == 0) {
            calendar.add(Calendar.DATE, 7);
        } else if (mSelectedID == 1) {
            calendar.add(Calendar.MONTH, 1);
        } else if (mSelectedID == 2) {
            calendar.add(Calendar.YEAR, 1);

        }
        return String.valueOf(calendar.getTimeInMillis());
    }


    /**
     * A success and the already-owned error both run the same routing and finish this screen; only
     * a real success records a purchase date.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase result) {
            prefManager.setPurchase(true);
            WallpApp.putPurchaseDate(getDate(result.time));
            // With no images, or with position -1, the caller gets RESULT_OK. Otherwise the detail
            // screen starts with the same position and with the list serialized again as JSON
            // under the key it was read from.
            if (categorymain == null || categorymain.size() == 0 || position == -1) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
            } else {
                Intent mIntent = new Intent(BillingActivity.this, WallpaperDetailActivity.class);
                mIntent.putExtra("position", position);
                Gson gsona = new Gson();
                mIntent.putExtra("categoryimages", gsona.toJson(categorymain));
                startActivity(mIntent);
            }

            finish();
        }


        @Override
        public void onError(int response, Exception e) {
            // An already-owned SKU is treated as bought: the flag is set and the same routing
            // runs, but no purchase date is stored. Any other error only shows a toast and leaves
            // the screen open so the user can try again.
            if (response == ResponseCodes.ITEM_ALREADY_OWNED) {
                Toast.makeText(BillingActivity.this, "You have already paid for this subscription plan!", Toast.LENGTH_SHORT).show();

                prefManager.setPurchase(true);
                if (categorymain == null || categorymain.size() == 0 || position == -1) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                } else {
                    Intent mIntent = new Intent(BillingActivity.this, WallpaperDetailActivity.class);
                    mIntent.putExtra("position", position);
                    Gson gsona = new Gson();
                    mIntent.putExtra("categoryimages", gsona.toJson(categorymain));
                    startActivity(mIntent);
                }
                finish();
            } else
                Toast.makeText(BillingActivity.this, "Failed to purchase!Please try again later!", Toast.LENGTH_SHORT).show();

        }
    }

}
