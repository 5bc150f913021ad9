/*
 * Closes AgreeMentActivity when the view with id 200001 is clicked; a click from any other view
 * matches no case and does nothing.
 */
package com.welsalia.plugin.activity;

import android.view.View;

final class AgreeMentCloseListener implements View.OnClickListener {
    AgreeMentCloseListener(AgreeMentActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case 200001:
                activity.finish();
                break;
        }
    }

    final AgreeMentActivity activity;
}
