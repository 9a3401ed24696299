/*
 * Uses a class with empty method bodies instead of an interface, so callers override only the
 * events they need. AnswerItemView calls these methods for head, thumbnail, reply and accept
 * clicks, and once an answer is accepted.
 */
package com.belnevia.qac.ui.views;

import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.logic.ICallback;

import java.util.ArrayList;

public class ItemViewClickListener {
	public void onClickHeader(String userCode){
		
	}
	public void onClickThumbnail(int index, ArrayList<String> picIds,
			ArrayList<String> smallPicUrls, ArrayList<String> oriPicUrls){
		
	}
	public void onClickReply(long replyId){
		
	}
	public void onClickAccept(long replyId, ICallback callback){
		
	}
	public void onAnswerAccepted(AnswerBean answerBean){
		
	}
}
