/*
 * Turns a server or network result code into a toast for the user. For each code it knows, it
 * replaces the given message with a localised string, and for any other code it shows the caller's
 * message unchanged. Some codes also cause side effects: session-failure codes send a broadcast,
 * and the incomplete-profile code opens an activity. The three-argument form delegates to the
 * four-argument form with null as the last argument.
 */
package com.belnevia.qac.util;

import android.content.Context;
import android.content.Intent;

import com.belnevia.qac.R;
import com.belnevia.widget.utils.BroadcastUtils;
import com.belnevia.widget.utils.ToastUtils;

public class ExceptionUtils {
	/**
	 * 错误码对照表
	 *  
		-1 				网络错误
		3801			bizKey
		3802			模型空指针
		3803			模型存在
		3804			问题内容为空
		3805			问题容器不存在
		3806			回复内容为空
		3807			回复容器不存在
		3808			不能回复自己的贴
		3809			不能采纳自己的回复
		3810			已采纳的问题
		3811 			已解决的问题
		3812			未完成个人信息
		3813			问题包含无效的话题
		3814			发帖内容包含敏感词语
	 */
	
	public static void processException(Context context, int resultCode, String resultMessage) {
		processException(context, resultCode, resultMessage, null);
	}
	public static void processException(Context context, int resultCode, String resultMessage, Class<?> loginactivity) {
		
		// Codes with no case fall through untouched, so the caller's resultMessage is shown as is.
		switch(resultCode){
		//网络异常
		case -1:
			resultMessage = context.getString(R.string.qac_exception_network_error);
			break;
			
		// These three codes are handled alike as an expired session.
		case 202:
		case 205:
		case 216:
			//session失效
			resultMessage = context.getString(R.string.qac_exception_session_failed);
			// Besides the toast, other parts of the app are told through this broadcast action
			// that the session has failed.
			BroadcastUtils.sendBroadcast(context, "android.intent.action.SESSION_FAILED");
			break;
			
		case 3801:
			resultMessage = context.getString(R.string.qac_exception_bizkey);
			break;
			
		case 3802:
			resultMessage = context.getString(R.string.qac_exception_model_empty);
			break;
			
		case 3803:
			resultMessage = context.getString(R.string.qac_exception_model_exist);
			break;
			
		case 3804:
			resultMessage = context.getString(R.string.qac_exception_question_content);
			break;
		case 3805:
			resultMessage = context.getString(R.string.qac_exception_question_container);
			break;
		case 3806:
			resultMessage = context.getString(R.string.qac_exception_post_reply_content);
			break;
		case 3807:
			resultMessage = context.getString(R.string.qac_exception_post_container_reply);
			break;
		case 3808:
			resultMessage = context.getString(R.string.qac_exception_post_reply);
			break;
		case 3809:
			resultMessage = context.getString(R.string.qac_exception_question_self_accept);
			break;
		case 3810:
			resultMessage = context.getString(R.string.qac_exception_question_accept);
			break;
		case 3811:
			resultMessage = context.getString(R.string.qac_exception_question_resoved);
			break;
		case 3812:
			// The message is cleared because this code is answered by opening the
			// profile-completion screen rather than by explaining the error.
			resultMessage = "";
			
			// 跳转到完善个人信息界面
			Intent i = new Intent("android.intent.action.CONSUMMATE");
			// Restricting the intent to this app's package means only an activity in this app can
			// handle the action.
			i.setPackage(context.getPackageName());
			context.startActivity(i);
			break;
		case 3813:
			resultMessage = context.getString(R.string.qac_exception_tag);
			break;
		case 3814:
			resultMessage = context.getString(R.string.qac_exception_sensitive_word);
			break;
		}
		// Runs for every code, including the profile case, after any side effect above.
		ToastUtils.show(context, resultMessage);
		
		
	}
}
