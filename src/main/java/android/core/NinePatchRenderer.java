package android.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchRenderer {
	
	/**
	 * Stretches the nine-patch resource to exactly width by height in a new ARGB_8888 bitmap;
	 * createBitmap rejects a width or height of zero or less.
	 */
	public static Bitmap renderNinePatch(int resourceId, int width, int height, Context context) {
    	Resources mResources = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(mResources, resourceId); 
        byte[] chunk = bmp.getNinePatchChunk(); 
        // The empty Rect is the padding argument.
        NinePatchDrawable np_dr = new NinePatchDrawable(context.getResources(), bmp, chunk,  new Rect(), null);
        np_dr.setBounds(0, 0, width, height);
        Bitmap _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas _canvas = new Canvas(_bitmap);
        np_dr.draw(_canvas);
        bmp.recycle();
        return _bitmap;
    }
}
