// Stand-in of the outside library "BadgeView" (q.rorbin.badgeview) for this build: a badge bound
// to a target view. Number n > 0 shows n (or "99+" above 99 unless exact mode), a negative number
// shows a plain dot, 0 hides it; text, when set, is shown instead of the number.
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    View getTargetView();

    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge setBadgeText(String text);

    String getBadgeText();

    Badge setExactMode(boolean exact);

    boolean isExactMode();

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    int getBadgeBackgroundColor();

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeTextColor(int color);

    int getBadgeTextColor();

    Badge setBadgeTextSize(float size, boolean isDpValue);

    float getBadgeTextSize(boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    float getBadgePadding(boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    int getBadgeGravity();

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    float getGravityOffsetX(boolean isDpValue);

    float getGravityOffsetY(boolean isDpValue);

    /** Hides the badge (sets the number to 0 and clears the text). */
    void hide(boolean animate);
}
