/*
 * A paged list fragment that shows fetched items in a swipe-to-refresh RecyclerView and leaves the
 * fetching to subclasses through netload and parsetTextDataMessage. A loader reports text to
 * jbparser, which turns it into a Message through parsetTextDataMessage and queues it on mhandler.
 * The handler uses msg.what to either replace or append mlist, notifies the adapter, and hides the
 * spinner 100 ms later. netload is called with page 0 on creation and on pull-to-refresh, and with
 * the next page index when scrolling stops on the last item.
 */
package com.ixsara.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsara.niuniuapp.R;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.views.adapter.IKABaseRecycAdapter;

import java.util.ArrayList;

public class AutoMoreLoadListCardFragment extends BaseCardFragment {
	/**
	 * These states are passed to netload, and mhandler reads the same values back from
	 * Message.what to choose between replacing and appending.
	 */
	public static final int LOADSTATE_INITLOAD=0;
	public static final int LOADSTATE_REFLASHLOAD=1;
	public static final int LOADSTATE_MORELOAD=2;
	public RecyclerView mList;
	public SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * The adapter built in onCreateView is given this list, so mhandler edits it in place and then
	 * only needs to notify the adapter.
	 */
	public ArrayList mlist=new ArrayList();
	public IKABaseRecycAdapter mListAdapter=null;
	public LinearLayoutManager llmanager=null;
	
	/**
	 * Each argument bundle reaches setListArguments after the base class stores it, so subclasses
	 * can read list settings without overriding this method.
	 */
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		setListArguments(bundle);
	}
	public void setListArguments(Bundle bundle)
	{

	}
	
	/**
	 * onListCreateView runs before the null checks, so a subclass can set its own llmanager or
	 * mListAdapter there. An existing layout manager or adapter is reused, so a recreated view
	 * keeps the same items.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.swipe_refresh_layout, null);
		 mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mList = (RecyclerView) view.findViewById(R.id.recyclerview);
		onListCreateView(mList, mSwipeRefreshWidget);
		if(llmanager==null)
			llmanager=new LinearLayoutManager(getActivity());
		mList.setLayoutManager(llmanager);
		mList.setItemAnimator(new DefaultItemAnimator());
		if(mListAdapter==null)
			mListAdapter = new IKABaseRecycAdapter(getActivity(),mlist);
		mList.setAdapter(mListAdapter);
		mSwipeRefreshWidget.setOnRefreshListener(orl);
		mList.addOnScrollListener(roslistener);
		return view;
	}
	public void onListCreateView(RecyclerView srecyclerview,
			SwipeRefreshLayout sswipeRefreshWidget)
	{
		
	}
	/**
	 * Requests the first page as soon as the activity exists.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		netload(0, LOADSTATE_INITLOAD);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * msg.obj is read as an ArrayList. A wrong type is caught and logged, and the code after the
	 * catch still stops the spinner and notifies the adapter.
	 */
	public Handler mhandler=new Handler()
	{
		public void handleMessage(Message msg) {
			try
			{
				ArrayList parlist=(ArrayList) msg.obj;
				switch(msg.what)
				{
				case LOADSTATE_INITLOAD:
				case LOADSTATE_REFLASHLOAD:
					// The first page and a refresh replace the items. A null or empty result leaves
					// the current items in place instead of clearing the list.
					if(parlist!=null&&parlist.size()>0)
					{
						mlist.clear();
						for(int i=0;i<parlist.size();i++)
							mlist.add(parlist.get(i));
					}
					break;
				case LOADSTATE_MORELOAD:
					if(parlist!=null&&parlist.size()>0)
					{
						for(int i=0;i<parlist.size();i++)
							mlist.add(parlist.get(i));
					}
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			// Removing any pending stop first leaves only one queued, so the spinner hides 100 ms
			// after the latest result.
			mhandler.removeCallbacks(mRefreshDone);
			mhandler.postDelayed(mRefreshDone, 100);
			mListAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};
	SwipeRefreshLayout.OnRefreshListener orl=new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			netload(0,LOADSTATE_REFLASHLOAD);
		}
	};
	RecyclerView.OnScrollListener roslistener=new RecyclerView.OnScrollListener() {
		//last visible item, updated while scrolling
		int lastVisibleItem=0; 
		// Scrolling has to stop with the last item visible: with 30 items, last visible position
		// 29 gives 29+1==30.
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			//while scrollBottom,newState==idle and additem for recyclerView
			if(newState==recyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==mListAdapter.getItemCount())
			{
				int curcount=mListAdapter.getItemCount();
				// Pages are assumed to hold 10 items. A full count of 30 asks for page 3, while a
				// short last page such as 27 stops further loading. A count of 0 never triggers a
				// load, nor does a bottom reached again while a load still spins.
				if(curcount%10==0&&curcount!=0&&!mSwipeRefreshWidget.isRefreshing())
				{
					// The spinner also serves as the busy flag that blocks repeat loads until
					// mRefreshDone clears it.
					mSwipeRefreshWidget.setRefreshing(true);
					int moreindex=curcount/10;
					netload(moreindex,LOADSTATE_MORELOAD);
				}
			}
		}
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Only scrolling updates this value, so it stays 0 until the list has moved.
			lastVisibleItem=llmanager.findLastVisibleItemPosition();
		}
	};
	
	/**
	 * Hook for subclasses to start a request. Page 0 means the first page, and loadstate should
	 * come back as the Message what code.
	 */
	public void netload(int pagindex,int loadstate)
	{
	}
	/**
	 * A loader can call this parser. It delegates parsing to parsetTextDataMessage and queues the
	 * result on mhandler, so list changes run on the handler's thread.
	 */
	public TextBaseParser jbparser=new TextBaseParser() {
		public void parsetTextData(String result,String paramsurl,String resulttoken,boolean filter) 
		{
			Message parmsg=parsetTextDataMessage(result, paramsurl, resulttoken, filter);
			mhandler.sendMessage(parmsg);
		};
	};
	/**
	 * Subclasses build a Message whose what is a LOADSTATE value and whose obj is an ArrayList of
	 * new items.
	 */
	public Message parsetTextDataMessage(String result,String paramsurl,String resulttoken,boolean filter) 
	{
		return null;
	}
	private final Runnable mRefreshDone = new Runnable() {
		@Override
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
	
}
