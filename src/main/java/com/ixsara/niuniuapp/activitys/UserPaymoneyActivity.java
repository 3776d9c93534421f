/*
 * Runs a wallet screen that hosts one UserPaymoneywebFragment in a single-page ViewPager and
 * passes buy and withdraw calls on to that fragment. onCreate reads the intent into fields first,
 * then builds the title bar, the pager and the tab strip, because the adapter is built from TITLES
 * and mFragmentList. Two static flags are shared across instances: ispayback comes from the
 * "canpayback" extra, and ispaysuccess is never set true in this class. When both flags are true
 * on resume, the screen closes itself.
 */
package com.ixsara.niuniuapp.activitys;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.views.BaseCardFragmentAdapter;
import com.ixsara.framework.views.PagerSlidingTabStrip;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;

import java.util.ArrayList;

public class UserPaymoneyActivity extends FragmentActivity {
	public static final String TAG="UserPaymoneyActivity";
	public int selectedIndex=0;	
	private Toolbar mToolbar;
    private ViewPager mViewPager;
    public ArrayList<Fragment> mFragmentList=new ArrayList<Fragment>();
    private PagerSlidingTabStrip mPagerSlidingTabStrip;	
    public String[] TITLES ={"资讯"};
    public String mTitle="  资讯" ;
    int userid=0;
    NUserInfo userinfo=null;
	ImageView imageview_face=null;
	TextView textView_nick=null;
	ImageView imageView_sex=null;
	TextView textView_follow=null;	
    PagerSlidingTabStrip tabs   = null;	
	ViewPager pager = null;	
	String canpayback="";
    UserPaymoneywebFragment webFragment=null;
    /**
     * Static, so these flags outlive any one instance; onResume clears both before finishing so
     * the next instance does not close at once.
     */
    public static boolean ispayback=false;
    public static boolean ispaysuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);						
		setContentView(R.layout.activity_paymoney);
		// Must run before initViews, since initPaper hands TITLES and mFragmentList to the
		// adapter.
		initPageData();
		initViews();
		initPageDataOver();		
	}
	
	public void initPageData(){
    	mTitle="  资讯";
    	userid=getIntent().getIntExtra("id", 0);
		// Prefixing "" turns a missing extra into the text "null", so the check below never sees
		// null and the flag becomes false. For example, an extra of "TRUE" gives true.
		canpayback=""+getIntent().getStringExtra("canpayback");
		if("true".equalsIgnoreCase(canpayback)){
			ispayback=true;
		}else{
			ispayback=false;
		}
		IKALog.v(TAG, "ispayback="+ispayback);
    	TITLES =new String[] {"充值金币"};
    	webFragment=new UserPaymoneywebFragment();
    	Bundle bundle=new Bundle();
    	bundle.putInt("type", 3);
    	bundle.putInt("userid", userid);
    	webFragment.setArguments(bundle);
    	// The list holds exactly one fragment, matching the single entry in TITLES.
    	mFragmentList.add(webFragment);
	}	
	private void initViews(){      
		TitlebarManagerV2.initTitlebar(this, "我的钱包", false);	
		TitlebarManagerV2.initTitlebarBgColor(this, Def.mainRedColor);
        initPaper();
		initTabs();
	}
	public void initPaper(){
        mViewPager = (ViewPager) findViewById(R.id.pager);
        BaseCardFragmentAdapter adapter = new BaseCardFragmentAdapter(getSupportFragmentManager(), TITLES,mFragmentList);
        mViewPager.setAdapter(adapter);
	}	
    private void initTabs() {
    	mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    	// Bound after initPaper, so the pager already has its adapter when the strip attaches to
    	// it.
    	mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerSlidingTabStrip.setIndicatorColor(0xFFF89F99);
        mPagerSlidingTabStrip.setDividerColor(0x00000000);
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.ika_titlebar_bg));
        // Converts dp to pixels: 1dp for the underline and 3dp for the indicator. At density 2.0
        // these become 2 and 6 pixels.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        // The selected and normal text colours are both the current text colour, so the selected
        // tab is not marked by colour.
        mPagerSlidingTabStrip.setSelectedTextColor(mPagerSlidingTabStrip.getTextColor());
        mPagerSlidingTabStrip.setTextColor(mPagerSlidingTabStrip.getTextColor());
        
        
    }
	/**
	 * Passes args unchanged to the fragment, which parses it as an item index.
	 */
	public void buyItem(String args){
		if(webFragment!=null){
			webFragment.buyItem(args);
		}
	}
	/**
	 * Passes the call on to the fragment, which ignores args and starts the Alipay login step.
	 */
	public void pickupmoney(String args){
		if(webFragment!=null){
			webFragment.pickupmoney(args);
		}
	}	
	public void initPageDataOver(){
		
	}
	@Override
	public void onResume(){		
    	super.onResume();
    	try{
    		// Closes only when the payment succeeded and the screen was opened with canpayback
    		// true. Both flags are reset first, so they cannot trigger a second close.
    		if(ispaysuccess && ispayback){
    			ispaysuccess=false;
    			ispayback=false;
    			finish();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	IKAClicker.onResume(this);
	}
	@Override
	public void onPause(){		
    	super.onPause();
    	// Cleared on every pause, so only a true value set while another screen is in front can
    	// close this one on the next resume.
    	ispaysuccess=false;
    	IKAClicker.onPause( this);
		
	}	
}
