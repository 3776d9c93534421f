/*
 * Shows two tabs, each a WebFragment that loads a web list page for the current user's markid.
 * onCreate sets the titles and fragments in initViews, then initPaper builds the adapter, binds
 * the tab strip and styles it, so initViews must run first. Without a markid no fragments are
 * added, while TITLES still holds two entries.
 */
package com.ixsara.niuniuapp.activitys;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixsara.framework.views.BaseCardFragmentAdapter;
import com.ixsara.framework.views.PagerSlidingTabStrip;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.utils.IKAClicker;

import java.util.ArrayList;

public class UserXianzhiActivity extends FragmentActivity {
	public static final String TAG="UserXianzhiActivity";
	
	public int selectedIndex=0;
	
	
	private ViewPager mViewPager;
    public ArrayList<Fragment> mFragmentList=new ArrayList<Fragment>();
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
	
    public String[] TITLES ={"资讯"};
    public String mTitle="  资讯" ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.item_xianzhi);
		initPageData();
		initViews();
		initPaper();
	}	
    private void initViews(){      
		TitlebarManagerV2.initTitlebar(this, "二手管理", false);	
		TitlebarManagerV2.initTitlebarBgColor(this, Def.mainRedColor);
		// Replaces the default titles before initPaper passes them to the adapter.
		TITLES =new String[] {"发布","收藏"};		
	    // Fragments are created only when a markid exists; otherwise the adapter gets two titles
	    // and an empty list.
	    if(Def.mUserInfo!=null && Def.mUserInfo.markid!=null){		   
	    	WebFragment fragment1=new WebFragment();
	    	Bundle bundle=new Bundle();
	    	bundle.putString("url","https://api.shop-backend.example/niu/html5/webapp_list_myershou.php?markid="+Def.mUserInfo.markid);
	    	fragment1.setArguments(bundle);
	    	mFragmentList.add(fragment1);
	    	
	    	WebFragment fragment2=new WebFragment();
	    	Bundle bundle1=new Bundle();
	    	bundle1.putString("url","https://api.shop-backend.example/niu/html5/webapp_list_myershou_fav.php?&markid="+Def.mUserInfo.markid);
	    	fragment2.setArguments(bundle1);
	    	mFragmentList.add(fragment2);
	    	
	    }
	}
    public void initPageData(){    	
	}	
    public void initPaper(){       
    	// tabs1 is a field declared below initPaper and is assigned here.
    	tabs1= (PagerSlidingTabStrip) findViewById(R.id.tabs); 
        mViewPager = (ViewPager) findViewById(R.id.pager);
        BaseCardFragmentAdapter adapter = new BaseCardFragmentAdapter(getSupportFragmentManager(), TITLES,mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The strip is bound only after the pager has its adapter, and is styled afterwards.
        tabs1.setViewPager(mViewPager); 
        initTabs(tabs1);
	}	
    PagerSlidingTabStrip tabs1=null;
    private void initTabs(PagerSlidingTabStrip pagerSlidingTabStrip) {
        try{
        	// findViewById returns null if the layout has no R.id.tabs; the error is logged and
        	// styling is skipped.
        	if(pagerSlidingTabStrip!=null){
	        	pagerSlidingTabStrip.setIndicatorColor(0xFF77AEEB);
	        	pagerSlidingTabStrip.setDividerColor(0x00000000);
	        	pagerSlidingTabStrip.setBackgroundColor(0x00000000);
	        	pagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	        	pagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
	        	// The selected tab text uses the indicator colour; other tabs use black.
	        	pagerSlidingTabStrip.setSelectedTextColor(0xFF77AEEB);
	        	pagerSlidingTabStrip.setTextColor(0xFF000000);
	        	pagerSlidingTabStrip.setShouldExpand(true);
        	}else{
        		Log.e(TAG, "PagerSlidingTabStrip is null");
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }	
	@Override
	public void onResume(){
		
		super.onResume();				
    	// Paired with IKAClicker.onPause in onPause below.
    	IKAClicker.onResume(this);
    	
	}
	@Override
	public void onPause(){
		
		super.onPause();		
		IKAClicker.onPause( this);
		
	}	
}
