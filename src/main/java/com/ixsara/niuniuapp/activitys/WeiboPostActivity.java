/*
 * Hosts a single WeiboPostFragment in a ViewPager with its tab strip hidden, and relays
 * image-picking results to that fragment. onCreate fills the fragment list in initPageData,
 * passing the intent's "type" extra as a fragment argument, then sets up the ViewPager and tabs in
 * initViews. Once permission request 233 is granted, the picker opens for up to 9 images minus
 * those the fragment already holds. The picked paths come back in onActivityResult and are
 * uploaded through ImagePickerManager, and the listener pushes the upload results into the
 * fragment.
 */
package com.ixsara.niuniuapp.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.niuniuapp.module.ImageUploaderListener;
import com.ixsara.framework.views.BaseCardFragmentAdapter;
import com.ixsara.framework.views.PagerSlidingTabStrip;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

public class WeiboPostActivity extends FragmentActivity {

    public static final String TAG = WeiboPostActivity.class.getSimpleName();

    /*****
     * 变量定义
     ******/
    public int selectedIndex = 0; // 选中切换的index
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Pages for the ViewPager. initPageData fills it before initViews builds the adapter, so the
     * order in onCreate matters.
     */
    public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    // 子Fragment的TITLE
    public String TITLES[] = {"资讯"};
    public String mTitle = "  资讯";
    private Toolbar mToolbar;

    /**************
     * IKA---需要修改的部分
     ***********************/
    WeiboPostFragment bcf = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_item);

        /*****
         * 初始生成items数据
         ******/
        initPageData();
        /*****
         * 初始化Views
         ******/
        initViews();

        /*****
         * 初始化默认下载各个Fragment的数据
         ******/
        initPageDataOver();
    }


    View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /********/
    public void onFragmentSelected(int idx) {

    }



    /**********************
     * 按创建菜单的按钮事件
     *
     * @see android.support.v4.app.FragmentActivity#onCreateOptionsMenu(android
     * .view.Menu)
     ********************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates to onMenuCreate, which adds nothing here, and returns the framework's default
        // result.
        onMenuCreate(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*****************
     * 菜单创建事件
     *
     * @param menu
     *            Menu
     ***************************/
    public void onMenuCreate(Menu menu) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same pattern as the menu creation: onMenuSelected does nothing here, and the framework
        // result is returned.
        onMenuSelected(item);
        return super.onOptionsItemSelected(item);
    }

    public void onMenuSelected(MenuItem item) {
    }

    /*****************
     * 初始生成items数据
     ********************/
    public void initPageData() {

        mTitle = "  发表评论";
        TITLES = new String[]{"发表评论"};

        // 0 when the starting intent has no "type" extra; the fragment gets the value through its
        // arguments.
        int type = getIntent().getIntExtra("type", 0);

        // Kept in a field because onActivityResult and onRequestPermissionsResult both read and
        // update this fragment.
        bcf = new WeiboPostFragment();
        Bundle b = new Bundle();
        b.putInt("type",type);

        bcf.setArguments(b);

        mFragmentList.add(bcf);

    }

    /*******************
     * 初始化Views,定义mViewPager和初始化Title
     **********************/
    private void initViews() {

        TitlebarManagerV2.initTitlebar(this, "发布扯蛋", false);
        TitlebarManagerV2.initTitlebarBgColor(this, Def.mainRedColor);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built from TITLES and mFragmentList as they are at this point, so both
        // must be filled first.
        mViewPager.setAdapter(new BaseCardFragmentAdapter(
                getSupportFragmentManager(), TITLES, mFragmentList));
        initTabs();


        // With only one page the strip is hidden, though initTabs has already configured it.
        mPagerSlidingTabStrip.setVisibility(View.GONE);

    }

    /*****************
     * 初始化各个FragmentData数据
     ***********************/
    public void initPageDataOver() {

    }

    /***********************
     * 初始化PagerSlidingTabStrip
     *****************/
    private void initTabs() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onFragmentSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPagerSlidingTabStrip.setIndicatorColor(0xfff89f99);
        // Zero alpha in the high byte makes the dividers invisible.
        mPagerSlidingTabStrip.setDividerColor(0x00000000);
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.ika_titlebar_bg));
        // 1 dp and 3 dp converted to pixels for the screen density; at density 2.0, for example,
        // the indicator is 6 px tall.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        // Selected and unselected tabs use the same text color, so only the indicator marks the
        // current tab.
        mPagerSlidingTabStrip.setSelectedTextColor(mPagerSlidingTabStrip.getTextColor());
        mPagerSlidingTabStrip.setTextColor(mPagerSlidingTabStrip.getTextColor());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that come back with RESULT_OK are handled.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            //返回的图片数据List
            if (data != null) {
                final List<String> mImagePathList = data.getStringArrayListExtra("select_result");
                String imagePaths = "";
                for (String ipath : mImagePathList) {
                    Log.i("ImagePathList", ipath);
                    imagePaths += ipath + ";";
                }

                ImagePickerManager pm = new ImagePickerManager();
                ImageUploaderListener listener = new ImageUploaderListener() {
                    @Override
                    public void onOneLoadOver(String[] result, int idx, int pcount) {
                        Log.v(TAG, "onOneLoadOver");
                        // Single results are applied only while the fragment has no pictures yet;
                        // once it has some, only onAllLoadOver updates it.
                        if(bcf.mpicsdatas==null||bcf.mpicsdatas.length<=0){
                            bcf.updatePic(result, idx);
                        }
                    }

                    @Override
                    public void onAllLoadOver(String[][] results) {
                        Log.v(TAG, "onAllLoadOver");
                        if(results!=null&&results.length>0) {
                            // Pushes every result at once, starting at index 0, and only when
                            // there is at least one.
                            bcf.updatePics(results,0);
                        }else Log.v(TAG,"onAllLoadOver is null");
                    }
                };

                // Uploads under the tag "weibo_" plus the user id, which requires Def.mUserInfo to
                // be set.
                pm.uploadPics(this,mImagePathList, "weibo_" + Def.mUserInfo.id, listener);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to request code 233 is handled; any other code is ignored.
        if (requestCode == 233) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG,"同意授权");
                try {
                    // For example, with 3 pictures already in the fragment, the picker allows 9 -
                    // 3 = 6 more.
                    int max = 9;
                    if(bcf.mpicsdatas!=null&&bcf.mpicsdatas.length>0){
                        max = 9 - bcf.mpicsdatas.length;
                    }
                    ImagePickerManager.getImagePicerMilt(this,max);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG,"拒绝授权");
            }
        }
    }
}
