package cn.branonex.transfer.ui.tab_user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.MainActivity;
import com.dratetia.module.feedback.FillFeedbackActivity;
import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's 意见反馈 shows a dot while a reply is unread and reaches the feedback module through the courier client the application registers. */
@RunWith(RobolectricTestRunner.class)
public class UserTabFeedbackTest {

    @Test
    public void feedbackEntryOpensTheFeedbackForm() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_feedback) != null);
        // a reply of feedback_records.json is not read yet: 意见反馈 carries the dot
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_feedback).getParent() instanceof android.widget.FrameLayout);
        android.view.ViewGroup box = (android.view.ViewGroup) main.findViewById(R.id.tv_feedback).getParent();
        assertEquals(-1, ((QBadgeView) box.getChildAt(1)).getBadgeNumber());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tab opened on its own before the tap
        }
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FillFeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
