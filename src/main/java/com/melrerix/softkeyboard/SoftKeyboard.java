/*
 * Shows a native text-input overlay for a Unity game and reports the result to the Unity object
 * AndroidSDKAdapter. Initialize runs Init on the UI thread. Init moves the existing Unity view
 * into an inflated layout, wires the listeners and creates the handler. ShowInput and HideInput
 * post messages to that handler, so the overlay only changes on the UI thread. Each close goes
 * through hideInputLayout, which chooses the Unity callback from m_isCancel and m_isHide.
 */
package com.melrerix.softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SoftKeyboard extends UnityPlayerActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener
{
	static final String LOG_TAG = "imh";
	static final String Unity_Gameobject_Name = "AndroidSDKAdapter";
	
	static Activity m_Activity;

	static ViewGroup m_ViewGroup;
	static View m_RootView;
	
	static int m_screenHeight = 0;

	static SoftKeyboardStateHelper softKeyboardStateHelper;
	
	RelativeLayout m_mainLayout;
	EditText m_editText;
	RelativeLayout m_keyboardLayout;
	LinearLayout m_backgroundLayout;
	Button btnSend;
	Button btnCancel;
	
	InputMethodManager m_inputMange = null;
	
	Handler mHandler;
	final int m_showMsgCode = 2457;
	final int m_hideMsgCode = 4096;
	
	/**
	 * m_isCancel chooses OnEditCancel over OnEditFinish, and m_isHide suppresses any message when
	 * the game closed the overlay itself.
	 */
	boolean m_isCancel = false;
	boolean m_isHide = false;
	
	String m_u3dEditText;
	boolean m_isPassword = false;
	String m_u3dSendText;
	String m_u3dCancelText;
	
	/**
	 * resetText marks the setText done by the emoji check so the watcher skips the change it
	 * causes. inputAfterText holds the text from before the current edit and is what gets
	 * restored.
	 */
	boolean resetText;
	String inputAfterText;
	int cursorPos;
	
	public void Initialize(UnityPlayerActivity activity)
	{
		Log.d(LOG_TAG, "Initialize");
		m_Activity = activity;
		
		// Views may only be touched on the UI thread, and Init also creates mHandler there, so the
		// handler is bound to the main looper.
		m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Init();
			}
		});
	}
	
	int getScreenHeight(Context context) {
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(outMetrics);
	    return outMetrics.heightPixels;
	}
	
	void getKeyboardHeight()
	{
		Rect r = new Rect();
		m_mainLayout.getWindowVisibleDisplayFrame(r);
		
		Log.d(LOG_TAG, "r.bottom == " +  r.bottom);
		Log.d(LOG_TAG, "r.top == " +  r.top);
		Log.d(LOG_TAG, "getHeight == " + m_mainLayout.getRootView().getHeight());
		int heightDiff = m_mainLayout.getRootView().getHeight() - (r.bottom - r.top);
		Log.d(LOG_TAG, "heightDiff : " +  heightDiff);
	}
	
	void adjustViewPosition(int keyboardHeightInPx)
	{
		final int DP_IN_PX = 36 * 4;
		// Puts the top of the background bar 144 px above the keyboard, whatever the screen
		// density. For example, a 1080 px screen with a 600 px keyboard gives 1080 - 600 - 144 =
		// 336.
		int topMargin = m_screenHeight - keyboardHeightInPx - DP_IN_PX;

		// Layout params obj
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_backgroundLayout.getLayoutParams();
		// Place the view just above the keyboard
		params.setMargins(0, topMargin, 0, 0);
		// Layout configs
		m_backgroundLayout.setLayoutParams(params);
	}
	
	void getControls()
	{
		// The content container's first child is the current view. It is captured before
		// setContentView replaces the content, so Init can put it back inside the new layout.
		m_ViewGroup = (ViewGroup)m_Activity.findViewById(android.R.id.content);
		m_RootView = m_ViewGroup.getChildAt(0);
		
		int snake_input_Id = ResourceUtil.getLayoutId(m_Activity, "snake_input");
		m_Activity.setContentView(snake_input_Id);
		
		int snake_main_Id = ResourceUtil.getId(m_Activity, "mainLayout");
		m_mainLayout = (RelativeLayout)m_Activity.findViewById(snake_main_Id);
		int editText_Id = ResourceUtil.getId(m_Activity, "editText");
		m_editText = (EditText)m_Activity.findViewById(editText_Id);
		int keyboardId = ResourceUtil.getId(m_Activity, "keyboardLayout");
		m_keyboardLayout = (RelativeLayout)m_Activity.findViewById(keyboardId);
		int backgroundId = ResourceUtil.getId(m_Activity, "background");
		m_backgroundLayout = (LinearLayout)m_Activity.findViewById(backgroundId);
		int sendId = ResourceUtil.getId(m_Activity, "sendButton");
		btnSend = (Button)m_Activity.findViewById(sendId);
		int cancelId = ResourceUtil.getId(m_Activity, "cancelButton");
		btnCancel = (Button)m_Activity.findViewById(cancelId);
	}
	
	void Init()
	{
		getControls();
		
		m_screenHeight = getScreenHeight(m_Activity);
		Log.d(LOG_TAG, "m_screenHeight == " + m_screenHeight);
		
		m_inputMange = (InputMethodManager)m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		softKeyboardStateHelper = new SoftKeyboardStateHelper(m_mainLayout);
		softKeyboardStateHelper.addSoftKeyboardStateListener(this);
		
		//请求焦点
		m_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus) 
				{
					//得到焦点
					Log.d(LOG_TAG, "此处为得到焦点时的处理内容");
					// toggleSoftInput flips the keyboard state, so it opens the keyboard only if
					// the keyboard was closed when focus arrived.
					m_inputMange.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		
		m_editText.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.d(LOG_TAG, "beforeTextChanged : " + resetText);
				if (!resetText) 
				{
					cursorPos = m_editText.getSelectionEnd();
					inputAfterText = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.d(LOG_TAG, "onTextChanged : " + resetText);
				if (!resetText) 
				{
					// A single char cannot hold a surrogate pair, so only edits that insert two or
					// more chars are checked.
					if (count >= 2) 
					{
						CharSequence input = s.subSequence(start, start + count);
						if (containsEmoji(input.toString())) 
						{
							// Set before setText because setText fires this watcher again, and
							// that nested onTextChanged sees the flag, clears it and skips the
							// check.
							resetText = true;
							Toast.makeText(m_Activity, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
							//是表情符号就将文本还原为输入表情符号之前的内容
							m_editText.setText(inputAfterText);
							CharSequence text = m_editText.getText();
							if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
							}
						}
					}
				}
				else 
				{
					resetText = false;
				}
			}

			@Override
			public void afterTextChanged(Editable editable) 
			{
				Log.d(LOG_TAG, "afterTextChanged : " + editable);
			}
		});
		
		m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				Log.v(LOG_TAG, actionId + "");
				boolean handled = false;  
				// The IME Done key counts as sending: m_isCancel is still false, so the text goes
				// to OnEditFinish.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					hideInputLayout();  
					handled = true;  
				}  
				return handled;  
			}
		});
		
		btnSend.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(LOG_TAG, "btnSend click");
				hideInputLayout();
			}
		});
		
		btnCancel.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_isCancel = true;
				hideInputLayout();
			}
		});
		
		m_keyboardLayout.setOnClickListener(new LinearLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(LOG_TAG, "m_keyboardView click");
				
				m_isCancel = true;
				hideInputLayout();
			}
		});
		
		// removeAllViews detaches the inflated children, which leaves the saved Unity view as the
		// main layout's only child. Android also requires a view to be detached from its parent
		// before it can be added to another one.
		m_mainLayout.removeAllViews();

		Log.d(LOG_TAG, "777");
		m_mainLayout.addView(m_RootView);
		Log.d(LOG_TAG, "888");
		m_ViewGroup.addView(m_keyboardLayout);
		Log.d(LOG_TAG, "999");
		
		// Because the handler is created on the UI thread, handleMessage runs there even when
		// ShowInput or HideInput come from the Unity thread. mHandler stays null until Init has
		// run.
		mHandler = new Handler()
		{
			@Override
            public void handleMessage(Message msg) 
            {
				Log.v(LOG_TAG, msg.what + "");
                if(msg.what == m_showMsgCode)
                {
                	m_keyboardLayout.setVisibility(View.VISIBLE);
                	m_RootView.invalidate();
                	m_mainLayout.invalidate();
                	
                	m_editText.setFocusable(true);
                    m_editText.setFocusableInTouchMode(true);
                    m_editText.requestFocus();
                    m_editText.findFocus();
                    if(m_isPassword)
                    {
                    	m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    else
                    {
                    	m_editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // setText passes through the TextWatcher, so game-supplied content that
                    // inserts two or more chars is also checked by containsEmoji.
                    m_editText.setText(m_u3dEditText);
                    btnSend.setText(m_u3dSendText);
                    btnCancel.setText(m_u3dCancelText);
                    
                    CharSequence text = m_editText.getText(); //获取editText的文本
					if (text instanceof Spannable)
					{//检查这个text是否能被设置光标
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
                    
                    m_keyboardLayout.bringToFront();
                }
                
                if(msg.what == m_hideMsgCode && m_keyboardLayout.getVisibility() == View.VISIBLE)
                {
                	Log.v(LOG_TAG, "m_hideMsgCode");
                	// m_isHide, set by HideInput, keeps hideInputLayout from sending any message
                	// back to Unity.
                	m_isCancel = true;
                	hideInputLayout();
                }
                else if(msg.what == m_hideMsgCode)
                {
                	// Already hidden: nothing closes, so the game's mark is cleared here.
                	m_isHide = false;
                }
            }
		};
	}
	
	public void ShowInput(String content, boolean isPassword, String btnOk, String btnCancel)
	{
		Log.d(LOG_TAG, "ShowInput");
		m_u3dEditText = content;
		m_isPassword = isPassword;
		m_u3dSendText = btnOk;
		m_u3dCancelText = btnCancel;
		
		Message msg = new Message();  
        msg.what = m_showMsgCode;  
        mHandler.sendMessage(msg);
	}
	
	public void HideInput()
	{
		m_isHide = true;
		Message msg = new Message();  
        msg.what = m_hideMsgCode;  
        mHandler.sendMessage(msg);
	}
	
	void hideInputLayout()
	{
		Log.d(LOG_TAG, "hideInputLayout === " + m_editText.getText());
		
		// When the close came from HideInput nothing is sent. Otherwise the cancel flag picks the
		// callback: OnEditFinish gets the full text and OnEditCancel gets an empty string.
		if(!m_isHide)
		{
			String str = m_editText.getText().toString();
			if(!m_isCancel)
			{
				Log.d(LOG_TAG, "OnEditFinish = " + str);
				UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnEditFinish", str);
			}
			else
			{
				Log.d(LOG_TAG, "OnEditCancel = ");
				UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnEditCancel", "");
			}
		}
		
		// Both flags are reset on every close, so the next session starts as a plain send.
		m_isCancel = false;
		m_isHide = false;
		
		hideKeyboard();
	}
	
	void hideKeyboard()
	{
		// The visibility check makes repeat calls do nothing, for example when
		// onSoftKeyboardClosed follows a close that already hid the overlay.
		if(m_keyboardLayout.getVisibility() == View.VISIBLE)
		{
			Log.d(LOG_TAG, "hideKeyboard");
			m_inputMange.hideSoftInputFromWindow(m_mainLayout.getWindowToken(), 0);

			m_keyboardLayout.setVisibility(View.INVISIBLE);
			m_mainLayout.invalidate();
		}
	}
	
	@Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) 
    {
        Log.d(LOG_TAG, "keyboardHeightInPx : " + keyboardHeightInPx);
        adjustViewPosition(keyboardHeightInPx);
    }

    @Override
    public void onSoftKeyboardClosed() 
    {
        Log.d(LOG_TAG, "onSoftKeyboardClosed");
        // When the user dismisses the keyboard, only hideKeyboard runs, so Unity gets neither
        // OnEditFinish nor OnEditCancel and both flags stay as they were.
        hideKeyboard();
    }
    
    /**
     * 判断字符串是否包含Emoji表情
     * @param source 要检查的字符串
     */
    static boolean containsEmoji(String source) 
    {
        int len = source.length();
        for (int i = 0; i < len; i++) 
        {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) 
            { 
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
  
    /** 
     * 判断是否为非Emoji的普通字符
     * @param codePoint 比较的单个字符  
     */  
    static boolean isEmojiCharacter(char codePoint) 
    {
        return (codePoint == 0x0) ||  
                (codePoint == 0x9) ||                           // 制表符  
                (codePoint == 0xA) ||                           // 换行符  
                (codePoint == 0xD) ||                           // 回车键  
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))||  
                ((codePoint >= 0x10000)&& (codePoint <= 0x10FFFF));  
	}
}
