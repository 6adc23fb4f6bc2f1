/*
 * Opens the photo album picker at once and then passes its result back to the send fragment. The
 * Companion starts this activity for result 455, onCreate launches the picker, and
 * onActivityResult hands the chosen paths back as "photos" before finishing.
 */
package com.branonex.libries.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.util.ArrayList;

/**
 * Picks up to limit photos for a topic through the photo albums and answers the send fragment's
 * request 455 with their paths as "photos".
 */
public class SendPhotoActivity extends Activity {

    /**
     * A single shared instance, so callers write SendPhotoActivity.Companion.start(fragment,
     * limit).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void start(BaseSendFragment fragment, int limit) {
            Intent intent = new Intent(fragment.getActivity(), SendPhotoActivity.class);
            intent.putExtra("limit", limit);
            // Started from the fragment, so the fragment's own onActivityResult receives request
            // code 455.
            fragment.startActivityForResult(intent, 455);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // limit defaults to 9 when the caller gave none. Skipping a recreated instance keeps
            // the picker from being opened twice.
            CLPMAlbumsActivity.start(this, new CLPMPickPhotoOptions(1, getIntent().getIntExtra("limit", 9), 0), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here, since only the picker is started from this activity.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("photoData");
        if (resultCode == RESULT_OK && paths != null) {
            // With no data, no path list, or a cancelled pick, the caller gets RESULT_CANCELED
            // instead.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("photos", paths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
