/*
 * Shows one private-message conversation as a list with pull-to-refresh, loads its messages from
 * NetdataManager, and polls for new ones. netload sends a request with jbparser as the callback.
 * The callback turns the JSON body into a Message through parsetTextDataMessage and posts it to
 * mhandler. mhandler appends the items to mlist, refreshes the adapter, stops the refresh spinner
 * and starts the polling thread. setArguments has to run before onActivityCreated so that mgzid is
 * set when the first load fires. The adapter reads the same mlist instance.
 */
package com.ixsara.niuniuapp.activitys;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.model.MailInfo;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.BaseCardFragment;

import java.util.ArrayList;

/**
 * 功能简介:私信对话列表fragment类
 */
public class WeiboMailIntroFragment extends BaseCardFragment {
    // 加载状态枚举,初试,下拉刷新,上拉加载更多
    public static final int LOADSTATE_INITLOAD = 0;
    public static final int LOADSTATE_REFLASHLOAD = 1;
    /**
     * Also used as msg.what when a response URL asks for a page other than 0; mhandler only
     * appends when what is 1, so such responses leave mlist unchanged.
     */
    public static final int LOADSTATE_MORELOAD = 2;


    public RecyclerView mList;

    public LinearLayoutManager llmanager = null;

    public SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Requests the next page once scrolling stops with the last item visible. Pages are taken as
     * 10 items: with 20 items loaded, 20 % 10 == 0 and idx = 20 / 10 = 2, so netload(2, ...) runs.
     * With 23 items nothing is requested, because the last page was short.
     */
    RecyclerView.OnScrollListener roslistener = new RecyclerView
            .OnScrollListener() {

        // Updated on every scroll by onScrolled, so that onScrollStateChanged can compare it with
        // the item count when scrolling settles.
        int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1
                    == WeiboMailIntroFragment.this.mListAdapter.getItemCount()) {
                //滑到最底部,加载下一页数据
                int dcount = WeiboMailIntroFragment.this.mListAdapter.getItemCount();
                if (dcount % 10 == 0 && dcount != 0) {
                    // 显示刷新进度状态
                    WeiboMailIntroFragment.this.mSwipeRefreshWidget
                            .setRefreshing(true);
                    int idx = dcount / 10;
                    netload(idx, LOADSTATE_MORELOAD);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = llmanager.findLastVisibleItemPosition();

        }
    };


    /**
     * NetdataManager calls this with the response. Parsing happens in the caller's thread, and the
     * result is handed to mhandler so the list and the views change on mhandler's thread.
     */
    public TextBaseParser jbparser = new TextBaseParser() {
        public void parsetTextData(String data_url, String data_body,
                                   String param, boolean cache) {
            Message mlg = parsetTextDataMessage(data_url, data_body, param,
                    cache);
            mhandler.sendMessage(mlg);
        }
    };

    /**
     * Only what == 1 with a non-empty list appends items. They are added in reverse, so a response
     * [5,4,3] is appended as 3,4,5. A scroll to the last row is posted 600 ms later.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                ArrayList<MailInfo> dlist = (ArrayList<MailInfo>) msg.obj;
                //首页数据,倒序加入列表
                if (msg.what == 1 && dlist != null && dlist.size() > 0) {
                    for (int i = dlist.size() - 1; i >= 0; i--) {
                        mlist.add(dlist.get(i));
                    }
                    WeiboMailIntroFragment.this.mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //辅助滚动
                            mList.scrollToPosition(mlist.size() - 1);
                        }
                    }, 600);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //停止刷新
            WeiboMailIntroFragment.this.mhandler.removeCallbacks(mRefreshDone);
            WeiboMailIntroFragment.this.mhandler.postDelayed(mRefreshDone, 100);
            mListAdapter.notifyDataSetChanged();
            super.handleMessage(msg);

            // Runs after every response, including failed parses; ThreadLoad only starts a thread
            // the first time it is called.
            ThreadLoad();
        }

    };

    /**
     * Pull-to-refresh asks for page 0; netload still sends the id of the last message when the
     * list is not empty.
     */
    SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout
            .OnRefreshListener() {
        @Override
        public void onRefresh() {
            netload(0, LOADSTATE_REFLASHLOAD);
        }
    };

    private final Runnable mRefreshDone = new Runnable() {
        public void run() {
            mSwipeRefreshWidget.setRefreshing(false);
        }

    };


    /**
     * The list the adapter displays. Items are appended here, and the adapter removes deleted ones
     * from the same instance.
     */
    public ArrayList<MailInfo> mlist = new ArrayList<MailInfo>();
    public WeiboMailIntroRecycAdapter mListAdapter = null;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        setListArguments(args);
    }

    /**
     * Read from the "gzid" argument (0 when absent) and sent with every request.
     */
    int mgzid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.swipe_refresh_layout,null);
        mSwipeRefreshWidget = (SwipeRefreshLayout) ll.findViewById(R.id
                .swipe_refresh_widget);
        mList = (RecyclerView) ll.findViewById(R.id.recyclerview);

        // Assigns llmanager and a new mListAdapter, so the null check below finds llmanager
        // already set.
        onListCreateView(mList, mSwipeRefreshWidget);

        if (llmanager == null) {
            llmanager = new LinearLayoutManager(this.getActivity());
        }
        mList.setLayoutManager(llmanager);
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setAdapter(mListAdapter);
        mSwipeRefreshWidget.setOnRefreshListener(orl);

        //滚动监听,用于加载更多
        mList.addOnScrollListener(roslistener);
        return ll;
    }


    /*****************************
     * 设置查询参数
     *
     * @param arguments
     *            Bundle
     ****************************/
    public void setListArguments(Bundle arguments) {
        mgzid = arguments.getInt("gzid");
    }

    /******************************
     * 页面初始化
     ****************************/
    public void onListCreateView(RecyclerView list, SwipeRefreshLayout slayout) {

        llmanager = new LinearLayoutManager(this.getActivity());
        mListAdapter = new WeiboMailIntroRecycAdapter(getActivity(), mlist, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // First load of page 0. When the user is not logged in, netload sends nothing, no response
        // reaches mhandler, and the polling thread is not started.
        netload(0,0);
        super.onActivityCreated(savedInstanceState);
    }

    /***************************************
     * 获取列表的网络数据
     *
     * @param pageidx
     *            int
     * @param type
     *            int
     ****************************************/
    public void netload(int pageidx, int type) {
        //拉取私信消息
        if(Def.isLogined(getActivity())){
            // The request carries the id of the last element of mlist, which is the newest
            // appended message, or 0 when the list is empty.
            if(mlist.size() > 0){
                MailInfo minfo = mlist.get(mlist.size() - 1);
                NetdataManager.getDefault(getActivity()).weibo_getmaildetail(Def
                        .mUserInfo.markid, mgzid, minfo.id, pageidx, jbparser, false);
            } else {
                NetdataManager.getDefault(getActivity()).weibo_getmaildetail(Def
                        .mUserInfo.markid, mgzid, 0, pageidx, jbparser, false);
            }

        }

    }


    /*****************************
     * 解析数据，并在handle里面更新UI
     *
     * @param data_url
     *            String
     * @param data_body
     *            String
     * @param cache_param
     *            String
     * @param result_type
     *            boolean
     ****************************/
    public Message parsetTextDataMessage(String data_url, String data_body,
                                         String cache_param, boolean result_type) {
        // If parsing throws, dlist stays null and a Message is still returned, with what taken
        // from the URL.
        ArrayList<MailInfo> dlist = null;

        try {

            IKALog.v(TAG, "data=" + data_body);
            Gson gson = new Gson();
            dlist = gson.fromJson(data_body,
                    new TypeToken<ArrayList<MailInfo>>() {
                    }.getType());


            // Saves the first element's id as "lastmailid" in the "dancool" store only when it is
            // larger than the saved value, so the stored id only grows. After mhandler reverses
            // the list, this element is the one appended last.
            if(dlist!=null&&dlist.size()>0){
                int lastid = SharedPreferencesManager.getInstance(getContext())
                        .readData("dancool", "lastmailid", 0);
                if(dlist.get(0).id>lastid){
                    SharedPreferencesManager.getInstance(getContext()).saveData("dancool", "lastmailid", dlist.get(0).id);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.obj = dlist;
        // For example, a URL containing page=3 gives LOADSTATE_MORELOAD (2), and one with page=0
        // or no page parameter gives 1.
        if (data_url.contains("page=") && !data_url.contains("page=0")) {
            msg.what = LOADSTATE_MORELOAD;
        } else {
            msg.what = 1;
        }

        return msg;
    }
    /**
     * Cleared in onDestroy. TalkThread checks it only at the top of each loop, before its next
     * 5-second sleep.
     */
    boolean isRunning = true;
    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    TalkThread talkThread = null;

    /**
     * Starts at most one polling thread per fragment instance; later calls do nothing.
     */
    public void ThreadLoad() {
        if (talkThread == null) {
            talkThread = new TalkThread();
            talkThread.start();
        }
    }

    /**
     * Every 5 seconds this thread calls netload(0, 0) itself, so the request is made off the main
     * thread; results still come back through jbparser and mhandler.
     */
    public class TalkThread extends Thread {
        public void run() {

            while (isRunning) {
                try {
                    Thread.sleep(5000);
                    netload(0,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

}
