/*
 * Helpers for logging in to and out of the identity service. Login builds an SNC credential from
 * the "idSession" cookie held in the app's default HTTP config and posts it through the vbuy HTTP
 * config. On success, it stores the returned data as the vbuy token and records the credential
 * with LoginManager. Logout clears that token when the server reports success. One shared instance
 * is created on first use.
 */
package com.belnevia.vbuy.login;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import com.loopj.android.http.login.LoginManager;
import com.belnevia.scc.api.internal.identity.TCredential;
import com.belnevia.scc.api.internal.identity.TCredentialType;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 登陆的一些方法和参数
 */
public class LoginUtil {
	
	/**
	 * Created lazily by getInstance on the first call and reused after that.
	 */
	private static LoginUtil loginUtil ;
	
	private String loginUrl = "oIdentityService?_m=login";
	
	private String loginOutUrl = "oIdentityService?_m=logout";

	public static LoginUtil getInstance(){
		if(loginUtil == null){
			loginUtil = new LoginUtil() ;
		}
		return loginUtil ;
	}
	
	/**获取登陆的地址**/
	public String getLoginUrl() {
		return loginUrl;
	}

	/** 获得登陆的参数 */
	public Map<String, Object> getLoginParams() {
		String name ="";
		String value = "";
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
		List<Cookie> cookies = fh.getDefaultHttpClient().getCookieStore().getCookies();
		for(Cookie cookie : cookies){
			// The credential's name and its value are both set to the cookie's value. If several
			// cookies match, the last one wins, and with no match both stay empty strings.
			if(cookie.getName().equals("idSession")){
				name=cookie.getValue();
				value=cookie.getValue();
			}
		}
		TCredential tCredential = new TCredential();
		tCredential.setName(name);
		tCredential.setValue(value);
		tCredential.setType(TCredentialType.SNC);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("credential", tCredential);
		params.put("ttl", "0");
		return params;
	}
	
	public void login(){
		String name ="";
		String value = "";
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
		List<Cookie> cookies = fh.getDefaultHttpClient().getCookieStore().getCookies();
		for(Cookie cookie : cookies){
			if(cookie.getName().equals("idSession")){
				name=cookie.getValue();
				value=cookie.getValue();
			}
		}

		final TCredential tCredential = new TCredential();
		tCredential.setName(name);
		tCredential.setValue(value);
		tCredential.setType(TCredentialType.SNC);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("credential", tCredential);
		params.put("ttl", "0");
		// The token is cleared on the shared vbuy config before the client is created from it.
		BaseApplication.getInstance().getVbuyHttpConfig().setToken("");
		FinalHttp finalHttp = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
		finalHttp.postService(loginUrl, params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
				LogUtil.getLogger().e("******商品组件登录****state**"+state);
					// A state of "0" means success, and the response's data becomes the token for
					// later vbuy requests. The constant is compared first, so a null state makes
					// the check false.
					if ("0".equals(state)) {
						BaseApplication.getInstance().getVbuyHttpConfig().setToken(data);
						LoginManager.getInstance(
								BaseApplication.getInstance())
								.recordLoginMsg(tCredential.getName(),
										tCredential.getValue(),
										tCredential.getType().getValue());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public void loginOut(){
		Map<String, Object> params = new HashMap<String, Object>();
		FinalHttp finalHttp = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
		finalHttp.postService(loginOutUrl, params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
				
					// The token is cleared only when the state is "0". Any other result leaves the
					// stored token as it was.
					if (state.equals("0")) {
						BaseApplication.getInstance().getVbuyHttpConfig().setToken("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}

}
