/*
 * Maps each notification resource role to a resource id by handing a fixed name and type to the
 * shared ResourceLookup, which resolves it in the calling app's own package. The getters keep no
 * state beyond that singleton, and only the Flyme icon getter chooses its name at runtime, from
 * the Flyme version or, when the version is none of the known ones, the screen density.
 */
package com.meizu.cloud.pushsdk.notification.resources;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class IconResolver {
    /**
     * Like the other one-line getters, this passes the name first and the type second.
     * Resources.getIdentifier yields 0 when the app has no such resource, so callers must treat 0
     * as absent.
     */
    public static int getLargeIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getSmallIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getFlymeIconResId(Context context) {
        String drawableName;
        int drawableId;
        ResourceLookup resourceLookup = ResourceLookup.getInstance(context);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        String resourceName = H299b8be0._se_v1("").intern();
        // Versions 1 through 6 share one drawable, and 7 and 8 each get their own. A version of 0
        // or below, or above 8, falls through to the density branch.
        if (flymeVersion > 0 && flymeVersion <= 6) {
            drawableName = H299b8be0._se_v1("").intern();
        } else if (flymeVersion == 7) {
            drawableName = H299b8be0._se_v1("").intern();
        } else if (flymeVersion == 8) {
            drawableName = H299b8be0._se_v1("").intern();
        } else {
            // Pick by screen density, compared on its first three characters
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            // Truncation makes a density of 2.75 read as "2.7", while 1.5 stays "1.5", so
            // densities that differ only after the first decimal digit match the same string.
            if (density.length() > 3) {
                density = density.substring(0, 3);
            }
            // Any of these four density strings selects the same drawable. A density that matches
            // none of the listed strings takes the last branch as a default.
            if (H299b8be0._se_v1("").intern().equals(density) || H299b8be0._se_v1("").intern().equals(density) || H299b8be0._se_v1("").intern().equals(density) || H299b8be0._se_v1("").intern().equals(density)) {
                drawableName = H299b8be0._se_v1("").intern();
            } else if (H299b8be0._se_v1("").intern().equals(density)) {
                drawableName = H299b8be0._se_v1("").intern();
            } else {
                drawableName = H299b8be0._se_v1("").intern();
            }
        }
        // Only the drawable name varies between branches. The resource type is the same in every
        // case.
        drawableId = resourceLookup.getResourceId(context, drawableName, resourceName);
        return drawableId;
    }

    public static int getStatusBarIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getBannerIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getAvatarResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getBackgroundResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getActionIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getDefaultIconResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getNotifyLayoutResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getDrawableResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getTitleResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }

    public static int getContentResId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
    }
}
