/*
 * Collects one page of questions in the order they were added. getQuestionPage hands out the live
 * backing list, not a copy.
 */
package com.belnevia.qac.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表bean对象
 */
public class QuestionPageBean {

	private List<QuestionItemBean> questionPage = new ArrayList<QuestionItemBean>();

	public void addQuestion(QuestionItemBean questionBean) {
		questionPage.add(questionBean);
	}

	public List<QuestionItemBean> getQuestionPage() {
		return questionPage;
	}
}
