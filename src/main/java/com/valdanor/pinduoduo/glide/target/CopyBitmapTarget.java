/*
 * Receives a loaded Bitmap, keeps its own copy and wraps it in a ResourceBitmapDrawable that is
 * created once and then reused. It hands that drawable to onDrawableLoaded, which does nothing
 * here.
 */
package com.valdanor.pinduoduo.glide.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import image.target.ImageTarget;

import drawable.ResourceBitmapDrawable;

public class CopyBitmapTarget extends ImageTarget<Bitmap> {
	public final @Nullable Context context;
	public @Nullable Bitmap bitmap;
	public @Nullable Drawable drawable;

	public CopyBitmapTarget(@Nullable Context context){
		this.context = context;
	}

	public void onDrawableLoaded(Drawable drawable){
	}
	
	public final Drawable getDrawable() {
		if(drawable == null){
			drawable = new ResourceBitmapDrawable(context != null ? context.getResources() : null,bitmap);
		}
		return drawable;
	}

  @Override
  public final void onResourceSet(Bitmap resource) {
		try {
			// Only the first resource is copied, so later calls keep the earlier bitmap and
			// drawable. If copy throws, the incoming bitmap itself is kept.
			if(bitmap == null){
				this.bitmap = resource.copy(resource.getConfig(),resource.isMutable());
			}
		} catch(Exception e){
			this.bitmap = resource;
		}
		onDrawableLoaded(getDrawable());
	}
}
