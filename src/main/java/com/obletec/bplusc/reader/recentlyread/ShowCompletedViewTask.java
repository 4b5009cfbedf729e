/*
 * Runnable posted by ActivityResultHandler after a successful submit. It replaces the activity's
 * content with completedView and fills the labels, so the question label shows the
 * question-with-colon string followed by the stored question.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.solritra.client.R;

final class ShowCompletedViewTask implements Runnable
{
    final ActivityResultHandler owner;
    
    
    ShowCompletedViewTask(ActivityResultHandler resultHandler)
    {
        owner = resultHandler;
    }
    
    @Override
    public final void run()
    {
        owner.owner.setContentView(owner.owner.completedView);
        
        owner.owner.questionText.setText(owner.owner.getResources().getString(R.string.question_with_colon)
                + owner.owner.question);
        owner.owner.answerText.setText(owner.owner.getResources().getString(R.string.answer_with_colon)
                + owner.owner.answer);
    }
}
