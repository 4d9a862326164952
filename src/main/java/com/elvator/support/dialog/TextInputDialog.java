/*
 * A gesture-driven, spoken text entry dialog: a factory fills its settings and attaches a listener
 * that hands the text to an InputCallback only on a confirmed result. Every confirm path (save
 * button, keyboard action, back prompt) goes through onConfirm, which keeps the dialog open while
 * the validator returns a message. Keyboard actions are debounced through the handler, which also
 * runs the discard path. Swipe-back deletes one character at a time and only defers to the parent
 * once the field is empty.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.InputMethodHelper;
import com.elvator.common.SpeakManager;
import com.elvator.support.LayoutIds;
import com.elvator.support.StringIds;
import com.elvator.support.SupportUtils;
import com.elvator.support.ViewIds;
import com.elvator.support.ui.ListLevel;

import java.text.MessageFormat;

/**
 * 文本输入对话框
 */
public final class TextInputDialog extends GestureDialog implements
		EditText.OnEditorActionListener
{
	/**
	 * Shared by every dialog in the process; once disableExitConfirm clears it, back presses never
	 * ask about unsaved edits again.
	 */
	private static boolean confirmOnBack = true;

	public static void disableExitConfirm()
	{
		TextInputDialog.confirmOnBack = false;
	}

	/**
	 * Settings are written straight into fields before show(), because onCreate reads inputType,
	 * speakMode, numberFirst, defaultText and hintMode when the window is first built.
	 */
	public static void showInputDialog(Activity activity, String title,
			InputValidator validator, final InputCallback callback)
	{
		TextInputDialog dialog = new TextInputDialog(activity, title);
		dialog.setBackLabel(null);
		dialog.defaultText = "";
		dialog.validator = validator;
		dialog.inputType = InputType.TYPE_CLASS_TEXT;
		dialog.numberFirst = false;
		dialog.speakMode = 0;
		dialog.setResultListener(new ResultListener()
		{
			public void onResult(boolean confirmed)
			{
				if (confirmed && callback != null)
					callback.onTextSubmitted(dialog.getInputText());
			}
		});
		dialog.show();
	}

	public static void showInputDialogFromView(ListLevel level, String title,
			int inputType, InputValidator validator, final InputCallback callback)
	{
		TextInputDialog dialog = new TextInputDialog(level.getActivity(),
				title);
		dialog.setBackLabel(level.getName());
		dialog.defaultText = "";
		dialog.hintMode = false;
		dialog.validator = validator;
		dialog.inputType = inputType;
		dialog.numberFirst = false;
		dialog.speakMode = 0;
		dialog.setResultListener(new ResultListener()
		{
			public void onResult(boolean confirmed)
			{
				if (confirmed && callback != null)
					callback.onTextSubmitted(dialog.getInputText());
			}
		});
		dialog.show();
	}

	/**
	 * Rejects text that SupportUtils.isEmpty flags by returning the empty message; any other text
	 * passes.
	 */
	public static InputValidator DEFAULT_VALIDATOR = new InputValidator()
	{
		public String validate(String text)
		{
			if (SupportUtils.isEmpty(text))
			{
				return getEmptyMessage();
			}
			return null;
		}

		public String getEmptyMessage()
		{
			return "输入内容不能为空";
		}
	};

	private final String title;
	private String defaultText = "";

	protected EditText editText = null;
	private InputValidator validator;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private boolean numberFirst = false;
	private int speakMode = 0;

	private boolean hintMode = false;

	private TextInputDialog(Context context, String title)
	{
		super(context);
		this.title = title;
	}

	/**
	 * Created on the thread that builds the dialog. The three keyboard action codes confirm. Code
	 * 1000, posted only by the discard choice in onBackPressed, speaks the back text, reports
	 * false and dismisses. Other codes are ignored.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case EditorInfo.IME_ACTION_UNSPECIFIED:
			case EditorInfo.IME_ACTION_NEXT:
			case EditorInfo.IME_ACTION_DONE:
				onConfirm();
				break;
			case 1000:
				SpeakManager.getInstance().speak(getBackText());
				if (resultListener != null)
					resultListener.onResult(false);
				dismiss();
				break;
			}
		};
	};

	@Override
	public String getTitle()
	{
		if (validator != null)
		{
			String emptyMessage = validator.getEmptyMessage();
			if (SupportUtils.isEmpty(emptyMessage))
				return title;
			// Example: title T with the default validator gives T, a full-width comma, then the
			// empty message, so the empty-input hint follows the title.
			return MessageFormat.format("{0}，{1}", title, emptyMessage);
		}
		return title;
	}

	@Override
	public String getOkText()
	{
		return "右划保存";
	}

	@Override
	public String getCancelText()
	{
		return "左划删除";
	}

	@Override
	public String getConfirmText()
	{
		return "收起键盘";
	}

	@Override
	public void onBackPressed()
	{
		String text = getInputText();
		// Compared with defaultText, so untouched text closes without a prompt; this includes an
		// empty hint-mode field, which getInputText reports as defaultText.
		if (confirmOnBack == true && !text.equals(defaultText))
		{
			ConfirmDialog dialog = new ConfirmDialog(this.getOwnerActivity(), "您已经对文本做出了修改,请确认是否需要保存.")
			{

				@Override
				public String getCancelText()
				{
					return "左划放弃返回";
				}

				@Override
				public String getOkText()
				{
					return "右划保存修改";
				}

				@Override
				protected String getConfirmText()
				{
					return "保存修改";
				}
			};
			dialog.setResultListener(new ResultListener()
			{
				public void onResult(boolean confirmed)
				{
					// Saving goes through onConfirm, so text the validator rejects is spoken and
					// this dialog stays open.
					if (confirmed)
					{
						TextInputDialog.this.onConfirm();
					} else
					{
						// Discarding is posted rather than run here, so it executes from the
						// message queue after this listener returns.
						handler.sendEmptyMessage(1000);
					}
				}

			});
			dialog.show();
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.layoutSecondary);

		textSize = 18;
		setupTitleSwitcher();

		editText = (EditText) findViewById(ViewIds.inputEdit);
		editText.setOnEditorActionListener(this);
		editText.requestFocus();
		editText.setInputType(inputType);

		// 输入法私有参数
		String options = editText.getPrivateImeOptions();
		// Options are appended after any existing ones with " | ". With speakMode 1 and
		// numberFirst both set, the result is notSpeakKeyValue | numberFirst.
		if (speakMode == 1)
		{
			if (SupportUtils.isEmpty(options))
				editText.setPrivateImeOptions("notSpeakKeyValue");
			else
				editText.setPrivateImeOptions(options + " | notSpeakKeyValue");
		}
		options = editText.getPrivateImeOptions();
		if (numberFirst)
		{
			if (SupportUtils.isEmpty(options))
				editText.setPrivateImeOptions("numberFirst");
			else
				editText.setPrivateImeOptions(options + " | numberFirst");
		}

		if (defaultText != null)
		{
			// Normal mode fills the field and puts the cursor at the end. Hint mode shows
			// defaultText only as a hint, which getInputText returns while the field is empty.
			if (!hintMode)
			{
				editText.setText(defaultText);
				editText.setSelection(defaultText.length());
			} else
			{
				editText.setHint(defaultText);
			}
		}

		TextView deleteBtn = (TextView) findViewById(ViewIds.deleteButton);
		deleteBtn.setText(getCancelText());
		if (deleteBtn != null)
		{
			deleteBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onSwipeBack();
				}
			});
		}

		TextView saveBtn = (TextView) findViewById(ViewIds.saveButton);
		saveBtn.setText(getOkText());
		if (saveBtn != null)
		{
			saveBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onConfirm();
				}
			});
		}

		View view = findViewById(ViewIds.countArea);
		if (view != null)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onSingleTapUp(null);
				}
			});
		}
	}

	public boolean onEditorAction(TextView editView, int actionId,
			KeyEvent keyEvent)
	{
		// Pending keyboard actions are dropped and the new one is posted 500 ms later, so repeated
		// IME actions inside that window confirm only once. Returning true consumes the action.
		handler.removeMessages(EditorInfo.IME_ACTION_NEXT);
		handler.removeMessages(EditorInfo.IME_ACTION_DONE);
		handler.removeMessages(EditorInfo.IME_ACTION_UNSPECIFIED);
		handler.sendEmptyMessageDelayed(actionId, 500);
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			InputMethodHelper.showKeyboardDelayed(editText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// Speaks either a no-input notice or the length formatted with the inputLengthFormat
		// resource, for example 3 for abc.
		if (SupportUtils.isEmpty(getInputText()))
		{
			SupportUtils.speakIfEnabled("您当前没有输入字符");
		} else
		{
			int length = getInputText().length();
			SupportUtils.speakIfEnabled("" + String.format(getContext().getString(StringIds.inputLengthFormat), length));
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		event.getKeyCode();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfirm()
	{
		// A non-empty message from validate is spoken and the dialog stays open; null or empty
		// lets the parent confirm.
		if (validator != null)
		{
			String errorMessage = validator.validate(getInputText());
			if (!SupportUtils.isEmpty(errorMessage))
			{
				SupportUtils.speakIfEnabled(errorMessage);
				return;
			}
		}
		super.onConfirm();
	}

	@Override
	public void onSwipeBack()
	{
		Editable inputContent = editText.getText();
		int length = inputContent.length();
		// Example: with abc, the last character c is queued for speech, the cursor moves to the
		// end and the text becomes ab. An empty field falls to the parent swipe-back.
		if (length > 0)
		{
			SpeakManager.getInstance().queueSpeak(
					"删除 " + inputContent.subSequence(length - 1, length));
			editText.setSelection(length);
			inputContent.delete(length - 1, length);
		} else
			super.onSwipeBack();
	}

	/**
	 * Reads from editText, which is only set in onCreate, so this must not be called before the
	 * dialog is created.
	 */
	public String getInputText()
	{
		String text = editText.getText().toString();
		if (hintMode && SupportUtils.isEmpty(text))
			text = defaultText == null ? "" : defaultText;
		return text;
	}

}
