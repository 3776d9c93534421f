/*
 * A game screen view that draws one image loaded from the app assets. On each update the image is
 * drawn through a matrix that centres it on a fixed point.
 */
package com.ixsara.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ixsara.gameutil.IKA2DGameScreenView;

import java.io.InputStream;

public class DanjiView extends IKA2DGameScreenView{
	
	Paint testpad=null;
	Paint mpaint=new Paint();
	Rect mrect=new Rect();
	int count=0;
	
	public DanjiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DanjiView(Context context) {
		super(context);
	}
	
	public void onInitView(Context context) {

	}
	
	public Bitmap bitmap=null;
	public float posX=0;
	public float posY=0;
	public float centerX=500;
	public float centerY=500;
	public Matrix matrix=new Matrix();
	int rag=0;
	
	@Override
	public void onUpdateDraw(Canvas canvas) {
		// The image is decoded once, on the first draw, and kept. The matrix offset is applied
		// only at that point, so it is not added again on later frames.
		if(bitmap==null)
		{
			try
			{
				InputStream is=getContext().getAssets().open("box_news.png");
				bitmap=BitmapFactory.decodeStream(is);
				is.close();
				// Shifting by half the image size puts its centre on centerX, centerY: a 200x100
				// image starts at 400, 450.
				matrix.postTranslate(centerX-bitmap.getWidth()/2,centerY-bitmap.getHeight()/2);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}		
		canvas.drawBitmap(bitmap,matrix,mpaint);
	}
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		
	}

}
