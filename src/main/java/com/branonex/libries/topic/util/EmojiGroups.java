/*
 * Builds a shared table of emoji lists once, when the class loads. The table has one list per
 * emoji set under the keys 0 to 4, so a group is fetched by its integer key.
 */
package com.branonex.libries.topic.util;

import android.util.SparseArray;

import com.dratetia.libraries.clui.text.emoji.EmojiList;
import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.libraries.clui.text.emoji.NatureEmojis;
import com.dratetia.libraries.clui.text.emoji.ObjectEmojis;
import com.dratetia.libraries.clui.text.emoji.PeopleEmojis;
import com.dratetia.libraries.clui.text.emoji.SymbolEmojis;

import java.util.Arrays;
import java.util.List;

public class EmojiGroups {

    public static SparseArray<List<Emojicon>> emojiGroups = new SparseArray<List<Emojicon>>();

    static {
        // Keys are appended in rising order, which SparseArray.append handles without a search;
        // each list is a fixed-size view over that set's array.
        emojiGroups.append(0, Arrays.asList(PeopleEmojis.emojis));
        emojiGroups.append(1, Arrays.asList(EmojiList.emojis));
        emojiGroups.append(2, Arrays.asList(NatureEmojis.emojis));
        emojiGroups.append(3, Arrays.asList(ObjectEmojis.emojis));
        emojiGroups.append(4, Arrays.asList(SymbolEmojis.emojis));
    }

}
