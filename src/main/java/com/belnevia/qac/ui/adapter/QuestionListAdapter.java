/*
 * Feeds question rows to a list, binding each question item view to its bean and the shared click
 * listener. Every notifyDataSetChanged first sorts the questions by their natural ordering, so the
 * row order after a refresh follows that ordering rather than insertion order.
 */
package com.belnevia.qac.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.ui.views.ItemViewClickListener;
import com.belnevia.qac.ui.views.QuestionItemView;

import java.util.Collections;
import java.util.List;

public class QuestionListAdapter extends BaseListAdapter<QuestionItemBean> {

    private ItemViewClickListener itemViewClickListener;


    public QuestionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionItemView questionItemView;
        // Reuses the recycled row only when it is already a question item view, otherwise inflates
        // a new one.
        if (convertView != null && (convertView instanceof QuestionItemView)) {
            questionItemView = (QuestionItemView) convertView;
        } else {
            questionItemView = (QuestionItemView) View.inflate(context, R.layout.qac_question_list_item, null);
        }
        questionItemView.setListener(itemViewClickListener);
        questionItemView.setItemBean(getItem(position));
        questionItemView.bindView();
        return questionItemView;
    }

    @Override
    public void setList(List<QuestionItemBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(list);
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the bean's hash code, so how stable they are depends on how the bean defines
        // hashCode.
        return getItem(i).hashCode();
    }

    @Override
    public QuestionItemBean getItem(int i) {
        return list.get(i);
    }

    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener;
    }
}
