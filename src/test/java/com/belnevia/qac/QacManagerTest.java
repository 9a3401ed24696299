/*
 * Runs QacManager against the in-process ApiServer stub. Each service method is called by name,
 * and the test waits on the main looper until the callback reports. Every test begins as student1
 * with a stale session header, so its first request has to sign in again before it can succeed.
 * Helpers layer on call: ask creates a post with one fixed tag, and answer creates a reply and
 * reads its id back. The tests cover picture upload with post creation, the rules and ordering for
 * accepting replies, and business error codes arriving at onFailed.
 */
package com.belnevia.qac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.beans.QuestionDetailBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.beans.UploadBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.scc.api.center.open.qa.TBoardFile;
import com.belnevia.scc.api.center.open.qa.TBoardFileType;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.belnevia.scc.api.center.open.qa.TPostQuery;
import com.belnevia.scc.api.center.open.qa.TReply;
import com.belnevia.stub.ApiServer;
import com.belnevia.widget.utils.AppUtils;
import com.loopj.android.http.config.HttpManager;
import com.loopj.android.http.login.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QacManagerTest {
	/**
	 * The shared stub; as() looks up account names and passwords in its accounts map.
	 */
	private ApiServer server;
	private QacManager qac;

	/**
	 * Records whichever callback fires. A null code means no answer yet, 0 means success, and any
	 * other value is the failure code from the server.
	 */
	static class Result implements ICallback {
		String data, msg;
		Integer code;

		@Override
		public void onSuccess(String url, String data, Object... objs) {
			this.data = data;
			// code is the flag call() polls for completion, so success sets it too; data is
			// assigned first and is already in place when the wait ends.
			code = 0;
		}

		@Override
		public void onFailed(String url, int code, String msg, Object... objs) {
			// On failure data stays null, so a caller that parses r.data after a failed call gets
			// nothing from it.
			this.code = code;
			this.msg = msg;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = ApiServer.shared();
		AppUtils.init(RuntimeEnvironment.getApplication());
		qac = QacManager.getInstance(RuntimeEnvironment.getApplication());
		// Each test starts signed in as student1; a test switches users by calling as() again.
		as("student1");
	}

	/** Records the account for sign-in and leaves a stale session, so QacManager signs it in again. */
	private void as(String account) {
		ApiServer.Account a = server.accounts.get(account);
		LoginManager.getInstance(RuntimeEnvironment.getApplication()).recordLoginMsg(a.name, a.password, 0);
		HttpManager.create("").addHeader("SCC-ST", "stale");
	}

	/**
	 * args are alternating key and value pairs, so call("acceptReply", "replyId", 5) sends
	 * {replyId=5}. An odd count throws at args[i + 1], and a non-String key throws
	 * ClassCastException.
	 */
	private Result call(String method, Object... args) throws InterruptedException {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < args.length; i += 2) {
			params.put((String) args[i], args[i + 1]);
		}
		Result r = new Result();
		qac.post("/oQaService?_m=" + method, r, params);
		// Waits at most 200 rounds of 25 ms, about 5 s, idling the main looper so callbacks posted
		// there can run. On timeout code is still null, and a caller that reads code.intValue()
		// fails with NullPointerException.
		for (int i = 0; i < 200 && r.code == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return r;
	}

	private long ask(String body, TBoardFile... files) throws InterruptedException {
		TPost post = new TPost();
		post.setBody(body);
		post.setFiles(Arrays.asList(files));
		post.setTags(Collections.singletonList("学习"));
		// Every post made here carries the single tag "学习", which the first test later expects as
		// tagsDisplay.
		return DataParsingAdapter.getCreatePost(call("createPost", "post", post, "dataOptions", new TPostDataOptions()).data).getId();
	}

	/**
	 * parentId 0 makes a top-level answer; passing another reply's id makes a reply to that reply.
	 */
	private long answer(long postId, long parentId, String body) throws InterruptedException {
		TReply reply = new TReply();
		reply.setBody(body);
		reply.setPostId(postId);
		reply.setParentReplyId(parentId);
		Result r = call("createReply", "reply", reply);
		assertEquals(1, DataParsingAdapter.getCreateReply(r.data));
		// Takes the first reply of a limit-20 query as the one just created, so this depends on
		// the stub listing the newest reply first.
		List<AnswerBean> all = DataParsingAdapter.obtainQueryReplies(call("queryReply", "query", query(postId)).data);
		return all.get(0).replyId;
	}

	private static Map<String, Object> query(long postId) {
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("postId", postId);
		q.put("limit", 20);
		return q;
	}

	@Test
	public void post_afterStaleSession_logsInAgainAndCreatesTheQuestionWithItsPhoto() throws Exception {
		// Three arbitrary bytes are enough here: only the upload and the returned file id matter,
		// not the image content.
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {9, 8, 7});
		}
		UploadBean up = DataParsingAdapter.getUploadBean(qac.uploadSync(f, "post-img"));
		TBoardFile file = new TBoardFile();
		file.setFileId(up.getId());
		file.setType(TBoardFileType.IMAGE);
		long id = ask("where is the library?", file);

		TPostQuery query = new TPostQuery();
		query.setLimit(20);
		QuestionItemBean item = DataParsingAdapter.obtainQaQueryPost(
				call("queryPost", "query", query, "dataOptions", new TPostDataOptions()).data).getQuestionPage().get(0);
		assertEquals(id, item.questionId);
		assertTrue(item.isMyPost);
		assertEquals("学习", item.tagsDisplay);
		// The thumbnail URL is built from the upload's biz key and file id, for example
		// ".../fs/post-img/z0/42" for id 42.
		assertTrue(item.smallPicUrls.get(0).endsWith("/fs/post-img/z0/" + up.getId()));
	}

	@Test
	public void acceptReply_onlyTheOwnerOnceAndNotHisOwn_thenDetailListsItFirstAndOnce() throws Exception {
		long post = ask("who can help?");
		long own = answer(post, 0, "a note of mine");
		// Switching accounts only re-records credentials; the next call signs in as student2, so
		// other and sub are replies by another user.
		as("student2");
		long other = answer(post, 0, "try the desk");
		long sub = answer(post, own, "thanks");
		// student2 does not own the post, and accepting is refused with code 1.
		assertEquals(1, call("acceptReply", "replyId", other).code.intValue());

		as("student1");
		// The owner's attempt on his own reply is refused with 3809; he then accepts other with 0,
		// and a further accept on sub returns 3810.
		assertEquals(3809, call("acceptReply", "replyId", own).code.intValue());
		assertEquals(0, call("acceptReply", "replyId", other).code.intValue());
		assertEquals(3810, call("acceptReply", "replyId", sub).code.intValue());
		assertEquals(1, DataParsingAdapter.obtainQaToggleReplyFavor(call("toggleReplyFavor", "replyId", other).data));

		QuestionDetailBean detail = DataParsingAdapter.obtainQaTPostDetail(
				call("getPostDetail", "id", post, "dataOptions", new TPostDataOptions()).data);
		assertTrue(detail.getQuestion().isResolved);
		List<AnswerBean> answers = detail.getAnswers();
		assertEquals(3, answers.size());
		// The accepted reply is listed first, then sub with a "回复" prefix added to its text, then
		// own, which is not accepted.
		assertEquals(other, answers.get(0).replyId);
		assertTrue(answers.get(0).isAccepted && answers.get(0).isFav);
		assertEquals(sub, answers.get(1).replyId);
		assertTrue(answers.get(1).text.startsWith("回复"));
		assertFalse(answers.get(2).isAccepted);
	}

	@Test
	public void businessErrors_reachOnFailedWithTheirCode() throws Exception {
		// An empty post fails with 3804, a post with three tags with 3813, and an empty reply with
		// 3806.
		assertEquals(3804, call("createPost", "post", new TPost()).code.intValue());
		TPost post = new TPost();
		post.setBody("x");
		post.setTags(Arrays.asList("学习", "生活", "考试"));
		assertEquals(3813, call("createPost", "post", post).code.intValue());
		assertEquals(3806, call("createReply", "reply", new TReply()).code.intValue());
	}
}
