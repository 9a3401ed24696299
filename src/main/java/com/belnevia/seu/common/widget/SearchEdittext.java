/*
 * A text watcher set up in the constructor copies the full text into the bound vote entity after
 * each edit. Until setVoteEntity is called, edits are not recorded anywhere.
 */
package com.belnevia.seu.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.VoteEntity;

/**
 * An input field that writes what is typed into the vote option it is bound to.
 */
public class SearchEdittext extends EditText {
	private VoteEntity voteEntity;

	public SearchEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text typed before an entity is bound, or after null is bound, is not copied.
				if (voteEntity != null) {
					voteEntity.setVoteItem(s.toString());
				}
			}
		});
	}

	public void setIsPassword(boolean isPassword) {
		setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Binding does not copy the current text; the entity receives it only on the next change. Pass
	 * null to stop the updates.
	 */
	public void setVoteEntity(VoteEntity voteEntity) {
		this.voteEntity = voteEntity;
	}

	public void setBackground() {
		setBackgroundResource(R.drawable.search_edittext_bg);
	}
}
