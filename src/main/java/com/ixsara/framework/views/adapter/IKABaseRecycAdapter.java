/*
 * Binds rows of listchild_base for a RecyclerView. Each row shows its position as text and loads
 * an image whose URI ends with that position. A click on a row shows a short toast with the
 * position last bound to it.
 */
package com.ixsara.framework.views.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsara.niuniuapp.R;

import java.util.ArrayList;

public class IKABaseRecycAdapter extends
		RecyclerView.Adapter<IKABaseRecycAdapter.IKABaseViewHolder> {
	Context mContext = null;
	ArrayList<Object> mList = null;

	public IKABaseRecycAdapter(Context context) {
		mContext = context;
	}
	public IKABaseRecycAdapter(Context context,ArrayList<Object> list) {
		mContext = context;
		// Keeps the caller's list object rather than a copy.
		mList = list;
	}
	// 创建新View，被LayoutManager所调用
	@Override
	public IKABaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listchild_base, viewGroup, false);
		IKABaseViewHolder vh = new IKABaseViewHolder(view);
		return vh;
	}

	// 将数据与界面进行绑定的操作
	@Override
	public void onBindViewHolder(IKABaseViewHolder viewHolder, int position) {
		// 赋值等操作
		viewHolder.itemView.setBackgroundResource(R.drawable.recycler_bg);
		// The text and image depend only on position, not on mList.
		viewHolder.tvdemo.setText("recview=" + position);
		
		 // Stored at bind time because holders are reused, so a click reports the row currently
		 // shown, not the one first created.
		 viewHolder.position = position;
		 viewHolder.draweeview.setImageURI(Uri.parse("http://www.demo-studio.example/projects/images/gameicon/hard0"+position+".png"));
	}
    
	@Override
	public int getItemCount() {
		// Always reports 15 rows, whatever list was passed in.
		return 15;
	}
	
	// 自定义的ViewHolder，持有每个Item的的所有界面元素

	class IKABaseViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView tvdemo = null;
		public ImageView draweeview = null;
		public int position = 0;
		public IKABaseViewHolder(View view) {
			super(view);
			tvdemo = (TextView) view.findViewById(R.id.tvdemo);
			draweeview = (ImageView) view.findViewById(R.id.my_image_view);
			// Each holder is its own click listener, so onClick reads that holder's stored
			// position.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			Toast.makeText(mContext, "click=" + position, Toast.LENGTH_SHORT)
					.show();
		}

	}
}
