package com.elvator.zz;

import android.content.Intent;
import com.elvator.common.GestureSettings;
import com.elvator.stub.Phone;
import com.elvator.support.tts.InVoiceSettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchGestureTest {
	@Test
	public void run() {
		Phone.install();
		Phone.speech.setFlagSetting("SerialNumberPromptEnabled", true);
		Phone phone = new Phone();
		phone.launch(new Intent(RuntimeEnvironment.getApplication(), InVoiceSettingActivity.class));
		try { phone.gesture(2); System.out.println("ZZ first gesture ok"); } catch (Throwable t) { System.out.println("ZZ first gesture: " + t + " cause " + t.getCause()); }
		phone.key("DPAD_DOWN");
		phone.gesture(2); phone.gesture(1); phone.gesture(21); phone.gesture(3);
		phone.key("ENTER"); phone.gesture(3);
	}
}
