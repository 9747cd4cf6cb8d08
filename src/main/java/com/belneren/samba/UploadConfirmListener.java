package com.belneren.samba;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class UploadConfirmListener implements View.OnClickListener {
    private SambaFragmentBrowse browse;

    UploadConfirmListener(SambaFragmentBrowse browse) {
        this.browse = browse;
    }

    public final void onClick(View view) {
        Intent intent = this.browse.getIntent();
        intent.putExtra("upload", SambaFragmentBrowse.currentFile.getPath());
        // The caller gets the current SMB folder in the "upload" extra of the original intent.
        this.browse.setResult(Activity.RESULT_OK, intent);
        this.browse.finish();
    }
}
