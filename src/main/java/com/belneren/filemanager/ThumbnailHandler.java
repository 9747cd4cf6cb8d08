/*
 * Applies a thumbnail result to an ImageView only if that view is still mapped to the same file in
 * the loader's viewPaths, so a view reused for another file ignores late results. A bitmap in
 * message.obj is shown; a null obj shows the loader's placeholder. handleMessage runs on the
 * looper of the thread that created the handler.
 */
package com.belneren.filemanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;

final class ThumbnailHandler extends Handler
{
  private ImageView imageView;
  private ThumbnailLoader loader;
  private File file;
  
  ThumbnailHandler(ThumbnailLoader loader,ImageView imageView,File file) 
  {
    this.loader = loader;
    this.imageView = imageView;
    this.file = file;
  }

  @Override
  public final void handleMessage(Message message)
  {
    String tag = loader.viewPaths.get(imageView);
    // The view has either lost its mapping or been re-pointed at another path since the request
    // was made.
    if ((tag == null) || (!tag.equals(file.getAbsolutePath())))
      return;
    if (message.obj != null)
    {
      imageView.setImageBitmap((Bitmap)message.obj);
      return;
    }
    imageView.setImageBitmap(ThumbnailLoader.getPlaceholderBitmap(loader));
  }
}
