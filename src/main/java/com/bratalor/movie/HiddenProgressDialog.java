/*
 * Hides the dialog's numeric progress text after creation. It uses reflection to find the direct
 * superclass field named mProgressNumber, matched case-insensitively, and calls
 * setVisibility(GONE) on that view. If the field is absent or any reflective step throws, the
 * exception is swallowed and the dialog shows with its default layout.
 */
package com.bratalor.movie;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HiddenProgressDialog extends ProgressDialog{

	public HiddenProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	     // Hide the progress number text through reflection
	     try {
	      Method setVisibility;
	      setVisibility = TextView.class.getMethod("setVisibility", int.class);
	      Field[] fields = this.getClass().getSuperclass().getDeclaredFields();
	      for(Field f : fields) {
	       if(f.getName().equalsIgnoreCase("mProgressNumber")) {
	        f.setAccessible(true);
	        setVisibility.invoke((TextView)f.get(this), View.GONE);
	       }
	      }
	     } catch (Exception e) {
	      // Nothing to do.
	     }
	    }
}
