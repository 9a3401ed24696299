/*
 * Turns JSON replies into entities, reading every text value through str so that absent keys and
 * JSON nulls become "" and no String field is left null. resolveDynamicDetails fills a
 * DynamicDetailsEntity and its comment, vote and picture lists; resolveMoreCommentList also works
 * on its own for later comment pages, dropping comments whose id is already in the given list.
 * startActivity opens the details screen for one post id.
 */
package com.belnevia.seu.activity.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnevia.seu.activity.entity.CommentEntity;
import com.belnevia.seu.activity.entity.PosterEntity;
import com.belnevia.seu.activity.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the post, comment and user replies of the server, and opens a post.
 */
public class DynamicUtil {

	public static DynamicDetailsEntity resolveDynamicDetails(JSONObject json) {
		DynamicDetailsEntity dde = new DynamicDetailsEntity();
		dde.setIdPost(str(json, "idPost"));
		dde.setIdCircle(str(json, "idCircle"));
		dde.setNameCircle(str(json, "nameCircle"));
		dde.setIsTop(str(json, "isTop"));
		dde.setIsEssence(str(json, "isEssence"));
		dde.setIsMyFavorite(str(json, "isMyFavorite"));
		dde.setRangeCircle(str(json, "rangeCircle"));
		dde.setIsCircleCreator(str(json, "isCircleCreator"));
		dde.setIsJoin(str(json, "isJoin"));
		dde.setTitlePost(str(json, "titlePost"));
		dde.setContentPost(str(json, "contentPost"));
		dde.setAudioPost(str(json, "audioPost"));
		dde.setVoteType(str(json, "voteType"));
		dde.setIsComment(str(json, "isComment"));
		dde.setCodeCreator(str(json, "codeCreator"));
		dde.setNameCreator(str(json, "nameCreator"));
		dde.setTimePost(str(json, "timePost"));
		dde.setTimestamp(str(json, "timestamp"));
		dde.setMoreComments(str(json, "moreComments"));
		// The entity's list is still empty here, so the first page is kept whole; comments within
		// one reply are not compared with each other.
		dde.getLce().addAll(resolveMoreCommentList(json, dde.getIdPost(), dde.getLce()));
		JSONArray votes = json.optJSONArray("votes");
		// A missing "votes" array gives no options; an entry that is not an object still adds an
		// option, with every field "".
		for (int i = 0; votes != null && i < votes.length(); i++) {
			JSONObject v = votes.optJSONObject(i);
			VoteEntity ve = new VoteEntity();
			ve.setIdVoteItem(str(v, "idVoteItem"));
			ve.setVoteItem(str(v, "voteItem"));
			// A missing count becomes "" here, not the entity's default "0".
			ve.setNumVote(str(v, "numVote"));
			dde.getLve().add(ve);
		}
		JSONArray images = json.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			PosterEntity pe = new PosterEntity();
			pe.setPosterMaxURI(str(images.optJSONObject(i), "posterMaxURI"));
			dde.getLpe().add(pe);
		}
		return dde;
	}

	/**
	 * The comments of a reply, leaving out those already in the list (a page may overlap the last).
	 */
	public static List<CommentEntity> resolveMoreCommentList(JSONObject json, String idPost, List<CommentEntity> lce) {
		List<CommentEntity> list = new ArrayList<CommentEntity>();
		JSONArray comments = json.optJSONArray("comments");
		for (int i = 0; comments != null && i < comments.length(); i++) {
			JSONObject c = comments.optJSONObject(i);
			CommentEntity ce = new CommentEntity();
			ce.setIdComments(str(c, "idComments"));
			ce.setCodeUser(str(c, "codeUser"));
			ce.setNameUser(str(c, "nameUser"));
			ce.setCommContent(str(c, "commContent"));
			ce.setTimeComment(str(c, "timeComment"));
			boolean known = false;
			// Linear scan: 20 new comments against 40 known cost 800 comparisons; a null list
			// means nothing is known, so every comment is kept.
			for (int j = 0; lce != null && j < lce.size(); j++) {
				// |= keeps scanning after a match, which does not change the result.
				known |= lce.get(j).getIdComments().equals(ce.getIdComments());
			}
			if (!known) {
				list.add(ce);
			}
		}
		return list;
	}

	public static UserEntity resolveUser(JSONObject json) {
		UserEntity user = new UserEntity();
		user.setCodeSex(str(json, "codeSex"));
		user.setNameUser(str(json, "nameUser"));
		user.setIconUser(str(json, "iconUser"));
		user.setUserCertifyUrl(str(json, "userCertifyUrl"));
		return user;
	}

	/**
	 * Opens the details of the post idPost.
	 */
	public static void startActivity(Context context, String idPost) {
		Intent intent = new Intent(context, DynamicDetailsForListActivity.class);
		// idName names the extra that carries the id, here "idPost".
		intent.putExtra("idName", "idPost");
		intent.putExtra("idPost", idPost);
		if (!(context instanceof Activity)) {
			// Android refuses to start an activity from a context that is not an Activity unless
			// FLAG_ACTIVITY_NEW_TASK is set.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String str(JSONObject json, String key) {
		// isNull is true for a missing key as well as for a JSON null, so both give ""; otherwise
		// optString turns numbers and booleans into text, e.g. 3 becomes "3".
		return json == null || json.isNull(key) ? "" : json.optString(key);
	}
}
