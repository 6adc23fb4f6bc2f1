package cn.branonex.transfer.ui.tab_user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.MainActivity;
import com.dratetia.module.feedback.FillFeedbackActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's 意见反馈 reaches the feedback module through the courier client the application registers. */
@RunWith(RobolectricTestRunner.class)
public class UserTabFeedbackTest {

    @Test
    public void feedbackEntryOpensTheFeedbackForm() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.ll_feedback) != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tab opened on its own before the tap
        }
        main.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FillFeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
