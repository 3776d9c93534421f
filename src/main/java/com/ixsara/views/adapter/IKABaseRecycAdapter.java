/*
 * RecyclerView adapter that inflates one row layout per item, labels each row with its position
 * and loads an image whose address is built from that position. Each view holder caches its text
 * and image views and keeps the position from its latest bind. Its click listener reads that
 * position to show a toast, so binding must set it before a tap reports the right value.
 */
package com.ixsara.views.adapter;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.niuniuapp.R;

import java.util.ArrayList;

public class IKABaseRecycAdapter extends RecyclerView.Adapter<IKABaseRecycAdapter.IKABaseViewHolder>
{
    Context mContext=null;
    ArrayList<Object> mList=null;

    public IKABaseRecycAdapter(Context context)
    {
        mContext=context;
    }

    public IKABaseRecycAdapter(Context context, ArrayList<Object> list)
    {
        mContext=context;
        mList=list;
    }

    @Override
    public IKABaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.listchild_base, parent, false);
        IKABaseViewHolder vh = new IKABaseViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(IKABaseViewHolder holder, int position)
    {
        holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
        holder.tvdemo.setText("recview="+position);
        // Holders are recycled, so this is overwritten on every bind.
        holder.position=position;

        // The position follows a literal "0", so position 3 gives a file name ending "hard03.png"
        // and 12 gives "hard012.png".
        holder.draweeview.setImageURI(Uri.parse("http://www.sample-studio.example/projects/images/gameicon/hard0"+position+".png"));
    }

    // Fixed item count, independent of the list contents
    @Override
    public int getItemCount()
    {
        return 15;
    }

    class IKABaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public int position=0;
        public TextView tvdemo=null;
        public ImageView draweeview=null;

        public IKABaseViewHolder(View v)
        {
            super(v);

            tvdemo=(TextView)v.findViewById(R.id.tvdemo);
            draweeview=(ImageView)v.findViewById(R.id.my_image_view);

            // The holder is its own listener, so a tap can read the holder's stored position.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // This inner class is not static, so it reaches the adapter's context through the
            // enclosing adapter instance.
            Toast.makeText(mContext, "click="+position, Toast.LENGTH_SHORT).show();
        }
    }

}
