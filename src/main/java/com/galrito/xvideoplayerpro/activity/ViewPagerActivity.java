/*
 * Hosts three pages (all videos, video folders, playlists) in a ViewPager, beneath a toolbar and
 * above a bottom banner ad. onCreate binds the views, sizes the tab strip and wires the three tab
 * buttons. It then builds the fragment list and hands it to MyPager, and the list order fixes page
 * indices 0, 1 and 2. Tab clicks and swipes both set the strip background to the drawable for the
 * selected page, so the strip tracks the current page.
 */
package com.galrito.xvideoplayerpro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.fragment.FragmentAllVideo;
import com.galrito.xvideoplayerpro.fragment.FragmentPlayList;
import com.galrito.xvideoplayerpro.fragment.FragmentVideoFolder;

import java.util.ArrayList;

public class ViewPagerActivity extends AppCompatActivity {
    ViewPager viewPager;
    TextView btnallvideo, btnfolder, btnplaylist;
    Context cn = this;
    /**
     * Pages in display order. MyPager serves them by index, so the tab buttons and onPageSelected
     * depend on this order.
     */
    ArrayList<Fragment> allFragment = new ArrayList<>();
    LinearLayout option_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(view -> finish());
        toolbar.setNavigationOnClickListener(view -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout adView = findViewById(R.id.adView);
        // Reserves an eleventh of the screen height for the banner using integer division, so 1920
        // pixels gives 174.
        int heightPixels = getResources().getDisplayMetrics().heightPixels / 11;
        adView.setMinimumHeight(heightPixels);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(ViewPagerActivity.this, adView);

        // inint must run first, because resize, click and the page listener all use the views it
        // looks up.
        inint();
        resize();
        click();
        allFragment.add(new FragmentAllVideo());
        allFragment.add(new FragmentVideoFolder());
        allFragment.add(new FragmentPlayList());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The indices match the order in which fragments were added; any other index
                // leaves the background as it was.
                if (i == 0)
                    option_bg.setBackgroundResource(R.drawable.bg_all_video);
                else if (i == 1)
                    option_bg.setBackgroundResource(R.drawable.bg_folder);
                else if (i == 2)
                    option_bg.setBackgroundResource(R.drawable.bg_playlist);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is attached only after the fragment list is filled, so getCount reports all
        // three pages when the pager first lays out.
        MyPager myPager = new MyPager(getSupportFragmentManager(), allFragment);
        viewPager.setAdapter(myPager);
    }


    /**
     * Each button selects its page and also sets the matching strip background directly. This is
     * the same index-to-drawable mapping that onPageSelected applies on swipes.
     */
    private void click() {
        btnallvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                option_bg.setBackgroundResource(R.drawable.bg_all_video);
            }
        });
        btnfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                option_bg.setBackgroundResource(R.drawable.bg_folder);
            }
        });
        btnplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
                option_bg.setBackgroundResource(R.drawable.bg_playlist);
            }
        });
    }

    /**
     * Scales the tab strip against a 1080 by 1920 pixel reference: a 720 by 1280 screen gives 666
     * by 80 pixels, truncated by integer division. The strip is centred with a fixed 20 pixel top
     * margin.
     */
    private void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(1000 * width / 1080, 120 * height / 1920);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 20, 0, 0);
        option_bg.setLayoutParams(layoutParams);
    }


    /**
     * Finds the pager, the three tab buttons and the strip. It starts the strip on the first
     * page's background to match the pager's initial page 0.
     */
    private void inint() {
        viewPager = findViewById(R.id.vewPager);
        btnallvideo = findViewById(R.id.btnallvideo);
        btnfolder = findViewById(R.id.btnfolder);
        btnplaylist = findViewById(R.id.btnplaylist);
        option_bg = findViewById(R.id.option_bg);
        option_bg.setBackgroundResource(R.drawable.bg_all_video);
    }

    /**
     * Serves pages from a caller-supplied fragment list kept by reference, so the list's size at
     * each getCount call sets the page count. FragmentPagerAdapter calls getItem only when a
     * page's fragment is not already held by the FragmentManager.
     */
    public static class MyPager extends FragmentPagerAdapter {
        ArrayList<Fragment> allfrag = new ArrayList<>();

        public MyPager(FragmentManager fm, ArrayList<Fragment> allfrag) {
            super(fm);
            this.allfrag = allfrag;
        }

        @Override
        public Fragment getItem(int i) {
            return allfrag.get(i);
        }

        @Override
        public int getCount() {
            return allfrag.size();
        }
    }
}
