/*
 * Builds an off-screen view for an image of the user's info: initView inflates the layout and
 * finds two TextViews by tag, setUserInfo fills them and getRootView hands the root to whoever
 * draws it. Calls must come in that order; before initView, or when the layout is missing,
 * setUserInfo does nothing and getRootView returns null.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 用户信息截图视图：不加到界面上，只用于生成截图保存到相册
 */
public class UserInfoScreenHotView {

    private View rootView;
    private TextView userInfoMsgTextView;
    private TextView userInfoMsgIdTextView;

    public UserInfoScreenHotView() {
    }

    /**
     * 加载布局 mk_user_info_screen_hot_view；找不到布局时rootView保持为null（只打日志）
     */
    public void initView(Activity activity) {
        int layoutId = MKUIUtils.getResourcesByIdentifier(activity, MKUIUtils.ResourceType.LAYOUT, "mk_user_info_screen_hot_view");
        // Any id of zero or below counts as missing, leaving every field null.
        if (layoutId <= 0) {
            MkLog.e("layout mk_user_info_screen_hot_view not found");
            return;
        }
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied;
        // the caller must measure and lay the view out before drawing it.
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        // findViewWithTag returns null when no view has that tag, and setUserInfo then skips that
        // text; a tagged view that is not a TextView makes the cast throw.
        userInfoMsgTextView = (TextView) rootView.findViewWithTag("user_info_msg_tv");
        userInfoMsgIdTextView = (TextView) rootView.findViewWithTag("user_info_msg_id_tv");
    }

    /**
     * 填充用户信息；initView 之前调用或控件不存在时什么都不做
     *
     * @param msg   用户信息
     * @param msgID 信息id
     */
    public void setUserInfo(String msg, String msgID) {
        if (userInfoMsgTextView != null) {
            userInfoMsgTextView.setText(msg);
        }
        if (userInfoMsgIdTextView != null) {
            userInfoMsgIdTextView.setText(msgID);
        }
    }

    /**
     * 布局根view；initView 之前或加载失败时为null
     */
    public View getRootView() {
        return rootView;
    }
}
