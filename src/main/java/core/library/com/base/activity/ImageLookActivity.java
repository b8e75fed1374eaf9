/*
 * Builds a ViewPager in code with one ImageView page per URL; each page is loaded by Glide and
 * closes the activity on tap. The adapter creates and removes pages on demand, and the pager
 * becomes the whole content view, so no layout file is involved.
 */
package core.library.com.base.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import core.library.com.base.BaseRootActivity;

import java.util.ArrayList;

/**
 * Full-screen image viewer: pages through extra "images" starting at extra "pos".
 */
public class ImageLookActivity extends BaseRootActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        ArrayList<String> list = getIntent().getStringArrayListExtra("images");
        // A missing images extra becomes an empty list, so getCount returns 0 and the pager shows
        // nothing.
        final ArrayList<String> images = list == null ? new ArrayList<String>() : list;
        ViewPager pager = new ViewPager(this);
        // A generated id lets the ViewPager save and restore its state, which views without an id
        // skip.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageLookActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(ImageLookActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after the adapter is set, so pos is clamped to the last page: pos 7 with 3
        // images shows index 2. With no images, pos is ignored.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        setContentView(pager);
    }
}
