/*
 * Drives a popup activity. On creation it reads a serialized PopupActionBean from the launching
 * intent. It builds a view tree from the bean's header and body nodes, sends taps to a
 * ClickCallback, and posts a display receipt. createView recurses over node children, choosing a
 * TextView, LinearLayout, Button or GifImageView by node type, and applyStyle gives each view its
 * box model, background, text attributes and click handling. Images load asynchronously through
 * BitmapLoader. activeItems is exposed through getItems and is drained in onDestroy, which also
 * clears the static popupShowing flag set on creation.
 */
package com.igexin.push.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.igexin.log.LogHelper;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.core.image.gif.GifDecodeTask;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.message.GTPopupMessage;
import com.igexin.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PopupActivityHandler extends ActivityHandler {
    /**
     * Static, so it is shared by every handler instance; it is set true when a popup is built and
     * false in onDestroy.
     */
    public static boolean popupShowing;
    private final String label = StringDecoder._se_v1("").intern();
    /**
     * GIF decode tasks tied to this popup; each non-null entry is released and the list emptied in
     * onDestroy.
     */
    private final ArrayList<GifDecodeTask> activeItems = new ArrayList<GifDecodeTask>();

    /**
     * Two recognised values map to CENTER and END; anything else gives START. The value must be
     * non-null, which both callers check first.
     */
    private static int getGravity(String value) {
        int gravity;
        if (value.equals(StringDecoder._se_v1("").intern())) {
            gravity = Gravity.CENTER;
        } else if (value.equals(StringDecoder._se_v1("").intern())) {
            gravity = Gravity.END;
        } else {
            gravity = Gravity.START;
        }
        return gravity;
    }

    /**
     * Returns null for a null node. An unrecognised type throws a RuntimeException that names the
     * type; it propagates through createLayout to onActivityCreate's catch, which finishes the
     * activity.
     */
    private View createView(PopupActionBean.MessageNode messageNode, Context context, final ViewCallback<PopupActionBean.MessageNode> callback) {
        View view = null;
        if (messageNode != null) {
            String type = messageNode.type;
            String rowType = StringDecoder._se_v1("").intern();
            if (type.equals(StringDecoder._se_v1("").intern())) {
                TextView textView = new TextView(context);
                view = applyStyle(messageNode, textView, callback);
            } else if (type.equals(StringDecoder._se_v1("").intern())
                    || type.equals(rowType)
                    || type.equals(StringDecoder._se_v1("").intern())) {
                LinearLayout linearLayout = new LinearLayout(context);
                // Only rowType gives a horizontal layout; the other two container types are laid
                // out vertically.
                boolean horizontal = rowType.equals(messageNode.type);
                linearLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                view = applyStyle(messageNode, linearLayout, callback);
                // 子视图
                if (messageNode.children != null) {
                    // Children are built depth first with the same callback, so a tap on any
                    // nested view reaches the one ClickCallback created for the popup.
                    for (int i = 0; i < messageNode.children.size(); i++) {
                        PopupActionBean.MessageNode childNode = messageNode.children.get(i);
                        View childView = createView(childNode, context, callback);
                        linearLayout.addView(childView);
                    }
                }
            } else if (type.equals(StringDecoder._se_v1("").intern())) {
                Button button = new Button(context);
                // Keeps the button text as sent, since button styles may otherwise show it in
                // capitals.
                button.setAllCaps(false);
                view = applyStyle(messageNode, button, callback);
            } else if (type.equals(StringDecoder._se_v1("").intern())
                    || type.equals(StringDecoder._se_v1("").intern())) {
                final GifImageView gifImageView = new GifImageView(context);
                // Styling is applied before the image request starts, so the view has its size,
                // background and click handling while the image is still loading.
                view = applyStyle(messageNode, gifImageView, callback);
                gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 加载图片
                try {
                    if (!TextUtils.isEmpty(messageNode.imageUrl)) {
                        // The URL suffix selects the animated path (Movie) or the plain bitmap
                        // path.
                        if (messageNode.imageUrl.endsWith(StringDecoder._se_v1("").intern())) {
                            final int width = messageNode.getWidth();
                            final int height = messageNode.getHeight();
                            BitmapLoader.loadMovie(messageNode.imageUrl, new BitmapLoader.ResultCallback() {
                                @Override
                                public final void onSuccess(Object movie) {
                                    Movie gif = (Movie) movie;
                                    // A Movie with zero duration cannot animate, so the image is
                                    // requested again as raw bytes through loadMovie and
                                    // PopupGifCallback.
                                    if (gif.duration() == 0) {
                                        loadMovie(PopupActivityHandler.this, messageNode, context, width, height, gifImageView);
                                    } else {
                                        gifImageView.movie = gif;
                                        // Resetting movieStart and currentAnimationTime makes the
                                        // new movie play from its first frame.
                                        gifImageView.movieStart = 0L;
                                        gifImageView.currentAnimationTime = 0;
                                        gifImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                        gifImageView.setImageDrawable(null);
                                        gifImageView.requestLayout();
                                        gifImageView.invalidate();
                                        // When paused, playback resumes by rebasing movieStart so
                                        // that uptime minus movieStart equals
                                        // currentAnimationTime, e.g. uptime 5000 and time 0 give
                                        // movieStart 5000.
                                        if (gifImageView.paused) {
                                            gifImageView.paused = false;
                                            if (gifImageView.movie != null) {
                                                gifImageView.movieStart = SystemClock.uptimeMillis() - gifImageView.currentAnimationTime;
                                                gifImageView.invalidate();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public final void onFailure(Throwable throwable) {
                                    LogHelper.logException(throwable);
                                }
                            });
                        } else {
                            // The node width is passed to the loader with the URL; the bitmap
                            // replaces the view's image when it arrives.
                            BitmapLoader.loadBitmap(messageNode.imageUrl, messageNode.getWidth(), new BitmapLoader.ResultCallback() {
                                @Override
                                public final void onSuccess(Object bitmap) {
                                    Bitmap b = (Bitmap) bitmap;
                                    gifImageView.setImageBitmap(b);
                                }

                                @Override
                                public final void onFailure(Throwable throwable) {
                                    LogHelper.logException(throwable);
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    // This catch covers failures raised while starting a load; failures of the
                    // load itself arrive through each callback's onFailure.
                    LogHelper.logException(e);
                }
            } else {
                throw new RuntimeException(StringDecoder._se_v1("").intern() + messageNode.type);
            }
        }
        return view;
    }

    /**
     * Applies a node's padding, size, margins, gravity, background and, for text views, text
     * attributes. It also chooses whether the view takes taps, then returns the same view it was
     * given.
     */
    private View applyStyle(PopupActionBean.MessageNode messageNode, View view, final ViewCallback<PopupActionBean.MessageNode> callback) {
        // 内间距
        view.setPadding(messageNode.getPaddingLeft(),
                messageNode.getPaddingTop(),
                messageNode.getPaddingRight(),
                messageNode.getPaddingBottom()
        );
        // 大小
        LinearLayout.LayoutParams layoutParams;
        // Width and height go straight into the layout params, so they must already be pixel sizes
        // or the LayoutParams size constants.
        layoutParams = new LinearLayout.LayoutParams(messageNode.getWidth(), messageNode.getHeight());
        // 外间距
        layoutParams.setMargins(
                messageNode.getMarginLeft(),
                messageNode.getMarginTop(),
                messageNode.getMarginRight(),
                messageNode.getMarginBottom()
        );
        // 定位
        if (messageNode.gravity != null) {
            layoutParams.gravity = getGravity(messageNode.gravity);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A colour of 0 counts as unset and leaves the drawable unfilled, so fully transparent
        // black cannot be asked for through this field.
        if (messageNode.backgroundColor != 0) {
            // 背景色
            gradientDrawable.setColor(messageNode.backgroundColor);
        }
        int frameWidth = messageNode.getBorderWidth();
        // The border is drawn only for a positive width; borderColor is ignored otherwise.
        if (frameWidth > 0) {
            // 边框
            gradientDrawable.setStroke(frameWidth, messageNode.borderColor);
        }
        int radius = messageNode.getCornerRadius();
        if (radius > 0) {
            // 圆角
            gradientDrawable.setCornerRadius(radius);
        }
        // The GradientDrawable always replaces the view's background, even when no colour, border
        // or radius was set.
        view.setBackground(gradientDrawable);
        // 背景图片
        if (!TextUtils.isEmpty(messageNode.backgroundImageUrl)) {
            // Background URLs with the animated suffix are not loaded; others go to
            // BackgroundImageCallback along with the view and corner radius.
            if (!messageNode.backgroundImageUrl.endsWith(StringDecoder._se_v1("").intern())) {
                BitmapLoader.loadBitmap(messageNode.backgroundImageUrl, messageNode.getWidth(), new BackgroundImageCallback(this, view, radius));
            }
        }
        // 设置style
        view.setLayoutParams(layoutParams);
        // TextView
        if (view instanceof TextView) {
            int v;
            TextView textView = (TextView) view;
            // 显示文本
            textView.setText(TextUtils.isEmpty(messageNode.text) ? messageNode.defaultText : messageNode.text);
            // 文本颜色
            if ((v = messageNode.textColor) != 0) {
                textView.setTextColor(v);
            }
            // 文本大小
            float fontSize = messageNode.getTextSize();
            if (fontSize != 0) {
                // The size is applied in raw pixels, not scaled units.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            if (messageNode.bold) {
                // 粗体
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.getPaint().setFakeBoldText(true);
            }
            int n = messageNode.getMaxHeight();
            // A non-zero max height caps the text view and makes its content scroll inside that
            // height.
            if (n != 0) {
                // 可滚动
                textView.setMaxHeight(n);
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // 定位
            if (!TextUtils.isEmpty(messageNode.textGravity)) {
                int gravity = getGravity(messageNode.textGravity);
                textView.setGravity(gravity);
            }
        }
        // 打开action
        final PopupActionBean.MessageNode currentNode = messageNode;
        GTPopupMessage gtPopupMessage = messageNode.popupMessage;
        if (gtPopupMessage != null) {
            GTPopupMessage.GtAction action = gtPopupMessage.getAction();
            // A view gets a listener only if its action closes the popup or is not NONE. Otherwise
            // it is still made clickable so it consumes its own taps, keeping them from reaching a
            // clickable parent such as the root layout.
            if (!action.isClosePopup() && PopupActionBean.Action.NONE.name().equals(action.getActionType())) {
                // 空动作,不接受点击事件
                view.setClickable(true);
                view.setFocusable(true);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) { callback.onResult(currentNode); }
                });
            }
        } else {
            // 空message,不接受点击事件
            view.setClickable(true);
            view.setFocusable(true);
        }
        return view;
    }

    /**
     * The root is a full-screen vertical layout whose colour comes from headerNode, which must be
     * non-null. Unlike applyStyle, a colour of 0 is applied here as-is.
     */
    private LinearLayout createLayout(final ViewCallback<PopupActionBean.MessageNode> callback, PopupActionBean popupBean, Context context) {
        PopupActionBean.MessageNode messageNode = popupBean.headerNode;
        // 创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        linearLayout.setBackgroundColor(messageNode.backgroundColor);
        GTPopupMessage gtPopupMessage = messageNode.popupMessage;
        if (gtPopupMessage != null) {
            GTPopupMessage.GtAction action = gtPopupMessage.getAction();
            // This is the same tap rule as in applyStyle, with the condition inverted. A header
            // with no popup message gets neither a listener nor the clickable flags.
            if (action.isClosePopup() || !PopupActionBean.Action.NONE.name().equals(action.getActionType())) {
                // 点击事件
                final PopupActionBean.MessageNode currentNode = messageNode;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) { callback.onResult(currentNode); }
                });
            } else {
                // 如果是空动作,不接受点击事件
                linearLayout.setClickable(true);
                linearLayout.setFocusable(true);
            }
        }
        // 子视图
        View view = createView(popupBean.bodyNode, context, callback);
        // A null bodyNode makes createView return null, leaving the root layout empty.
        if (view != null) {
            linearLayout.addView(view);
        }
        return linearLayout;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it take part in the release done
     * in onDestroy.
     */
    public static ArrayList getItems(PopupActivityHandler handler) { return handler.activeItems; }

    public static void loadMovie(PopupActivityHandler handler, PopupActionBean.MessageNode messageNode, Context context, int width, int height, GifImageView gifImageView) {
        // Fallback for animated images: raw bytes are fetched and handed to PopupGifCallback with
        // the handler, node, size and target view.
        BitmapLoader.loadBytes(messageNode.imageUrl, new PopupGifCallback(handler, messageNode, context, width, height, gifImageView));
    }

    /**
     * 跳转页面
     */
    public static void runAction(final PopupActionBean.MessageNode messageNode, final PushTaskBean bean, final Context context) {
        // Every tapped action is performed on the cached pool, never on the calling thread.
        ThreadPoolManager.getInstance().cachedPool.execute(new ActionRunnable(messageNode, bean, context));
    }

    @Override
    public final void onActivityStart(Activity activity) {
        try {
            // android 8.0
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                activity.finish();
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public final void onActivityCreate(final Activity activity) {
        Intent intent = activity.getIntent();
        try {
            // The flag is set first, before any step that can throw and finish the activity.
            PopupActivityHandler.popupShowing = true;
            Context context = activity.getApplicationContext();
            GtcProvider.setContext(context);
            // 根据横竖屏设置方向
            try {
                // android 8.0
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    // The orientation is locked to the sensor variant of the current orientation,
                    // so the popup can turn upside down but cannot switch between portrait and
                    // landscape.
                    int ori = context.getResources().getConfiguration().orientation;
                    if (Configuration.ORIENTATION_PORTRAIT == ori) {
                        // 竖屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        // 横屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            } catch (Throwable e) {
                LogHelper.logException(e);
            }
            // 点击计时
            final AtomicLong lastClickTime = new AtomicLong(0);
            // 解析消息
            final PopupActionBean popupBean = (PopupActionBean) intent.getExtras().getSerializable(StringDecoder._se_v1("").intern());
            // 创建task对象,供反馈使用
            final PushTaskBean pushTaskBean = new PushTaskBean();
            // This PushTaskBean exists only to carry the app and message ids into the click and
            // display receipts.
            pushTaskBean.setAppid(popupBean.appId);
            pushTaskBean.setMessageId(popupBean.messageId);
            pushTaskBean.setTaskId(popupBean.taskId);
            pushTaskBean.setAppKey(popupBean.appKey);
            // setContext is called before createLayout builds the views, which read sizes and
            // colours from the nodes.
            PopupActionBean.setContext(context);
            // 用户点击回调
            final ViewCallback<PopupActionBean.MessageNode> callback = new ClickCallback(this, lastClickTime, activity, pushTaskBean, context);
            // 渲染当前Activity
            activity.setContentView(createLayout(callback, popupBean, context));
            // 回执
            ThreadPoolManager.getInstance().cachedPool.execute(new FeedbackRunnable(this, popupBean, pushTaskBean));
        } catch (Throwable e) {
            // Any failure, including missing intent extras or a missing bean, is logged and the
            // activity is closed.
            LogHelper.logException(e);
            activity.finish();
        }
    }

    /**
     * 显示弹窗
     */
    private void showPopup(Activity activity) {
        // Repeats the onActivityCreate sequence step for step for the given activity, with the
        // same failure handling.
        Intent intent = activity.getIntent();
        try {
            PopupActivityHandler.popupShowing = true;
            Context context = activity.getApplicationContext();
            GtcProvider.setContext(context);
            // 根据横竖屏设置方向
            try {
                // android 8.0
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    int ori = context.getResources().getConfiguration().orientation;
                    if (Configuration.ORIENTATION_PORTRAIT == ori) {
                        // 竖屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        // 横屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            } catch (Throwable e) {
                LogHelper.logException(e);
            }
            // 点击计时
            final AtomicLong lastClickTime = new AtomicLong(0);
            // 解析消息
            final PopupActionBean popupBean = (PopupActionBean) intent.getExtras().getSerializable(StringDecoder._se_v1("").intern());
            // 创建task对象,供反馈使用
            final PushTaskBean pushTaskBean = new PushTaskBean();
            pushTaskBean.setAppid(popupBean.appId);
            pushTaskBean.setMessageId(popupBean.messageId);
            pushTaskBean.setTaskId(popupBean.taskId);
            pushTaskBean.setAppKey(popupBean.appKey);
            PopupActionBean.setContext(context);
            // 用户点击回调
            final ViewCallback<PopupActionBean.MessageNode> callback = new ClickCallback(this, lastClickTime, activity, pushTaskBean, context);
            // 渲染当前Activity
            activity.setContentView(createLayout(callback, popupBean, context));
            // 回执
            ThreadPoolManager.getInstance().cachedPool.execute(new FeedbackRunnable(this, popupBean, pushTaskBean));
        } catch (Throwable e) {
            LogHelper.logException(e);
            activity.finish();
        }
    }

    @Override
    public final void onStart() { /*nothing*/ }

    @Override
    public final void onResume() { /*nothing*/ }

    @Override
    public final void onPause() { /*nothing*/ }

    @Override
    public final void onStop() { /*nothing*/ }

    @Override
    public final void onRestart() { /*nothing*/ }

    @Override
    public final boolean isSingleInstance() { return false; }

    @Override
    public final void onNewIntent() { /*nothing*/ }

    @Override
    public final void onDestroy() {
        // Clears the flag, releases every non-null decode task, then empties the list so the same
        // tasks are never released twice.
        PopupActivityHandler.popupShowing = false;
        for (GifDecodeTask item : activeItems) {
            if (item != null) {
                item.release();
            }
        }
        activeItems.clear();
    }

    @Override
    public final void onBackPressed() { /*nothing*/ }

    @Override
    public final void onUserLeave() { /*nothing*/ }

    @Override
    public final boolean isFullScreen() { return false; }
}
