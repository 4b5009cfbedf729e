/*
 * LoginCallback2 action that starts CommentIssue from the ShowQuitAlert screen when executed, with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT added to the intent.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;

final class QuitAlertCommentAction extends LoginCallback2 {

    final ShowQuitAlert   owner;

    QuitAlertCommentAction(ShowQuitAlert owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent(owner, CommentIssue.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        owner.startActivity(intent);
    }
}
