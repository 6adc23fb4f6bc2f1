/*
 * Routes a launch to one info screen: it copies the id, type, tid, pid, name and oid extras into
 * fields, picks the target by type, and finishes immediately whatever the outcome.
 */
package com.dratetia.support.clchelun.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.libraries.clui.NoStatusBarActivity;

public class ClDratetiaInfoActivity extends NoStatusBarActivity {

    private String id;
    private String type;
    private String tid;
    private String pid;
    private String name;
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        route();
    }

    private void readIntent() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            tid = getIntent().getStringExtra("tid");
            pid = getIntent().getStringExtra("pid");
            name = getIntent().getStringExtra("name");
            id = getIntent().getStringExtra("id");
            oid = getIntent().getStringExtra("oid");
        }
    }

    private void route() {
        if (TextUtils.equals(type, "infoAtlas")) {
            InfoAtlasActivity.start(this, tid);
        } else if (TextUtils.equals(type, "atlasReply")) {
            InfoReplyActivity.startWithIds(this, tid, pid);
        } else if (TextUtils.equals(type, "info")) {
            InfoActivity.start(this, name, id);
        } else if (TextUtils.equals(type, "infoDetailWithPid")) {
            // Passes id, tid, oid and pid in that order, while plain infoDetail passes only id and
            // tid; absent extras arrive as null.
            InfoDetailActivity.startWithReply(this, id, tid, oid, pid);
        } else if (TextUtils.equals(type, "infoDetail")) {
            InfoDetailActivity.start(this, id, tid);
        }
        // Called even for an unknown type, so a bad type just closes without showing anything.
        finish();
    }
}
