/*
 * Shows the closing registration screen, which displays the "question" and "answner" intent
 * extras, each after a label string. A static currentInstance keeps at most one of these screens
 * open: a new one finishes the old one in onCreate, and onDestroy clears the field only if it
 * still points to the screen being destroyed. The title back button and the end button get
 * listener objects built with this activity, and updateUIResource applies themed colours.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

public class WLanRegisterEnd extends GestureActivity implements UiRefreshable
{

    private String securityQuestion;
    
    private String securityAnswer;
    
    /**
     * Static, so it holds the most recently created screen until that same screen's onDestroy
     * clears it.
     */
    private static WLanRegisterEnd currentInstance = null;
  
    private Button endButton;
    
    private TextView titleText = null;
    
    private TextView securityQuestionText = null;
    
    private TextView securityAnswerText = null;
    
    private Button backButton = null;

    private int alive = 0;
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // finish is called on back release, and the event still goes to super in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_UP) 
        {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void doItBeforeFinish()
    {

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_register_end);
        
        // Only one instance of this screen is kept open.
        if (currentInstance != null && currentInstance != this)
        {
            currentInstance.finish(); 
            // The old instance's later onDestroy sees it is no longer current and leaves the field
            // alone.
            currentInstance = null;
        }
        currentInstance = this;
        
        alive = 1;
       
        Intent intent = this.getIntent();
        securityQuestion = intent.getStringExtra("question");    
        // A missing extra is null, and StringBuilder.append(null) adds the text "null" after the
        // label.
        securityAnswer = intent.getStringExtra("answner");
        
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getString(R.string.user_register_finish));
        securityQuestionText=(TextView)findViewById(R.id.security_question);
        securityAnswerText=(TextView)findViewById(R.id.security_answer);
        securityQuestionText.setText(new StringBuilder(getString(R.string.register_end_question)).append(securityQuestion).toString());
        securityAnswerText.setText(new StringBuilder(getString(R.string.register_end_answer)).append(securityAnswer).toString());
        endButton = (Button)findViewById(R.id.register_endbutton);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new WLanRegisterEndBackListener(this));
        endButton.setOnClickListener(new WLanRegisterEndCloseListener(this));        
        
        // Runs after endButton is bound, because updateUIResource dereferences it.
        updateUIResource();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        alive = 0;
        // The identity check keeps a newer screen registered when an older one is destroyed after
        // it.
        if (currentInstance == this)
        {
            currentInstance = null;
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

	@Override
	public void updateUIResource() 
	{
		endButton.setBackgroundResource(ThemeHelper
				.getModeResourceId(R.drawable.btn_blue_style,"drawable","btn_blue_style"));
		endButton
				.setTextColor(getResources()
						.getColor(
								ThemeHelper
										.getModeResourceId(
												R.color.setting_fontsize_item_focus_textColor,
												"color",
												"setting_fontsize_item_focus_textColor")));
		TextView TV = (TextView)findViewById(R.id.register_end);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		TV = (TextView)findViewById(R.id.security_question);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		TV = (TextView)findViewById(R.id.security_answer);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		
	}
    

}
