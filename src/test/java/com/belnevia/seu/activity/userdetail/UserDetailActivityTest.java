/*
 * Opens the user-detail screen for another account. student1 signs in, and the screen is started
 * through its intent action with student2's code. Once the name has loaded, the header and
 * counters are compared with the stub server's detail map for student2. Then replacement listeners
 * record which callback each tapped view fires, and the sex setter is checked against the drawable
 * it picks. The signed-in session and the stub server come from FeatureTestSupport.
 */
package com.belnevia.seu.activity.userdetail;

import static com.belnevia.seu.FeatureTestSupport.features;
import static com.belnevia.seu.FeatureTestSupport.signIn;
import static com.belnevia.seu.FeatureTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.usercenter.UserCenterBasic;
import com.belnevia.seu.activity.usercenter.UserCenterDetail;
import com.belnevia.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void showsAnotherUsersHeaderAndCountersAndReportsClicks() throws Exception {
        // Signs in as student1, so the screen shows an account other than the viewer's own.
        signIn("student1");
        ApiServer.Account other = features().server.accounts.get("student2");
        java.util.Map<String, String> detail = features().userDetail(other);
        // Resolving the implicit action, limited to this app's package, proves the manifest maps
        // it to UserDetailActivity. codeUser is the extra that picks the account shown.
        Intent intent = new Intent("android.intent.action.USER_DETAIL").putExtra("codeUser", other.code())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(UserDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.tv_user_basic_desc_name);
        // The header fills in asynchronously, so the test polls until the name is non-empty before
        // reading any field.
        waitFor(() -> name.getText().length() > 0);
        assertEquals(detail.get("nameUser"), name.getText().toString());
        assertEquals(detail.get("nameDepartment"), ((TextView) a.findViewById(R.id.tv_user_basic_desc_school)).getText().toString());
        assertEquals(detail.get("numPost"), ((TextView) a.findViewById(R.id.tv_user_tiezi_no)).getText().toString());
        assertEquals(detail.get("numAttention"), ((TextView) a.findViewById(R.id.tv_user_guanzhu_no)).getText().toString());
        assertEquals(detail.get("numFuns"), ((TextView) a.findViewById(R.id.tv_user_fensi_no)).getText().toString());
        // The level is shown with an LV prefix, so grade 3 would read LV3.
        assertEquals("LV" + detail.get("grade"), ((TextView) a.findViewById(R.id.tv_user_basic_head_level)).getText().toString());
        // student2 is certified; the school year line is shown even while the year is blank.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_user_basic_img_level).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_user_basic_desc_year).getVisibility());

        // Replacing both listeners lets the test record, in tap order, which callback each view
        // reaches.
        final List<String> clicks = new ArrayList<String>();
        ((UserCenterBasic) a.findViewById(R.id.user_detail_basic)).setOnContentClickListener(new UserCenterBasic.OnContentListener() {
            public void onUserBasicClickChanged() { clicks.add("basic"); }
            public void onUserAvatarClickChanged() { clicks.add("avatar"); }
            public void onUserBackGroundClickChanged() { clicks.add("background"); }
            public void onUserUsernameClickChanged() { clicks.add("name"); }
        });
        ((UserCenterDetail) a.findViewById(R.id.user_detail_counters)).setOnContentClickListener(new UserCenterDetail.OnContentListener() {
            public void onUserGuanzhuClickChanged() { clicks.add("follows"); }
            public void onUserFensiClickChanged() { clicks.add("fans"); }
            public void onUserTieziClickChanged() { clicks.add("posts"); }
            public void onUserGroupClickChanged() { clicks.add("circles"); }
            public void onUserPersonalClickChanged() { clicks.add("personal"); }
        });
        // The expected list maps the views one to one: head icon to avatar, description group to
        // basic, background to background, and the five counter areas in turn. The name callback
        // is never expected.
        for (int id : new int[] {R.id.iv_user_basic_head_icon, R.id.vg_user_basic_desc, R.id.iv_user_defaultbackground,
                R.id.vg_user_guanzhu, R.id.vg_user_fensi, R.id.vg_user_tiezi, R.id.vg_user_group, R.id.tv_user_personal_info}) {
            a.findViewById(id).performClick();
        }
        assertEquals("[avatar, basic, background, follows, fans, posts, circles, personal]", clicks.toString());

        UserCenterBasic basic = (UserCenterBasic) a.findViewById(R.id.user_detail_basic);
        // The sex value sets the background of the level icon. One value gives the boy drawable
        // and the other the girl drawable, read back through the shadow's source resource id.
        basic.updateUserCenterSex("男");
        assertEquals(R.drawable.user_ic_boy, shadowOf(a.findViewById(R.id.iv_user_basic_desc_level).getBackground()).getCreatedFromResId());
        basic.updateUserCenterSex("女");
        assertEquals(R.drawable.user_ic_girl, shadowOf(a.findViewById(R.id.iv_user_basic_desc_level).getBackground()).getCreatedFromResId());
    }
}
