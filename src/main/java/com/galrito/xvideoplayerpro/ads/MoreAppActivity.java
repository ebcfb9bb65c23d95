/*
 * Shows a grid of other apps fetched from a remote catalog, with a native ad as the fallback. It
 * also offers buttons to leave the app or return to MainActivity. onCreate wires the buttons and
 * calls getID, which shows a blocking progress dialog and posts the app name and package name with
 * Volley. When the status is success and the content is non-empty, the entries go into
 * recyclerViewItems and addNativeAds inserts placeholder layouts. The inner adapter then renders
 * everything in a three-column grid. Every other outcome puts an AdMob native ad into the bottom
 * adView.
 */
package com.galrito.xvideoplayerpro.ads;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.activity.MainActivity;
import com.galrito.xvideoplayerpro.bounceview.BounceView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    /**
     * Bottom container that receives the native ad whenever the catalog grid is not shown.
     */
    LinearLayout adView;
    /**
     * Spacing of placeholder rows. addNativeAds inserts them and getItemViewType recognises them
     * by this same value, so both must agree. With 700, placeholders sit at indexes 0, 700, 1400
     * and so on.
     */
    private int ITEMS_PER_AD = 700;
    /**
     * Mixes ADModel.Content entries with LinearLayout placeholders; the adapter holds this same
     * list.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    private ADModel adsItem = new ADModel();
    private TextView txtNote;
    /**
     * Created in getID and stopped in onDestroy. onCreate always calls getID, so the queue exists
     * by the time onDestroy runs.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        adView = findViewById(R.id.adView);
        adView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        txtNote = findViewById(R.id.txtNote);
        txtNote.setVisibility(View.GONE);
        txtNote.bringToFront();
        txtNote.beginBatchEdit();
        txtNote.setText("There is no ads for you...!");

        AppCompatButton btnYes = findViewById(R.id.btnYes);
        BounceView.addAnimTo(btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the activities below it in the same
                // task.
                finishAffinity();
            }
        });

        AppCompatButton btnNo = findViewById(R.id.btnNo);
        BounceView.addAnimTo(btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started before finishAffinity, so the new instance is the one
                // left running.
                Intent i = new Intent(MoreAppActivity.this, MainActivity.class);
                startActivity(i);
                finishAffinity();
            }
        });
        getID();

    }

    /**
     * The bound is re-read after each insert, which shifts the list. With 5 entries, index 0 gets
     * a placeholder, size becomes 6, and 700 > 6 ends the loop. With 700 entries, 0 then 700 get
     * placeholders (size 702), and 1400 ends it. These are the indexes getItemViewType treats as
     * ad rows.
     */
    private void addNativeAds() {
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            LinearLayout adView = new LinearLayout(MoreAppActivity.this);
            recyclerViewItems.add(i, adView);
        }
    }

    /**
     * Opens the link with ACTION_VIEW. Failures such as no app handling the URI are only printed,
     * so the tap does nothing visible.
     */
    private void openApp(String package_name) {
        try {
            Intent playstore = new Intent(Intent.ACTION_VIEW, Uri.parse(package_name));
            startActivity(playstore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getID() {

        // Full-screen translucent dialog that cannot be cancelled, so the screen stays blocked
        // until a listener dismisses it. Both the success and error listeners do that first.
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDialog.show();

        // The catalog URL is a setting ("catalog_url" in the default preferences), the store's URL by default.
        String url = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("catalog_url", "https://appcatalog.example/android/api/getAppList");
        // POST whose form body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // The status is compared case-insensitively. A missing "status" key or a
                    // non-JSON body throws JSONException and ends in the fallback below.
                    if ("success".equals(jo.getString("status").toLowerCase())) {
                        Gson g = new Gson();
                        // Gson reads the same string again, matching JSON keys to the field names
                        // status, content, app_icon, app_name and app_link.
                        adsItem = g.fromJson(response, ADModel.class);
                        // A success response with no entries also falls back to the native ad.
                        if (adsItem != null && adsItem.content.size() > 0) {
                            txtNote.setVisibility(View.GONE);
                            recyclerViewItems.addAll(adsItem.content);
                            addNativeAds();
                            RecyclerView recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);
                            final RecyclerView.Adapter adapter = new RecyclerViewAdapter(recyclerViewItems);
                            GridLayoutManager layoutManager = new GridLayoutManager(MoreAppActivity.this, 3);
                            // Placeholder rows span all three columns; app entries take one cell
                            // each.
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    switch (adapter.getItemViewType(position)) {
                                        case RecyclerViewAdapter.BANNER_AD_VIEW_TYPE:
                                        case RecyclerViewAdapter.NO_AD_VIEW_TYPE:
                                            return 3;
                                        case RecyclerViewAdapter.MENU_ITEM_VIEW_TYPE:
                                            return 1;
                                        default:
                                            return -1;
                                    }
                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // Fallback sizing uses an eleventh of the screen height as the
                            // minimum. A 2400-pixel screen gives 218 pixels by integer division.
                            // The native ad is then placed into adView.
                            adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                            ADHelper.showAdMobNative(MoreAppActivity.this, adView);
                        }
                    } else {
                        // A status other than success takes the same fallback.
                        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                        ADHelper.showAdMobNative(MoreAppActivity.this, adView);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing status key takes the same fallback.
                    adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                    ADHelper.showAdMobNative(MoreAppActivity.this, adView);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed here too, or it would stay up after a network error or
                // timeout.
                progressDialog.dismiss();
                adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                ADHelper.showAdMobNative(MoreAppActivity.this, adView);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent to the catalog: the app's display name from resources and its
                // package name.
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(R.string.app_name));
                params.put("package_name", getPackageName());
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the form-encoded body that Volley builds from getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Timeout, retry count and backoff are Volley's defaults, so a server that never answers
        // ends in the error path.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call builds its own queue; onDestroy stops it so no pending request lingers after
        // the activity goes.
        requestQueue = Volley.newRequestQueue(MoreAppActivity.this);
        requestQueue.add(request);
    }

    /**
     * Back is ignored, so the user leaves only through the Yes or No buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Renders the shared item list with three view types, using the placeholder positions set up
     * by addNativeAds.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;
        private static final int NO_AD_VIEW_TYPE = 2;
        private final List<Object> recyclerViewItems;

        private RecyclerViewAdapter(List<Object> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * Index 0 is a full-width placeholder with no banner. Other multiples of ITEMS_PER_AD get
         * a banner, and all remaining indexes are app entries. If this drifts from addNativeAds,
         * binding casts a LinearLayout placeholder to ADModel.Content and fails.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return NO_AD_VIEW_TYPE;

            return (position % ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both ad types share the ad_container layout; anything else becomes an app cell.
            switch (viewType) {
                case BANNER_AD_VIEW_TYPE:
                case NO_AD_VIEW_TYPE:
                    View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false);
                    return new AdViewHolder(bannerLayoutView);
                case MENU_ITEM_VIEW_TYPE:
                default:
                    View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false);
                    return new MenuItemViewHolder(menuItemLayoutView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The banner case falls through into the empty NO_AD/default case, which ends the
            // switch. A banner is added only when the container has no child, so rebinding a
            // recycled holder does not stack a second banner.
            switch (getItemViewType(position)) {
                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder bannerHolder = (AdViewHolder) holder;
                    if (bannerHolder.adViewLayout.getChildAt(0) == null)
                        ADHelper.showAdMobBanner(MoreAppActivity.this, bannerHolder.adViewLayout);
                case NO_AD_VIEW_TYPE:
                default:
                    break;
                case MENU_ITEM_VIEW_TYPE:
                    final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                    final ADModel.Content adsItem = (ADModel.Content) recyclerViewItems.get(position);
                    // Every entry shows a fixed rating of four stars, whatever the catalog sent.
                    menuItemHolder.ratingBar.setRating(4f);
                    menuItemHolder.txtAppName.setText(adsItem.app_name);
                    menuItemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openApp(adsItem.app_link);
                        }
                    });
                    try {
                        // Spaces in the icon URL are encoded as %20. The logo is used both while
                        // loading and on error. A null app_icon makes replace throw, which is
                        // swallowed, leaving the icon view unchanged.
                        Picasso.get().load(adsItem.app_icon.replace(" ", "%20")).placeholder(R.drawable.logo).error(R.drawable.logo).into(menuItemHolder.imageViewIcon);
                    } catch (Exception ignore) {
                    }
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                    break;
            }
        }

        /**
         * Holds one app cell. The name is forced to exactly three lines with an ellipsis so cells
         * line up. On a 1080-pixel-wide screen the icon is 216 pixels square and the Play Store
         * badge 54 pixels.
         */
        private class MenuItemViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView imageViewIcon;
            private TextView txtAppName, txtAd, btnDownload, txtDownload;
            private RatingBar ratingBar;
            private ImageView imageViewPlaystore;
            private LinearLayout linearLayout;

            MenuItemViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.linearLayout);
                btnDownload = view.findViewById(R.id.btnDownload);
                ratingBar = view.findViewById(R.id.ratingBar);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtAppName.setMinLines(3);
                txtAppName.setMaxLines(3);
                txtAppName.setEllipsize(TextUtils.TruncateAt.END);
                txtAd = view.findViewById(R.id.txtAd);
                imageViewIcon = view.findViewById(R.id.imageViewIcon);
                imageViewIcon.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 5;
                imageViewIcon.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 5;
                imageViewPlaystore = view.findViewById(R.id.imageViewPlaystore);
                imageViewPlaystore.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 20;
                imageViewPlaystore.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 20;
            }
        }

        /**
         * Holds the container that receives the AdMob banner.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout adViewLayout;

            AdViewHolder(View view) {
                super(view);
                adViewLayout = view.findViewById(R.id.adViewLayout);
            }
        }
    }

}
