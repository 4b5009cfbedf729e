/*
 * Builds the back/forward/close bar from the webview_bar layout and drives the given WebView from
 * touches on its three images. Back and forward respond only while their flags are true. The host
 * sets these flags after each load, and the listeners reset them after each step from canGoBack
 * and canGoForward. What close does depends on the constructor used. The two-argument form
 * finishes ShareWebPage and ExternalWebPage. The three-argument form finishes BSView, and may
 * first reopen the share screen and send a user info request through the handler of the screen
 * that className names.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.web.BSView;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.ShareWebPage;
import com.solritra.client.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebViewBarImplBlock {

    protected RelativeLayout mRelativeLayout;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected WebView mWebView;
    public ImageView mBack;
    public ImageView mForward;
    public ImageView mClose;
    /**
     * While a flag is false its listener returns false, so the touch is not consumed.
     */
    public boolean mBackable = false;
    public boolean mForwardable = false;
    /**
     * True by default; only the two-argument constructor clears it, which selects the close path.
     */
    boolean mIsFromBSView = true;
    String mClassName;

    public WebViewBarImplBlock(Context context, WebView webView) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = webView;
        mIsFromBSView = false;
        initView();
    }

    /**
     * className is compared, ignoring case, against three tags to choose which screen's handler
     * receives the user info request.
     */
    public WebViewBarImplBlock(Context context, WebView webView, String className) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = webView;
        mClassName = className;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout params are set here: full width, title-bar
        // height.
        mRelativeLayout = (RelativeLayout) mInflater.inflate(R.layout.webview_bar, null);
        RelativeLayout.LayoutParams lpRelative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                (int) (mContext.getResources().getDimension(R.dimen.top_title_height)));
        mRelativeLayout.setLayoutParams(lpRelative);

        mBack = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_back);
        mForward = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_forward);
        mClose = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_close);
        // Both arrows start disabled until the host reports history.
        mBack.setBackgroundResource(R.drawable.browser_button_left_none);
        mForward.setBackgroundResource(R.drawable.browser_button_right_none);

        mBack.setOnTouchListener(mBackListener);
        mForward.setOnTouchListener(mFowardListener);
        mClose.setOnTouchListener(mCloseListener);
    }

    public ImageView getBack() {
        return mBack;
    }

    public ImageView getForward() {
        return mForward;
    }

    public View getWebViewBar() {
        return mRelativeLayout;
    }

    public void setBackable(boolean backable) {
        mBackable = backable;
    }

    public void setForwardable(boolean forwardable) {
        mForwardable = forwardable;
    }

    private OnTouchListener mBackListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press shows the pressed image. Release goes back and enables forward, since a step
            // back leaves a page ahead, then sets back from canGoBack. Any other action is
            // consumed unchanged.
            if (mBackable) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mBack.setBackgroundResource(R.drawable.browser_button_left_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    mWebView.goBack();
                    mForward.setBackgroundResource(R.drawable.browser_button_right_normal);
                    mForwardable = true;
                    if (!mWebView.canGoBack()) {
                        mBack.setBackgroundResource(R.drawable.browser_button_left_none);
                        mBackable = false;
                    } else {
                        mBack.setBackgroundResource(R.drawable.browser_button_left_normal);
                        mBackable = true;
                    }
                    break;
                }
                return true;
            }
            return false;
        }
    };

    private OnTouchListener mFowardListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Mirrors the back listener: a step forward enables back, and forward is then set from
            // canGoForward.
            if (mForwardable) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mForward.setBackgroundResource(R.drawable.browser_button_right_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    mWebView.goForward();
                    mBack.setBackgroundResource(R.drawable.browser_button_left_normal);
                    mBackable = true;
                    if (!mWebView.canGoForward()) {
                        mForward.setBackgroundResource(R.drawable.browser_button_right_none);
                        mForwardable = false;
                    } else {
                        mForward.setBackgroundResource(R.drawable.browser_button_right_normal);
                        mForwardable = true;
                    }
                    break;
                }
                return true;
            }
            return false;
        }
    };

    private OnTouchListener mCloseListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Handler handler = null;
            // Unlike the arrows, close ignores any flag and acts on every release. handler stays
            // null unless className matches a tag and that screen has an instance.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mClose.setBackgroundResource(R.drawable.browser_close_press);
                break;
            case MotionEvent.ACTION_UP:
                mClose.setBackgroundResource(R.drawable.browser_close_normal);
                if (mIsFromBSView) {
                    String returnBackName = null;
                    if (null != BSView.Instance()) {
                        returnBackName = BSView.Instance().getmReturnBackActivity();
                    }
                    // When BSView's return-back name is CONTINUE_SHARE_TAG, the share screen is
                    // reopened with BSView's weibo list, content, ids, book name and style.
                    if ("CONTINUE_SHARE_TAG".equals(returnBackName)) {
                        Intent intent = new Intent(mContext, ShareWeiboActivity.class);
                        intent.putExtra("WEIBO_LIST_TAG", BSView.Instance().getmWeiboList());
                        intent.putExtra("CONTENT_TAG", BSView.Instance().getmContent());
                        intent.putExtra("CONTENT_ID_TAG", BSView.Instance().getmContentID());
                        intent.putExtra("BOOKNAME_TAG", BSView.Instance().getmBookName());
                        intent.putExtra("style", BSView.Instance().getmStyle());
                        mContext.startActivity(intent);

                        // A null or unmatched className sends no request.
                        if (null != mClassName) {
                            if (mClassName.equalsIgnoreCase("FROM_COMMENT_TAG")) {
                                if (null != CommentIssue.getInstance()) {
                                    handler = CommentIssue.getInstance().getHandler();
                                }
                            } else if (mClassName.equalsIgnoreCase("FROM_SHARE_TAG")) {
                                if (null != ShareWeiboActivity.getInstance()) {
                                    handler = ShareWeiboActivity.getInstance().getHandler();
                                }
                            } else if (mClassName.equalsIgnoreCase("FROM_RECOMMEND_TAG")) {
                                if (null != RecommendBook.getInstance()) {
                                    handler = RecommendBook.getInstance().getHandler();
                                }
                            }
                            if (null != handler) {
                                // The request carries one header holding the encoded account,
                                // placed in the bundle under the key "hesders".
                                Bundle bu = new Bundle();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("x-obletec-msisdn", LoginModel.getInstance().getEncodedAccount());
                                bu.putSerializable("hesders", (Serializable) map);
                                UserInfoPresenter mUserInfoPresenter = new UserInfoPresenter(mContext, handler);
                                mUserInfoPresenter.sendRequestWithBundle(bu);
                            }
                        }
                    }
                    // BSView is finished after any new screen has been started.
                    if (null != BSView.Instance()) {
                        BSView.Instance().finish();
                    }
                } else {
                    // Both pages are finished when alive, so close works whichever of the two
                    // hosts this bar.
                    if (null != ShareWebPage.Instance()) {
                        ShareWebPage.Instance().finish();
                    }
                    if (null != ExternalWebPage.Instance()) {
                        ExternalWebPage.Instance().finish();
                    }
                }
                break;
            }
            return true;
        }
    };
}
