/*
 * Binds the messages of one conversation into rows. Each row shows either the signed-in user's own
 * bubble or the other party's bubble, and a tap on a row opens a copy/profile/delete menu. The
 * list is the fragment's mlist held by reference, so a delete here also removes the item from the
 * fragment's data. A delete removes the row locally first, then calls NetdataManager.weibo_delmail
 * with jbparser, whose callback only logs the reply. Def.mUserInfo decides which side a message
 * appears on and which menu is offered.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.model.MailInfo;
import com.ixsara.niuniuapp.utils.ScreenUtils;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;

import java.util.ArrayList;

public class WeiboMailIntroRecycAdapter extends RecyclerView.Adapter<WeiboMailIntroRecycAdapter.IKABaseViewHolder> {
    /**
     * The constructor replaces this with the caller's list object itself, so changes are shared
     * with the fragment.
     */
    ArrayList<MailInfo> mlist = new ArrayList<MailInfo>();
    Activity mContext = null;
    WeiboMailIntroFragment mfragment = null;

    public WeiboMailIntroRecycAdapter(Activity context, ArrayList<MailInfo> alist, WeiboMailIntroFragment fragment) {
        mContext = context;
        mlist = alist;
        mfragment = fragment;
    }

    AlertDialog dialog = null;
    /**
     * Item positions match the onClick cases 0, 1 and 2 of the first listener. menulist_self has
     * no profile entry, so in that menu delete is case 1.
     */
    String menulist[] = {"复制","个人主页","删除"};
    String menulist_self[] = {"复制","删除"};

    /**
     * Messages not sent by the current user, and every message when no user is set, get the
     * three-item menu; the user's own messages get the two-item menu. index is the adapter
     * position and goes straight to mlist.remove.
     */
    public AlertDialog showMenuDialog(final Activity act, final int index, final MailInfo msgif) {
        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        // 设置对话框显示的内容
        if(Def.mUserInfo==null||msgif.fromid!=Def.mUserInfo.id) {
            builder.setItems(menulist, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                cmb.setPrimaryClip(ClipData.newPlainText("copy", "" + msgif.intro.trim()));
                            }
                            Toast.makeText(act, "文本已复制", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            WebConfig.gotoPage(mContext, "dancool://member=" + msgif.fromid, false);
                            break;
                        case 2:
                            // Delete needs a login because the request uses Def.mUserInfo.markid;
                            // when logged out, the dialog closes and nothing is removed.
                            if(!Def.isLogined(act)) {
                                break;
                            }
                            // The row is removed before the server call, so it disappears whatever
                            // the server replies.
                            mlist.remove(index);
                            WeiboMailIntroRecycAdapter.this.notifyDataSetChanged();
                            NetdataManager.getDefault(act).weibo_delmail(Def.mUserInfo.markid, msgif.id,jbparser,false);
                            Toast.makeText(act, "已删除", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

            });
        }else{
            builder.setItems(menulist_self, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                cmb.setPrimaryClip(ClipData.newPlainText("copy", "" + msgif.intro.trim()));
                            }
                            Toast.makeText(act, "文本已复制", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // No login check here: this branch is only built when Def.mUserInfo is
                            // non-null and is the sender.
                            mlist.remove(index);
                            WeiboMailIntroRecycAdapter.this.notifyDataSetChanged();
                            NetdataManager.getDefault(act).weibo_delmail(Def.mUserInfo.markid, msgif.id,jbparser,false);

                            Toast.makeText(act, "已删除", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

            });
        }

        // 设置对话框显示的标题
        builder.setTitle("");

        // 设置对话框可以点击"取消"时取消，不设置默认也可以
        builder.setCancelable(true);

        // 显示
        return dialog = builder.show();
    }

    @Override
    public IKABaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.listchild_weibomailtalk, parent, false);

        return new IKABaseViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public void onBindViewHolder(IKABaseViewHolder holder, final int position) {

        try {
            // The modulo keeps the index inside mlist; for any position below mlist.size() it
            // equals position.
            final MailInfo minfo = mlist.get(position % mlist.size());
            holder.position = position;
            // The user's own messages use the left layout with the user's face; all others use the
            // right layout.
            if(Def.mUserInfo != null && minfo.fromid== Def.mUserInfo.id) {
                holder.llayout_left.setVisibility(View.VISIBLE);
                holder.llayout_right.setVisibility(View.GONE);
                holder.textview_intro.setText(minfo.intro+"");
                holder.textview_intro.setTextColor(0xff333333);
                if (!TextUtils.isEmpty(Def.mUserInfo.faceurl)) {
                    // faceurl goes through ScreenUtils.getFullUrl with the base and suffix shown
                    // before Glide loads it into the row.
                    String miurl = ScreenUtils.getFullUrl(Def.mUserInfo.faceurl, "https://api.example", "-centercrop");
                    Glide.with(mContext).load(miurl).into(holder.my_image_view);
                }
            }else{
                holder.llayout_left.setVisibility(View.GONE);
                holder.llayout_right.setVisibility(View.VISIBLE);
                holder.textview_intro2.setText(minfo.intro+"");
                holder.textview_intro2.setTextColor(0xff333333);
                // Every incoming row shows the same face, the one from the last message in the
                // list, not the one from this row's message.
                if (!TextUtils.isEmpty(getLastOtherMailInfoFace())) {
                    String miurl = ScreenUtils.getFullUrl(getLastOtherMailInfoFace(), "https://api.example", "-centercrop");
                    Glide.with(mContext).load(miurl).into(holder.my_image_view2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****
     * 得到最后一个对方mail的头像
     * @return
     */
    public String getLastOtherMailInfoFace(){
        // Looks only at the last message. If the user sent it, it returns toface, otherwise
        // fromface. An empty list returns "", which makes the caller skip loading.
        if(mlist!=null&&mlist.size()>0) {
            MailInfo minfo = mlist.get(mlist.size() - 1);
            //取包含对方id的
            if(Def.mUserInfo != null && minfo.fromid== Def.mUserInfo.id){
                return minfo.toface;
            } else {
                return minfo.fromface;
            }
        }
        return "";
    }



    class IKABaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Set on every bind so that onClick opens the menu for the item this recycled holder
         * currently shows.
         */
        public int position = 0;

        TextView textview_intro = null;
        TextView textview_intro2 = null;
        LinearLayout llayout_left = null;
        LinearLayout llayout_right = null;
        ImageView my_image_view = null;
        ImageView my_image_view2 = null;

        public IKABaseViewHolder(View v) {
            super(v);
            llayout_left = (LinearLayout) v.findViewById(R.id.llayout_left);
            llayout_right = (LinearLayout) v.findViewById(R.id.llayout_right);
            textview_intro = (TextView) v.findViewById(R.id.textview_intro);
            textview_intro2 = (TextView) v.findViewById(R.id.textview_intro2);
            my_image_view = (ImageView) v.findViewById(R.id.my_image_view);
            my_image_view2 = (ImageView) v.findViewById(R.id.my_image_view2);
            // The whole row reacts to a tap, handled by onClick below.
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            MailInfo minfo = mlist.get(position%mlist.size());
            showMenuDialog(mContext,position,minfo);
        }
    }

    /**********************
     删除私信接口,处理逻辑
     **********************/
    public TextBaseParser jbparser = new TextBaseParser() {
        @Override
        public void parsetTextData(String data_url, final String data_body, String cache_param,
                                   final boolean result_type) {
            // The reply is only logged; the row was already removed, so a failed delete does not
            // bring it back.
            IKALog.v("TextBaseParser","delmail="+data_body);
        }

    };
}
