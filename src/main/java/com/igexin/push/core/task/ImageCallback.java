/*
 * Reports the outcome of saving one action's image; only success passes the action back.
 */
package com.igexin.push.core.task;

import com.igexin.push.extension.mod.BaseActionBean;

// Told whether an image of an action could be saved; on success the action holds its path.
public interface ImageCallback {
    void onSuccess(BaseActionBean actionBean);

    void onFailure();
}
