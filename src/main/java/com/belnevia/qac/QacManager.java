/*
 * Sends the app's HTTP requests through the HttpManager wrapper from the loopj library: it builds
 * a shared config from the "apiUrl" meta value and the "props" header map, then maps each
 * response's state to ICallback success or failure. It registers itself as the config's
 * RequestInterpator, so the HTTP layer calls intercept and loginOffline back on it. The config and
 * manager are static and shared by all callers. loginOffline gets a token from the OnEvent hook
 * when one is set, otherwise from LoginManager, and adds it as the "SCC-ST" header.
 */
package com.belnevia.qac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.config.AutoHttpResponseHandler;
import com.loopj.android.http.config.HttpManager;
import com.loopj.android.http.config.RequestInterpator;
import com.loopj.android.http.login.LoginManager;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.util.UrlConfig;
import com.belnevia.widget.utils.AppUtils;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;

public class QacManager implements RequestInterpator {
    private static QacManager mQacManager = null;
    private Context context = null;
    /**
     * When set, loginOffline asks this hook for a token instead of using LoginManager.
     */
    private OnEvent onEvent;
    private static HttpManager.HttpConfig httpConfig = null;
    private static HttpManager httpManager = null;

    public interface OnEvent {
        /**
         * Returns a login token, or an empty or null string when none is available.
         */
        public String onEventChanged();
    }

    private QacManager(Context context) {
        this.context = context;
        httpConfig = new HttpManager.HttpConfig();
        String prefix = AppUtils.getMetaString("apiUrl");
        httpConfig.setPrefix(prefix);
        httpConfig.setRequestInterpator(this);
        httpConfig.setHeadMap(AppUtils.getConfigMap("props"));
        httpManager = HttpManager.create(httpConfig);
    }

    public static synchronized QacManager getInstance(Context context) {
        // Rebuilds the instance if either static part is missing, not only on first use, so the
        // config and manager are re-created together.
        if (null == mQacManager || null == httpConfig || null == httpManager)
            mQacManager = new QacManager(context);
        return mQacManager;
    }

    public void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shorthand for a post with no request parameters.
     */
    public void post(final String url, final ICallback callback, final Object... objs) {
        post(url, callback, null, objs);
    }

    public void post(final String url, final ICallback callback,
            final Map<String, Object> params, final Object... objs) {
        Log.v("QacManager", "post url=" + url);
        // A new manager is built from the shared config on every post and replaces the static one
        // that uploadSync and loginOffline use.
        httpManager = HttpManager.create(httpConfig);
        httpManager.postScc(url, new AutoHttpResponseHandler() {

            @Override
            protected void onSuccess(Header[] headers, int state, int status, String data, String msg) {
                // A state of 0 means success; any other state goes to onFailed with the server
                // message. A null callback turns the response into a no-op.
                if (0 == state) {
                    if (null != callback)
                        callback.onSuccess(url, data, objs);
                } else {
                    if (null != callback)
                        callback.onFailed(url, state, msg, objs);
                }
            }
        }, params);
    }

    /**
     * Blocking multipart upload of the file with its bizKey; any exception is printed and null is
     * returned.
     */
    public String uploadSync(File file, String bizKey) {
        String result = null;
        try {
            RequestParams params = new RequestParams();
            params.put("file", file);
            params.put("bizKey", bizKey);
            result = httpManager.postSync(UrlConfig.getUploadUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean intercept(String url, int state) {
        Log.v("QacManager", "intercept url=" + url + " status=" + state);
        // Returns true only for state 0.
        return 0 == state;
    }

    @Override
    public boolean loginOffline() {
        Log.v("QacManager", "loginOffline onEvent=" + onEvent);
        if (null != onEvent) {
            String oauthToken = onEvent.onEventChanged();
            Log.v("QacManager", "loginOffline token received=" + !TextUtils.isEmpty(oauthToken));
            if (!TextUtils.isEmpty(oauthToken)) {
                // The token is attached as the "SCC-ST" header on the current manager, and true
                // reports that login succeeded.
                httpManager.addHeader("SCC-ST", oauthToken);
                return true;
            }
        } else {
            String oauthToken = LoginManager.getInstance(context).login();
            if (!TextUtils.isEmpty(oauthToken)) {
                httpManager.addHeader("SCC-ST", oauthToken);
                return true;
            }
        }
        // Reached when neither source produced a non-empty token.
        return false;
    }
}
