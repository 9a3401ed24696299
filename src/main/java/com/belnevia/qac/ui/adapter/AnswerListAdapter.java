/*
 * Feeds answer rows to a list, where each row is an answer item view given the shared question,
 * the click listener and its own answer before it binds. The list-changing methods touch only the
 * backing data, so callers must notify the adapter afterwards for the list to redraw.
 */
package com.belnevia.qac.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.ui.views.AnswerItemView;
import com.belnevia.qac.ui.views.ItemViewClickListener;

import java.util.List;

public class AnswerListAdapter extends BaseListAdapter<AnswerBean> {


    private ItemViewClickListener itemViewClickListener;

    public QuestionItemBean questionItemBean;

    public AnswerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerItemView answerItemView;
        // Reuses the recycled row only when it is already an answer item view; anything else is
        // replaced by a freshly inflated row.
        if (convertView != null && (convertView instanceof AnswerItemView)) {
            answerItemView = (AnswerItemView) convertView;
        } else {
            answerItemView = (AnswerItemView) View.inflate(context, R.layout.qac_answer_list_item, null);
        }
        answerItemView.questionItemBean = questionItemBean;
        answerItemView.setItemViewClickListener(itemViewClickListener);
        answerItemView.setItemBean(getItem(position));
        answerItemView.bindView();
        return answerItemView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void setList(List<AnswerBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void add(AnswerBean answerBean) {
        // Skips an answer already present by equals, so repeated adds of one answer leave a single
        // entry; the positional add below does no such check.
        if (!list.contains(answerBean)) {
            list.add(answerBean);
        }
    }

    public void add(AnswerBean answerBean, int pos) {
        list.add(pos, answerBean);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the answers' reply ids.
        return getItem(i).replyId;
    }


    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener;
    }

    public int indexOfAnswer(AnswerBean answerBean) {
        // Returns -1 when the answer is absent.
        return list.indexOf(answerBean);
    }
}
