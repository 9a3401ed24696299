/*
 * Converts JSON response strings from the question-and-answer service into the app's bean types.
 * Each method parses with the shared GsonProvider instance. It then either returns the parsed
 * object as is or copies it into beans through initData or setters. The methods are static and
 * keep no state, so they can be called in any order.
 */
package com.belnevia.qac.logic;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.config.GsonProvider;
import com.belnevia.qac.beans.Answer;
import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.beans.PostBean;
import com.belnevia.qac.beans.QuestionDetailBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.beans.QuestionPageBean;
import com.belnevia.qac.beans.UploadBean;
import com.belnevia.scc.api.center.open.qa.TBoardUser;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.center.open.qa.TPostDetail;
import com.belnevia.scc.api.center.open.qa.TPostPage;
import com.belnevia.scc.api.center.open.qa.TPostSuggest;
import com.belnevia.scc.api.center.open.qa.TReply;
import com.belnevia.scc.api.center.open.qa.TReplyPage;

import java.util.ArrayList;
import java.util.List;

public class DataParsingAdapter {

	public static QuestionPageBean obtainQaQueryPost(String response) {
        QuestionPageBean questionPage = new QuestionPageBean();
        // A page whose item list is null or empty yields an empty QuestionPageBean rather than
        // null.
        TPostPage post = GsonProvider.getInstance().fromJson(response, TPostPage.class);
        List<TPost> questionList = post.getPostItems();
        if(null != questionList && questionList.size() > 0){
        	for(TPost question : questionList){
        		QuestionItemBean bean = new QuestionItemBean();
        		bean.initData(question);
        		questionPage.addQuestion(bean);
        	}
        }
		return questionPage;
    }

    /**
     * Builds one question with its answers: the post becomes the question, then the accepted
     * reply, if any, is added before the ordinary reply items.
     */
    public static QuestionDetailBean obtainQaTPostDetail(String response) {
    	QuestionDetailBean questionDetail = new QuestionDetailBean();
    	TPostDetail qaTPostDetail = GsonProvider.getInstance().fromJson(response, TPostDetail.class);
    	TPost tpost = qaTPostDetail.getPost();
    	QuestionItemBean question = new QuestionItemBean();
    	question.initData(tpost);
    	questionDetail.setQuestion(question);

    	TReply acceptReply = qaTPostDetail.getAcceptReply();
    	if(null != acceptReply){
    		AnswerBean answer = new AnswerBean();
    		answer.initData(acceptReply);
    		questionDetail.addAnswer(answer);
    	}

    	List<TReply> replies = qaTPostDetail.getReplyItems();
    	if(null != replies && replies.size() > 0){
    		for(TReply reply : replies){
    			AnswerBean answerBean = new AnswerBean();
    			answerBean.initData(reply);
    			questionDetail.addAnswer(answerBean);
    		}
    	}
		return questionDetail;
    }

    /**
     * Returns a new list even when the page holds no replies, so once parsing succeeds the caller
     * gets an empty list rather than null.
     */
    public static List<AnswerBean> obtainQueryReplies(String response) {
    	List<AnswerBean> answers = new ArrayList<AnswerBean>();
		TReplyPage replyPage = GsonProvider.getInstance().fromJson(response, TReplyPage.class);
		List<TReply> replies = replyPage.getReplyItems();
		if(null != replies && replies.size() > 0){
			for(TReply reply : replies){
				AnswerBean answerBean = new AnswerBean();
				answerBean.initData(reply);
				answers.add(answerBean);
			}
		}
		return answers;
    }

    public static long obtainQaToggleReplyFavor(String response) {
        // The whole body must be a decimal number, such as "42" giving 42; Long.valueOf throws
        // NumberFormatException for anything else, including surrounding whitespace.
        return Long.valueOf(response);
    }

    public static UploadBean getUploadBean(String content){
    	// TextUtils.isEmpty is true for null and for a zero-length string, so both return null
    	// without parsing.
    	if(TextUtils.isEmpty(content)){
    		return null;
    	}
    	return GsonProvider.getInstance().fromJson(content, UploadBean.class);
    }

    public static String[] obtainTagList(String response) {
    	return GsonProvider.getInstance().fromJson(response, String[].class);
    }

    public static List<Answer> getSuggests(String  content){
    	// The anonymous TypeToken subclass keeps the element type List<TPostSuggest> at runtime,
    	// which a plain class literal cannot carry because of erasure.
    	List<TPostSuggest> suggest = GsonProvider.getInstance().fromJson(content, new TypeToken<List<TPostSuggest>>(){}.getType());
		List<Answer> answers = new ArrayList<Answer>();
		for(TPostSuggest postSuggest : suggest){
			Answer answer = new Answer();
			answer.setId(postSuggest.getId());
			answer.setContent(postSuggest.getBody());
			// The reply count is stored as text, so a count of 3 becomes "3".
			answer.setNum(postSuggest.getReplyCount().toString());
			answer.setUsed(postSuggest.isSolved());
			answers.add(answer);
		}
    	return answers;
    }

    public static List<TBoardUser> getAskedUsers(String response){
    	return GsonProvider.getInstance().fromJson(response, new TypeToken<List<TBoardUser>>(){}.getType());
    }

    public static PostBean getCreatePost(String  content){
    	// Only the new post's id is taken from the response; the other fields are dropped.
    	TPost post = GsonProvider.getInstance().fromJson(content, TPost.class);
    	PostBean bean = new PostBean();
    	bean.setId(post.getId());
    	return bean;
    }

    public static int getCreateReply(String response){
    	TReply reply = GsonProvider.getInstance().fromJson(response, TReply.class);
    	// The caller gets just the point value of the created reply, not the reply itself.
    	return reply.getPoint();
    }
}
