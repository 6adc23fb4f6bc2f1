/*
 * Rebuilds the badge labels at the front of a RichTextView from a numeric flag string. applyTags
 * first removes the RoundedTextSpans found in the first 15 characters, then tests each flag bit
 * and inserts the matching badge through insertLink. The public add methods insert a single badge
 * directly.
 */
package com.dratetia.libraries.clcommunity.widget.text;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.RoundedTextSpan;

public class TextBadgeHelper {

    public static void applyTags(RichTextView tagsTextView, String attrTag, int lunchPostType) {

        // Empty text returns early, so no badges are added.
        if (TextUtils.isEmpty(tagsTextView.getText())) {
            return;
        }
        SpannableString spanString = SpannableString.valueOf(tagsTextView.getText());
        RoundedTextSpan[] spans = spanString.getSpans(0, Math.min(spanString.length(), 15),
                RoundedTextSpan.class);
        for (RoundedTextSpan span : spans) {
            spanString.removeSpan(span);
        }

        // A null or non-numeric attrTag stays 0 and adds no badges. For example, "66" is 64 + 2
        // and adds the god and vote badges.
        int tagFlags = 0;
        try {
            tagFlags = Integer.parseInt(attrTag);
        } catch (Exception ignored) {
        }

        // Each check tests one bit, and the badges are inserted in the order of these checks.
        if ((tagFlags & 0x00000002 ) == 2) {
            addGodTag(tagsTextView);
        }

        if ((tagFlags & 0x00000040) == 64) {
            addVoteTag(tagsTextView);
        }

        if ((tagFlags & 0x00000800 ) == 2048) {
            addActivityTag(tagsTextView);
        }

        if ((tagFlags & 0x00000008) == 8) {
            addEssenceTag(tagsTextView);
        }

        if ((tagFlags & 0x00000100) == 256) {
            addQuestionTag(tagsTextView, lunchPostType);
        }

        // The top badge is inserted last.
        if ((tagFlags & 0x00000001) == 1) {
            addTopTag(tagsTextView);
        }



    }

    /**
     * Each badge passes its label, a number and white to insertLink.
     */
    public static void addNewTag(RichTextView tagsTextView) {

        tagsTextView.insertLink("新", -479705, Color.WHITE);
    }

    private static void addVoteTag(RichTextView tagsTextView) {

        tagsTextView.insertLink("投票", -12397910, Color.WHITE);

    }

    public static void addTopTag(RichTextView tagsTextView) {

        tagsTextView.insertLink("顶", -11813380, Color.WHITE);
    }

    public static void addQuestionTag(RichTextView tagsTextView, int type) {
        // Type 1 passes a different number than any other type.
        tagsTextView.insertLink("问答", type == 1 ? -9580979 : -742558, Color.WHITE);
    }
    
    private static void addEssenceTag(RichTextView tagsTextView){
       
        tagsTextView.insertLink("精", -885641, Color.WHITE);

    }
    
    public static void addActivityTag(RichTextView tagsTextView){

        tagsTextView.insertLink("活", -11813380, Color.WHITE);
    }

    private static void addGodTag(RichTextView tagsTextView) {

        tagsTextView.insertLink("神", -906463, Color.WHITE);
    }
    

    /**
     * Only lunchPostType 1 adds a badge. Any other value adds nothing.
     */
    public static void addNewPostTag(RichTextView tagsTextView,int lunchPostType){
        if(lunchPostType==1){
            tagsTextView.insertLink("新人帖", -13512448, Color.WHITE);
        }
       
    }

    public static void addPictureTag(RichTextView tagsTextView) {
        
        tagsTextView.insertLink("图", -479705, Color.WHITE);
    }
    
}
