/*
 * Downloads an image, re-encodes it as PNG into FileStore.cacheDirPath under a name derived from
 * the image URL, and records the saved path on the action bean. It then reports the outcome to the
 * optional ImageCallback. The type field picks which ActionSettings field receives the path, and
 * the bean is cast to ActionSettings for that.
 */
package com.igexin.push.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.util.FileNameUtil;
import com.igexin.log.LogHelper;
import com.igexin.push.core.action.ActionSettings;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpRequest;
import com.igexin.push.util.FileStore;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageSaveTask extends HttpRequest {
  /**
   * Returned by getTaskType to identify this kind of task.
   */
  public static final int TYPE_BITMAP = 65557;

  /**
   * TYPE_DETAIL stores the saved path in category and TYPE_THUMB in ticker; any other type saves
   * the file without recording its path.
   */
  public static final int TYPE_DETAIL = 2;
  public static final int TYPE_THUMB = 8;

  private static final String EMPTY = "";
  private BaseActionBean actionBean;
  private ImageCallback callback;
  private String tag;
  private int type;
  private String imageUrl;

  public ImageSaveTask(
      String requestUrl,
      String imageUrl,
      String tag,
      BaseActionBean actionBean,
      int type,
      ImageCallback callback) {
    super(requestUrl);
    this.actionBean = actionBean;
    this.tag = tag;
    this.type = type;
    this.callback = callback;
    this.imageUrl = imageUrl;
    this.encrypted = false;
  }

  private static void createDirIfMissing() {
    File cacheDir = new File(FileStore.cacheDirPath);
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
  }

  @Override
  public final int getTaskType() {
    return TYPE_BITMAP;
  }

  @Override
  public final void onError(Exception e) {
    if (callback != null) {
      callback.onFailure();
    }
  }

  @Override
  public final void onResponse(byte[] entity) {
    // Starts false so an exception before the end leaves the task marked unsuccessful.
    success = false;
    try {
      File cacheDir = new File(FileStore.cacheDirPath);
      if (!cacheDir.exists()) {
        cacheDir.mkdirs();
      }

      String path = FileStore.cacheDirPath + FileNameUtil.toFileName(imageUrl) + StringDecoder._se_v1("").intern();
      FileOutputStream out = new FileOutputStream(path);
      Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.PNG;
      // decodeByteArray returns null for bytes that are not a decodable image; the file opened
      // above then stays empty and failure is reported.
      Bitmap bm = BitmapFactory.decodeByteArray(entity, 0, entity.length);
      if (bm != null) {
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(mFormat, 100, out);
        out.close();
        bm.recycle();
        switch (type) {
          case TYPE_DETAIL:
            ((ActionSettings) actionBean).category = path;
            break;

          case TYPE_THUMB:
            ((ActionSettings) actionBean).ticker = path;
            break;
          default:
            break;
        }
        success = true;
      } else {
        out.close();
        success = false;
      }

      // The callback is optional; without one the outcome is visible only through success.
      if (callback != null) {

        if (success) {
          callback.onSuccess(actionBean);
        } else {
          Exception e = new Exception(StringDecoder._se_v1("").intern());
          callback.onFailure();
        }
      }
    } catch (Throwable e) {

      // Any Throwable, including an I/O error or a failed ActionSettings cast, is only logged, and
      // the callback is not invoked on this path.
      LogHelper.logException(e);
    }
  }

  /**
   * Applies the same type-to-field mapping as the switch in onResponse.
   */
  private void setSavedPath(String path) {
    switch (type) {
      case TYPE_DETAIL:
        ((ActionSettings) actionBean).category = path;
        break;

      case TYPE_THUMB:
        ((ActionSettings) actionBean).ticker = path;
        break;
      default:
        break;
    }
  }
}
