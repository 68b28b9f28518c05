package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A feedback action, which only leads on to its next action.
public class FeedbackActionBean extends BaseActionBean {
}
