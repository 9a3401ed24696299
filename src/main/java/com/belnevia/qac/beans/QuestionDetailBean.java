/*
 * Pairs one question with its answers in the order they were added. getAnswers returns the backing
 * list itself, so changes made through it alter this bean.
 */
package com.belnevia.qac.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含了问题详情的所有数据，包括了该问题的所有回答
 */
public class QuestionDetailBean {
	/**
	 * 具体问题内容的数据
	 */
	private QuestionItemBean question;
	/**
	 * 该问题的所有回答
	 */
	private List<AnswerBean> answers = new ArrayList<AnswerBean>();

	public QuestionItemBean getQuestion() {
		return question;
	}

	public void setQuestion(QuestionItemBean question) {
		this.question = question;
	}

	public void addAnswer(AnswerBean answer) {
		answers.add(answer);
	}

	public List<AnswerBean> getAnswers() {
		return answers;
	}
}
