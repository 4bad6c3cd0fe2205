/*
 * Rasterises a nine-patch drawable resource into a new ARGB_8888 bitmap of the requested size,
 * stretching it by its embedded patch data.
 */
package android.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchRenderer {
	
	public static Bitmap renderNinePatch(int resourceId, int width, int height, Context context) {
    	Resources resources = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, resourceId); 
        // The chunk carries the stretch regions read from the nine-patch resource.
        byte[] chunk = bmp.getNinePatchChunk(); 
        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bmp, chunk,  new Rect(), null);
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        // The decoded source is recycled once drawn; the caller owns the returned bitmap.
        bmp.recycle();
        return bitmap;
    }
}
