/*
 * Shows a five-page swipeable image guide and leaves it when the last image is tapped. The pager
 * takes its pages from PagecardAdapter, which inflates one view per image and caches it. A tap on
 * the final image either starts BaseMainActivity in a fresh task or, when launched with the close
 * extra set to "close", simply finishes. Without that extra the back and search keys are
 * swallowed, so the guide cannot be skipped; with it they behave normally.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsara.framework.util.IKALog;
import com.ixsara.niuniuapp.utils.IKAClicker;

public class GuideActivity extends Activity {
    public static final String TAG = "GuideActivity";
    Context mcontext = null;

    PagecardAdapter pca = null;
    ViewPager contentlayout = null;
    LayoutInflater layoutInflater = null;

    /**
     * Set in onCreate from the close extra; read only when a key is pressed or the last image is
     * tapped.
     */
    boolean isclose = false;

    /**
     * One page per drawable, in this order; the array length sets both the page count and which
     * page counts as last.
     */
    int[] resIDs = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4, R.drawable.guide5};

    /**
     * Only logs the selected position; page changes drive no other behavior.
     */
    ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            IKALog.v(TAG, "onPageSelected=" + position);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题

        setContentView(R.layout.activity_guide);

        mcontext = this;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        contentlayout = (ViewPager) findViewById(R.id.guideswitchlayout);

        contentlayout.setOnPageChangeListener(opcl);
        pca = new PagecardAdapter(resIDs);
        contentlayout.setAdapter(pca);

        try {
            String closet = getIntent().getStringExtra("close");
            if ("close".equals(closet)) {
                isclose = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PagecardAdapter extends PagerAdapter {

        View.OnClickListener itemocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag set in instantiateItem is the page index; only the last index, 4 for
                // these five images, reacts, so taps on earlier pages do nothing.
                int pos = (Integer) v.getTag();
                IKALog.v(TAG, "OnClickListener_onClick=" + pos);
                if (pos == resIDs.length - 1) {
                    if (!isclose) {
                        gotoMainActivity();
                    } else {
                        finish();
                    }
                }
            }
        };

        private int[] mListImageResID;
        /**
         * Filled lazily and kept for the adapter's lifetime, indexed by page position.
         */
        private View[] mViews;

        public PagecardAdapter(int[] listImageResID) {
            super();
            this.mListImageResID = listImageResID;
            mViews = new View[listImageResID.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but leaves it in mViews, so instantiateItem can add the same view
            // back without inflating it again.
            container.removeView(mViews[position]);// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // Inflating and setting the image, tag and listener happen once per position; later
            // calls reuse the cached view.
            if (mViews[position] == null) {
                mViews[position] = layoutInflater.inflate(R.layout.item_guide, null);
                ImageView itimg = ((ImageView) mViews[position].findViewById(R.id.guideitem_imageview));
                itimg.setImageResource(mListImageResID[position]);
                itimg.setTag(Integer.valueOf(position));
                itimg.setOnClickListener(itemocl);
            }
            container.addView(mViews[position]);// 添加页卡
            return mViews[position];
        }

        @Override
        public int getCount() {
            return mListImageResID.length;// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == (object);
        }
    }

    public void gotoMainActivity() {
        try {
            Intent intent = new Intent();
            intent.setClass(this, BaseMainActivity.class);
            // NEW_TASK with CLEAR_TASK discards the current task, so pressing back on the main
            // screen cannot return to the guide.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so the main screen fades in instead of using
            // the default transition.
            overridePendingTransition(R.anim.fade_fastin, R.anim.stop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽 搜索键 && 返回键
         * */
        if (!isclose) {
            // Returning true consumes the key, so the system's default handling, such as closing
            // the activity on back, does not run.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // IKAClicker is notified on every resume here and on every pause below, keeping the two
        // calls paired.
        IKAClicker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        IKAClicker.onPause(this);
    }
}
