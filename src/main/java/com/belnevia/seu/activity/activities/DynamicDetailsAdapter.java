/*
 * Backs the post details list from one DynamicDetailsEntity: getView picks one of three layouts by
 * position, binding the post at row 0, the circle and comment header at row 1, and one
 * CommentEntity on each later row. The screen changes the entity through replaceData,
 * addMoreComment and removeComment, and must call notifyDataSetChanged after them because they do
 * not redraw; upCommendState redraws by itself. Clicks, long presses and vote changes are not
 * handled here but sent as numbered messages, some carrying a Bundle, to the screen's Handler.
 * Vote ticks are written into the shared VoteEntity objects, and the vote button later sends
 * whatever is ticked there.
 */
package com.belnevia.seu.activity.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.service.utils.MediaPolicy;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.entity.CommentEntity;

import java.util.List;

/**
 * Rows of the post details list: row 0 is the post (text, pictures, audio, vote, previous/next,
 * repost), row 1 the circle with its join button, and every row after that one comment. What the
 * user does here goes to the screen's handler as a message.
 */
public class DynamicDetailsAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * Held by reference, not copied: addMoreComment, removeComment and the vote boxes change this
	 * object's lists and flags in place.
	 */
	private DynamicDetailsEntity dde;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions roundOptions;
	private final Handler handler;
	private final View.OnClickListener joinCircleListener;
	/**
	 * Kept apart from dde's own isComment and only decides the row 1 header text, where "1" shows
	 * the commented label.
	 */
	private String isComment;

	public DynamicDetailsAdapter(Activity activity, DynamicDetailsEntity dde, ImageLoader imageLoader,
			DisplayImageOptions circularOptions, DisplayImageOptions options, DisplayImageOptions roundOptions,
			Handler handler, View.OnClickListener joinCircleListener, SharedPreferences prefs, String isComment) {
		this.activity = activity;
		this.dde = dde;
		this.imageLoader = imageLoader;
		this.roundOptions = roundOptions;
		this.handler = handler;
		this.joinCircleListener = joinCircleListener;
		this.isComment = isComment;
	}

	/**
	 * Swaps the backing post; the list shows it only after notifyDataSetChanged.
	 */
	public void replaceData(DynamicDetailsEntity dde) {
		this.dde = dde;
	}

	public void upCommendState(String isComment) {
		this.isComment = isComment;
		notifyDataSetChanged();
	}

	public void addMoreComment(List<CommentEntity> more) {
		// Appends to the live comment list with no duplicate check and no redraw.
		dde.getLce().addAll(more);
	}

	/**
	 * index is the list row less one (see the screen's long press), so the comment is index - 1.
	 */
	public void removeComment(int index) {
		// Example: a long press on list row 3 arrives as index 2 and removes comment 1, which
		// getView shows at position 3; index 0 or any index past the end is ignored.
		if (index - 1 >= 0 && index - 1 < dde.getLce().size()) {
			dde.getLce().remove(index - 1);
		}
	}

	@Override
	public int getCount() {
		// The post and circle rows always come first, so an empty comment list still gives 2 rows.
		return 2 + dde.getLce().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows 0 and 1 both return the whole post; a row n of 2 or more returns comment n - 2.
		return position < 2 ? dde : dde.getLce().get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 0 (post), 1 (circle) and 2 (comment) make the ListView hand back only a
		// convertView inflated from the matching layout, which getView relies on when it reuses
		// convertView without checking it.
		return position < 2 ? position : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (position == 0) {
			// A recycled row keeps its old children and listeners, so bindPost clears and refills
			// everything it adds.
			View view = convertView != null ? convertView : inflater.inflate(R.layout.dynamic_details_post_item, parent, false);
			bindPost(view);
			return view;
		}
		if (position == 1) {
			View view = convertView != null ? convertView : inflater.inflate(R.layout.dynamic_details_circle_item, parent, false);
			((TextView) view.findViewById(R.id.dynamic_details_circle_name)).setText(dde.getNameCircle());
			Button join = (Button) view.findViewById(R.id.dynamic_details_join_btn);
			// isJoin: "0" joined, "1" not joined, "2" applied, "3" not open to joining.
			join.setText("0".equals(dde.getIsJoin()) ? R.string.dynamic_details_exit_circle
					: "2".equals(dde.getIsJoin()) ? R.string.dynamic_details_applied_circle : R.string.dynamic_details_join_circle);
			// Only the label follows isJoin here; any value other than "0" and "2", "3" included,
			// shows the join label, and the screen's listener decides what a click does.
			join.setOnClickListener(joinCircleListener);
			((TextView) view.findViewById(R.id.dynamic_details_comment_state)).setText(
					"1".equals(isComment) ? R.string.dynamic_details_commented : R.string.dynamic_details_comments);
			return view;
		}
		View view = convertView != null ? convertView : inflater.inflate(R.layout.dynamic_details_comment_item, parent, false);
		// Subtracting 2 skips the post and circle rows.
		CommentEntity ce = dde.getLce().get(position - 2);
		((TextView) view.findViewById(R.id.dynamic_details_comment_name)).setText(ce.getNameUser());
		((TextView) view.findViewById(R.id.dynamic_details_comment_time)).setText(ce.getTimeComment());
		((TextView) view.findViewById(R.id.dynamic_details_comment_content)).setText(ce.getCommContent());
		return view;
	}

	private void bindPost(View view) {
		((TextView) view.findViewById(R.id.dynamic_details_title)).setText(dde.getTitlePost());
		((TextView) view.findViewById(R.id.dynamic_details_creator)).setText(dde.getNameCreator() + "  " + dde.getTimePost());
		TextView content = (TextView) view.findViewById(R.id.dynamic_details_content);
		content.setText(dde.getContentPost());
		content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so nothing else reacts to it after
				// message 107 is sent.
				handler.sendEmptyMessage(107);
				return true;
			}
		});
		LinearLayout images = (LinearLayout) view.findViewById(R.id.dynamic_details_images);
		// Cleared first, or a recycled row would keep the previous binding's pictures and add the
		// same ones again.
		images.removeAllViews();
		for (int i = 0; i < dde.getLpe().size(); i++) {
			ImageView iv = new ImageView(activity);
			iv.setAdjustViewBounds(true);
			images.addView(iv);
			// Universal Image Loader fills each ImageView asynchronously; adjustViewBounds lets
			// the view's height follow the picture's ratio.
			imageLoader.displayImage(dde.getLpe().get(i).getPosterMaxURI(), iv, roundOptions);
		}
		Button audio = (Button) view.findViewById(R.id.dynamic_details_audio_btn);
		// length() would throw on null, which resolveDynamicDetails never stores because its
		// reader turns absent values into "".
		audio.setVisibility(dde.getAudioPost().length() > 0 ? View.VISIBLE : View.GONE);
		audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the dde field at click time, so after replaceData the current post's audio
				// plays.
				MediaPolicy.getInstance(activity).playGreeting(dde.getAudioPost(), true);
			}
		});
		bindVote(view);
		// Previous and next share message 110, told apart by the "action" value "pre" or "next" in
		// its Bundle.
		view.findViewById(R.id.dynamic_details_pre_btn).setOnClickListener(new PreNextClick("pre"));
		view.findViewById(R.id.dynamic_details_next_btn).setOnClickListener(new PreNextClick("next"));
		view.findViewById(R.id.dynamic_details_repost_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(120);
			}
		});
	}

	private void bindVote(View view) {
		LinearLayout votes = (LinearLayout) view.findViewById(R.id.dynamic_details_vote_layout);
		Button voteBtn = (Button) view.findViewById(R.id.dynamic_details_vote_btn);
		// Boxes are rebuilt on each bind from each option's selected flag, so a redraw shows the
		// model, not the old boxes.
		votes.removeAllViews();
		voteBtn.setVisibility(dde.getLve().size() > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < dde.getLve().size(); i++) {
			final VoteEntity ve = dde.getLve().get(i);
			CheckBox cb = new CheckBox(activity);
			// Label example: option "Red" with numVote "4" reads "Red (4)".
			cb.setText(ve.getVoteItem() + " (" + ve.getNumVote() + ")");
			// Checked before the listener is attached, so restoring the state does not send vote
			// messages.
			cb.setChecked(ve.isSelected());
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A single-choice vote ("1") keeps only the option just ticked.
					if (isChecked && "1".equals(dde.getVoteType())) {
						for (VoteEntity other : dde.getLve()) {
							// Only the model is cleared; the other boxes stay drawn as ticked
							// until the row is bound again.
							other.setSelected(false);
						}
					}
					ve.setSelected(isChecked);
					// Each tick change sends message 133 with the option and its new state, then
					// an empty 129, always in that order.
					Message msg = handler.obtainMessage(133);
					Bundle bundle = new Bundle();
					bundle.putSerializable("vote_entitiy", ve);
					bundle.putBoolean("vote_item_isselected", isChecked);
					msg.setData(bundle);
					handler.sendMessage(msg);
					handler.sendEmptyMessage(129);
				}
			});
			votes.addView(cb);
		}
		voteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder ids = new StringBuilder();
				for (VoteEntity ve : dde.getLve()) {
					if (ve.isSelected()) {
						// Joins ticked ids with commas, e.g. of options 5, 7 and 9 with 5 and 9
						// ticked gives "5,9"; none ticked gives "".
						ids.append(ids.length() > 0 ? "," : "").append(ve.getIdVoteItem());
					}
				}
				Message msg = handler.obtainMessage(122);
				Bundle bundle = new Bundle();
				bundle.putString("idVoteItem", ids.toString());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Shared by the previous and next buttons; only the action string differs.
	 */
	private class PreNextClick implements View.OnClickListener {
		private final String action;

		PreNextClick(String action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage(110);
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
